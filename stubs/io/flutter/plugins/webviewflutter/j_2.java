// Stand-in for the webview_flutter plugin's JavaScript channel message handler.
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BasicMessageChannel;

public final class j_2 {
    public static void b(GeneratedAndroidWebView.JavaScriptChannelHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
        reply.reply(api.handle(message));
    }
}
