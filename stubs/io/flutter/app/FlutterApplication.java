// Stand-in for the Flutter embedding's FlutterApplication.
package io.flutter.app;

import android.app.Application;

/**
 * Empty here; Flutter's FlutterApplication starts the FlutterLoader in onCreate.
 */
public class FlutterApplication extends Application {
}
