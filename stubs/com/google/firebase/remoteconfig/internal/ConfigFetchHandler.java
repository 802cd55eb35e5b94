// Stand-in for Remote Config's fetch handler.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;

public class ConfigFetchHandler {
    /** Once the fetched configs are stored, goes on with the fetch response. */
    public static Task<FetchResponse> d(FetchResponse response, ConfigContainer stored) {
        return Task.forResult(response);
    }

    public static final class FetchResponse {
    }
}
