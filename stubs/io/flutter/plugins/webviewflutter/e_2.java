// Stand-in for the webview_flutter plugin's download listener message handler.
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BasicMessageChannel;

public final class e_2 {
    public static void b(GeneratedAndroidWebView.DownloadListenerHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
        reply.reply(api.handle(message));
    }
}
