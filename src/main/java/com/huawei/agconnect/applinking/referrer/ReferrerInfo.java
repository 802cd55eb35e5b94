/*
 * Holds one referrer record and rebuilds it as a URL query string. The three times are always
 * written, while the click id, source and medium appear only when non-null.
 */
package com.huawei.agconnect.applinking.referrer;

import android.net.Uri;

/**
 * One install referrer record from the app store, turned back into a referrer query string.
 */
class ReferrerInfo {
    private final String clickId;

    private final long clickTime;

    private final long installTime;

    private final long validTime;

    private final String source;

    private final String medium;

    ReferrerInfo(String clickId, long clickTime, long installTime, long validTime, String source, String medium) {
        this.clickId = clickId;
        this.clickTime = clickTime;
        this.installTime = installTime;
        this.validTime = validTime;
        this.source = source;
        this.medium = medium;
    }

    /**
     * The record as an encoded query string, e.g. "agc_click_id=abc&click_time=...". A null text
     * field is left out, so a record without a click id yields no agc_click_id.
     */
    String toReferrer() {
        // Uri.Builder percent-encodes each value, so a source of a b comes out as a%20b.
        Uri.Builder builder = new Uri.Builder();
        if (clickId != null) {
            builder.appendQueryParameter("agc_click_id", clickId);
        }
        // A time of 0 is still written, as click_time=0.
        builder.appendQueryParameter("click_time", String.valueOf(clickTime))
                .appendQueryParameter("install_time", String.valueOf(installTime))
                .appendQueryParameter("valid_time", String.valueOf(validTime));
        if (source != null) {
            builder.appendQueryParameter("source", source);
        }
        if (medium != null) {
            builder.appendQueryParameter("medium", medium);
        }
        // The three times are always appended, so the query is never empty and the result is never
        // null.
        return builder.build().getEncodedQuery();
    }
}
