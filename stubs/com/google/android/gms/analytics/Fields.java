// Stand-in for Google Analytics' hit field names.
package com.google.android.gms.analytics;

public class Fields {
    public static final String CLIENT_ID = "&cid";
}
