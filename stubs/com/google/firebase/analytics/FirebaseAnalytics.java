// Stand-in for Firebase Analytics: records and logs every event it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    /** Every logged event: name and params, in order. */
    public static final List<Pair<String, Bundle>> logged = new CopyOnWriteArrayList<>();
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled = true;
    private long sessionTimeoutMillis = 1_800_000;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /** The instance made by getInstance, for the Kotlin extension Firebase.analytics. */
    public static synchronized FirebaseAnalytics getDefault() {
        if (instance == null) throw new IllegalStateException("FirebaseAnalytics.getInstance(Context) was not called");
        return instance;
    }

    /**
     * Takes any name; Firebase Analytics drops events whose names break its length or
     * reserved-prefix rules.
     */
    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) return;
        logged.add(Pair.create(name, params));
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    /**
     * Kept in memory only; Firebase Analytics keeps this setting across app launches.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "collection enabled " + enabled);
    }

    public void setSessionTimeoutDuration(long millis) {
        sessionTimeoutMillis = millis;
        Log.i(TAG, "session timeout " + millis);
    }

    public long getSessionTimeoutDuration() {
        return sessionTimeoutMillis;
    }
}
