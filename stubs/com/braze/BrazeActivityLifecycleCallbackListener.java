// Stand-in for the Braze SDK's activity lifecycle listener: records each activity event.
package com.braze;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class BrazeActivityLifecycleCallbackListener implements Application.ActivityLifecycleCallbacks {
    /** "created MainActivity", "resumed MainActivity", ... */
    public static final List<String> events = new ArrayList<>();

    /**
     * Ignores both flags; Braze's listener uses them to open and close sessions and to register
     * in-app message display.
     */
    public BrazeActivityLifecycleCallbackListener(boolean sessionHandling, boolean inAppMessages) {
    }

    private static void record(String what, Activity activity) {
        String event = what + " " + activity.getClass().getSimpleName();
        Log.i("Braze", event);
        events.add(event);
    }

    @Override public void onActivityCreated(Activity a, Bundle state) { record("created", a); }
    @Override public void onActivityStarted(Activity a) { record("started", a); }
    @Override public void onActivityResumed(Activity a) { record("resumed", a); }
    @Override public void onActivityPaused(Activity a) { record("paused", a); }
    @Override public void onActivityStopped(Activity a) { record("stopped", a); }
    @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { record("saved", a); }
    @Override public void onActivityDestroyed(Activity a) { record("destroyed", a); }
}
