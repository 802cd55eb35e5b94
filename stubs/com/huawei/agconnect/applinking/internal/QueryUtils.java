// Stand-in for the AppGallery Connect app-linking query-string parser.
package com.huawei.agconnect.applinking.internal;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class QueryUtils {
    /** Decoded name/value pairs of a query string such as "a=1&b=2"; empty for null. */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            Uri uri = new Uri.Builder().encodedQuery(query).build();
            for (String name : uri.getQueryParameterNames()) params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
