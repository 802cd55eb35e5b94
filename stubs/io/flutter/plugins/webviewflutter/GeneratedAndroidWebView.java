// Stand-in for the webview_flutter plugin's generated host and Flutter APIs.
package io.flutter.plugins.webviewflutter;

public class GeneratedAndroidWebView {
    /** Answers one message from Dart. */
    public interface HostApi {
        /**
         * The plugin's generated host APIs declare typed methods per call; here one untyped handle
         * serves all.
         */
        Object handle(Object message);
    }

    public interface DownloadListenerHostApi extends HostApi {
    }

    public interface JavaObjectHostApi extends HostApi {
    }

    public interface JavaScriptChannelHostApi extends HostApi {
    }

    public interface WebChromeClientHostApi extends HostApi {
    }

    public interface WebViewClientHostApi extends HostApi {
    }

    public static class JavaObjectFlutterApi {
        /** Hands Dart's answer to the waiting callback. */
        public static <T> void a(Reply<T> callback, T value) {
            callback.reply(value);
        }

        public interface Reply<T> {
            void reply(T reply);
        }
    }
}
