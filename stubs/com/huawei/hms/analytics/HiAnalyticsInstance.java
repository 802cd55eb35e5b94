// Stand-in for Huawei Analytics' instance: records and logs every event it is given.
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HiAnalyticsInstance {
    /** Every event: name and params, in order. */
    public static final List<Pair<String, Bundle>> logged = new CopyOnWriteArrayList<>();

    HiAnalyticsInstance() {
    }

    /**
     * Only recorded and logged here, never sent to HUAWEI Analytics.
     */
    public void onEvent(String name, Bundle params) {
        logged.add(Pair.create(name, params));
        Log.i("HiAnalytics", "onEvent " + name + " " + params);
    }
}
