// Stand-in for Huawei Analytics' debug switch.
package com.huawei.hms.analytics;

import android.util.Log;

public class HiAnalyticsTools {
    public static void enableLog() {
        Log.i("HiAnalytics", "debug log enabled");
    }
}
