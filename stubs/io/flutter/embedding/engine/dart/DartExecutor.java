// Stand-in for the Flutter engine's DartExecutor: the messenger, and the Dart side that calls it.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();

    /** Everything native code sent to Dart, in order: {channel, kind or method name, value}. */
    public final List<Object[]> toDart = new CopyOnWriteArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) methodHandlers.remove(channel);
        else methodHandlers.put(channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) streamHandlers.remove(channel);
        else streamHandlers.put(channel, handler);
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        send(channel, method, arguments);
    }

    private void send(String channel, String kind, Object value) {
        Log.i("Dart", channel + " <- " + kind + " " + value);
        toDart.add(new Object[] {channel, kind, value});
    }

    /** Dart invokes a method; a handler that throws answers with an error, as Flutter does. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (Exception e) {
            // Flutter replies with e.getMessage() and the stack trace as details; this uses
            // toString() and no details.
            reply.error("error", e.toString(), null);
        }
        return reply;
    }

    /** Dart starts listening on an event channel; false when nothing handles it. */
    public boolean listen(String channel) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) return false;
        // Arguments are always null, and a repeated listen does not cancel the earlier stream
        // first, as Flutter's EventChannel does.
        handler.onListen(null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                send(channel, "event", event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                send(channel, "error", errorCode + ": " + errorMessage);
            }

            @Override
            public void endOfStream() {
                send(channel, "end", null);
            }
        });
        return true;
    }

    /** The answer to one Dart call: kind stays null until the native side replies. */
    public static final class Reply implements MethodChannel.Result {
        public volatile String kind;
        public volatile Object value;

        @Override
        public void success(Object result) {
            value = result;
            kind = "success";
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            value = errorCode + ": " + errorMessage;
            kind = "error";
        }

        @Override
        public void notImplemented() {
            kind = "not implemented";
        }
    }
}
