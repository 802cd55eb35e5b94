// Stand-in for Flutter's key event channel responder.
package io.flutter.embedding.android;

public class KeyChannelResponder {
    /** Passes the framework's answer on to the waiting callback. */
    public static void a(KeyboardManager.Responder.OnKeyEventHandledCallback callback, boolean handled) {
        callback.onKeyEventHandled(handled);
    }
}
