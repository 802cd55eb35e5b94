// Stand-in for the AppGallery Connect bridge to HUAWEI Analytics: records and logs the events it gets.
package com.huawei.agconnect.common.api;

import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HaConnector {
    private static final HaConnector INSTANCE = new HaConnector();

    /** Every event that reached the connector, in order. */
    public static final List<Event> events = new CopyOnWriteArrayList<>();

    private boolean haInstance;

    public record Event(String name, Bundle params) {
    }

    public static HaConnector getInstance() {
        return INSTANCE;
    }

    public boolean containHaInstance() {
        return haInstance;
    }

    /** The host says whether an analytics instance exists in the app. */
    public void setHaInstance(boolean present) {
        haInstance = present;
    }

    public void onEvent(String name, Bundle params) {
        events.add(new Event(name, params));
        Log.i("HaConnector", name + " " + params);
    }
}
