// Stand-in for Sentry's logger.
package io.sentry;

public interface ILogger {
    /**
     * Takes only a message here; Sentry's ILogger.log also takes a SentryLevel and format
     * arguments.
     */
    void log(String message);
}
