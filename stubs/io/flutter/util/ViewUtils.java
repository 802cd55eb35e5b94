// Stand-in for Flutter's view utilities.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    /** True when the view is an instance of one of the classes. */
    public static boolean b(Class<?>[] types, View view) {
        for (Class<?> type : types) {
            if (type.isInstance(view)) return true;
        }
        return false;
    }

    public interface ViewVisitor {
        boolean run(View view);
    }
}
