// Stand-in for Crashlytics' deferred native component proxy.
package com.google.firebase.crashlytics.internal;

import android.util.Log;
import com.google.firebase.inject.Provider;
import java.util.ArrayList;
import java.util.List;

public class CrashlyticsNativeComponentDeferredProxy {
    public static final List<Object[]> calls = new ArrayList<>();

    public static void a(CrashlyticsNativeComponentDeferredProxy proxy, Provider<?> provider) {
        calls.add(new Object[] {proxy, provider});
        Log.d("CrashlyticsNativeComponentDeferredProxy", "native component available");
    }
}
