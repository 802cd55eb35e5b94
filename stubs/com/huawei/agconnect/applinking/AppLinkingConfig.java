// Stand-in for the AppGallery Connect app-linking settings: which referrer sources to read and how.
package com.huawei.agconnect.applinking;

import java.util.HashMap;
import java.util.Map;

public class AppLinkingConfig {
    private static final AppLinkingConfig INSTANCE = new AppLinkingConfig();

    private boolean clipboardCheck = true;
    private boolean marketCheck = true;
    private int clipboardRetryTimes = 3;
    private long clipboardRetryDelayMillis = 1000;
    private final Map<String, ReferrerProvider> marketsProvider = new HashMap<>();

    public static AppLinkingConfig getInstance() {
        return INSTANCE;
    }

    public boolean isClipboardCheck() {
        return clipboardCheck;
    }

    public void setClipboardCheck(boolean clipboardCheck) {
        this.clipboardCheck = clipboardCheck;
    }

    public boolean isMarketCheck() {
        return marketCheck;
    }

    public void setMarketCheck(boolean marketCheck) {
        this.marketCheck = marketCheck;
    }

    /** Extra market providers by key; the map is live, so callers add or remove entries in it. */
    public Map<String, ReferrerProvider> getMarketsProvider() {
        return marketsProvider;
    }

    public int getClipboardRetryTimes() {
        return clipboardRetryTimes;
    }

    public void setClipboardRetryTimes(int clipboardRetryTimes) {
        this.clipboardRetryTimes = clipboardRetryTimes;
    }

    public long getClipboardRetryDelayMillis() {
        return clipboardRetryDelayMillis;
    }

    public void setClipboardRetryDelayMillis(long clipboardRetryDelayMillis) {
        this.clipboardRetryDelayMillis = clipboardRetryDelayMillis;
    }
}
