// Stand-in for Amplitude Experiment's entry point.
package com.amplitude.experiment;

import android.app.Application;
import android.util.Log;

public class Experiment {
    /**
     * Only logs and returns a new client, ignoring the application; Amplitude's call sets up a
     * working client.
     */
    public static ExperimentClient initializeWithAmplitudeAnalytics(Application application, String apiKey, ExperimentConfig config) {
        Log.i("Experiment", "client for " + apiKey + " at " + config.serverUrl + (config.debug ? " (debug)" : ""));
        return new ExperimentClient();
    }
}
