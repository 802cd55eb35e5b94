// Stand-in for the Braze SDK's uri action.
package com.braze.ui.actions;

import android.net.Uri;
import android.os.Bundle;
import com.appboy.enums.Channel;

public class UriAction {
    private final Uri uri;
    private final Bundle extras;

    /**
     * Drops openInWebView and channel, which Braze's UriAction keeps.
     */
    public UriAction(Uri uri, Bundle extras, boolean openInWebView, Channel channel) {
        this.uri = uri;
        this.extras = extras;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }
}
