// Stand-in for the Braze SDK's default deep-link handler and its registry.
package com.braze.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import com.appboy.enums.Channel;
import com.braze.IBrazeDeeplinkHandler;
import com.braze.ui.actions.NewsfeedAction;
import com.braze.ui.actions.UriAction;
import java.util.ArrayList;
import java.util.List;

public class BrazeDeeplinkHandler implements IBrazeDeeplinkHandler {
    /** Every uri the default handler opened. */
    public static final List<Uri> opened = new ArrayList<>();
    private static IBrazeDeeplinkHandler handler;

    public static void setBrazeDeeplinkHandler(IBrazeDeeplinkHandler h) {
        handler = h;
    }

    /** The handler set, else the default. */
    public static IBrazeDeeplinkHandler getInstance() {
        return handler != null ? handler : new BrazeDeeplinkHandler();
    }

    @Override
    public void gotoUri(Context context, UriAction uriAction) {
        Log.i("Braze", "open " + uriAction.getUri());
        opened.add(uriAction.getUri());
        // Ignores the web view flag and extras; Braze's default can open the uri in its own web
        // view.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uriAction.getUri()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Does nothing; Braze's default opens its news feed screen.
     */
    @Override
    public void gotoNewsFeed(Context context, NewsfeedAction newsfeedAction) {
    }

    @Override
    public UriAction createUriActionFromUri(Uri uri, Bundle extras, boolean openInWebView, Channel channel) {
        return new UriAction(uri, extras, openInWebView, channel);
    }

    @Override
    public UriAction createUriActionFromUrlString(String url, Bundle extras, boolean openInWebView, Channel channel) {
        return createUriActionFromUri(Uri.parse(url), extras, openInWebView, channel);
    }

    @Override
    public int getIntentFlags(IntentFlagPurpose intentFlagPurpose) {
        return Intent.FLAG_ACTIVITY_NEW_TASK;
    }
}
