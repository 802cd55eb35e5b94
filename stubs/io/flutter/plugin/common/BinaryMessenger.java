// Stand-in for Flutter's BinaryMessenger: channels keep their handlers by name and carry plain objects (no codec).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** Native code sends a method call to Dart. */
    void invokeMethod(String channel, String method, Object arguments);
}
