// Stand-in for the Braze SDK's deep-link handler interface.
package com.braze;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import com.appboy.enums.Channel;
import com.braze.ui.actions.NewsfeedAction;
import com.braze.ui.actions.UriAction;

public interface IBrazeDeeplinkHandler {
    void gotoUri(Context context, UriAction uriAction);

    void gotoNewsFeed(Context context, NewsfeedAction newsfeedAction);

    UriAction createUriActionFromUri(Uri uri, Bundle extras, boolean openInWebView, Channel channel);

    UriAction createUriActionFromUrlString(String url, Bundle extras, boolean openInWebView, Channel channel);

    int getIntentFlags(IntentFlagPurpose intentFlagPurpose);

    /**
     * Empty here; Braze defines a constant for each purpose.
     */
    enum IntentFlagPurpose {
    }
}
