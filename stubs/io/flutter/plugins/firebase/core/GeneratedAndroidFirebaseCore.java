// Stand-in for the firebase_core plugin's generated messages.
package io.flutter.plugins.firebase.core;

public class GeneratedAndroidFirebaseCore {
    public interface Result<T> {
        void success(T result);

        void error(Throwable error);
    }
}
