// Stand-in for the AppGallery Connect app-linking link data: type, URL and link info.
package com.huawei.agconnect.applinking.internal.model;

public class LinkData {
    private final String linkType;
    private final String shortOrLongUrl;
    private final LinkInfoData unifiedLinkInfo;
    private final LinkInfoData linkInfoData;

    public LinkData(String linkType, String shortOrLongUrl, LinkInfoData unifiedLinkInfo, LinkInfoData linkInfoData) {
        this.linkType = linkType;
        this.shortOrLongUrl = shortOrLongUrl;
        this.unifiedLinkInfo = unifiedLinkInfo;
        this.linkInfoData = linkInfoData;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getShortOrLongUrl() {
        return shortOrLongUrl;
    }

    public LinkInfoData getUnifiedLinkInfo() {
        return unifiedLinkInfo;
    }

    public LinkInfoData getLinkInfoData() {
        return linkInfoData;
    }
}
