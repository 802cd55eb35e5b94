// Stand-in for Sentry's gesture listener.
package io.sentry.android.core.internal.gestures;

import android.util.Log;
import io.sentry.Scope;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Sentry's listener, no OnGestureListener callbacks here.
 */
public class SentryGestureListener {
    public static final List<Object[]> calls = new ArrayList<>();

    public static void d(SentryGestureListener listener, Scope scope) {
        calls.add(new Object[] {listener, scope});
        Log.d("SentryGestureListener", "scope configured");
    }
}
