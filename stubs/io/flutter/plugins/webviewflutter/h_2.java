// Stand-in for the webview_flutter plugin's Java object message handler.
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BasicMessageChannel;

public final class h_2 {
    public static void b(GeneratedAndroidWebView.JavaObjectHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
        reply.reply(api.handle(message));
    }
}
