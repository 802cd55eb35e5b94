// Stand-in for the webview_flutter plugin's web view client message handler.
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BasicMessageChannel;

public final class s {
    public static void b(GeneratedAndroidWebView.WebViewClientHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
        reply.reply(api.handle(message));
    }
}
