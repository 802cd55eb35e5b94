// Stand-in for the Flutter embedding's FlutterLoader.
package io.flutter.embedding.engine.loader;

import android.content.Context;
import android.util.Log;

public class FlutterLoader {
    public void startInitialization(Context applicationContext) {
        // Only logs; loads nothing.
        Log.i("FlutterLoader", "initialization started for " + applicationContext.getPackageName());
    }
}
