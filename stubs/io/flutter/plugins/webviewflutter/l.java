// Stand-in for the webview_flutter plugin's web Chrome client message handler.
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BasicMessageChannel;

public final class l {
    public static void b(GeneratedAndroidWebView.WebChromeClientHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
        reply.reply(api.handle(message));
    }
}
