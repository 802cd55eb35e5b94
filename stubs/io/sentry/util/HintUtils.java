// Stand-in for Sentry's hint utilities: what runs when a hint is not of the expected type.
package io.sentry.util;

import io.sentry.ILogger;

public final class HintUtils {
    /** Tells the logger that the hint is not of the type. */
    public static void b(ILogger logger, Object hint, Class<?> type) {
        logger.log(hint + " is not a " + type.getName());
    }

    /** Hands the consumer the hint if it is of the type, else null. */
    public static <T> void c(SentryNullableConsumer<T> consumer, Object hint, Class<T> type) {
        consumer.accept(type.isInstance(hint) ? type.cast(hint) : null);
    }

    public interface SentryHintFallback {
        void accept(Object hint, Class<?> type);
    }

    public interface SentryNullableConsumer<T> {
        void accept(T value);
    }
}
