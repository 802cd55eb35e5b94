// Stand-in for the firebase_core plugin.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.Task;

public class FlutterFirebaseCorePlugin {
    /** Answers Dart with the task's result or its error. */
    public static <T> void d(GeneratedAndroidFirebaseCore.Result<T> result, Task<T> task) {
        if (task.isSuccessful()) {
            result.success(task.getResult());
        } else {
            result.error(task.getException());
        }
    }
}
