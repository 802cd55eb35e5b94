// Stand-in for the Facebook SDK's deferred app link: answers from a link the host may set.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private static volatile Uri deferredLink;
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /** The host's part: the deferred link waiting for this install, or null. */
    public static void setDeferredLink(Uri link) {
        deferredLink = link;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    /**
     * Answers at once on the calling thread; the Facebook SDK fetches the link over the network in
     * the background.
     */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        Uri link = deferredLink;
        handler.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(link));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
