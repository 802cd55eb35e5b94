// Stand-in for the toast plugin's method call handler: records which of its two tasks ran.
package io.github.ponnamkarthik.toast.fluttertoast;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * Lacks onMethodCall; the plugin's class implements MethodChannel.MethodCallHandler.
 */
public class MethodCallHandlerImpl {
    public static final List<Object[]> calls = new ArrayList<>();

    public static void a(MethodCallHandlerImpl handler) {
        ran("a", handler);
    }

    public static void b(MethodCallHandlerImpl handler) {
        ran("b", handler);
    }

    private static void ran(String name, MethodCallHandlerImpl handler) {
        calls.add(new Object[] {name, handler});
        Log.d("MethodCallHandlerImpl", name + " ran");
    }
}
