// Stand-in for Google Play services' app set entry point: a per-install id kept in preferences, failing without Play services.
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.Task;
import java.util.UUID;

public class AppSet {
    public static AppSetIdClient getClient(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("gms_appset", Context.MODE_PRIVATE);
        // Returns an already finished task, so listeners run at once on the caller's thread; Play
        // services finishes it later.
        return () -> {
            if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                return Task.forException(new IllegalStateException("Google Play services is not installed"));
            }
            synchronized (AppSet.class) {
                String id = prefs.getString("id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    prefs.edit().putString("id", id).apply();
                }
                return Task.forResult(new AppSetIdInfo(id));
            }
        };
    }
}
