// Stand-in for the AppGallery Connect app-linking result: the resolved deep link.
package com.huawei.agconnect.applinking;

import android.net.Uri;

public class ResolvedLinkData {
    private final Uri deepLink;

    public ResolvedLinkData(Uri deepLink) {
        this.deepLink = deepLink;
    }

    public Uri getDeepLink() {
        return deepLink;
    }
}
