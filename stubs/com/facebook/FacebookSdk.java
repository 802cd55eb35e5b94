// Stand-in for the Facebook SDK's initialisation switches.
package com.facebook;

import android.util.Log;

public class FacebookSdk {
    public static boolean autoInitEnabled, initialized;

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    /**
     * Only logs and sets the flag; no Facebook SDK setup runs here.
     */
    public static void fullyInitialize() {
        Log.i("FacebookSdk", "initialized, auto init " + autoInitEnabled);
        initialized = true;
    }
}
