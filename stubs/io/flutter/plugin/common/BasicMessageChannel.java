// Stand-in for Flutter's BasicMessageChannel: only its handler and reply callbacks.
package io.flutter.plugin.common;

public final class BasicMessageChannel {
    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
