// Stand-in for the AppGallery Connect app-linking campaign fields of a link.
package com.huawei.agconnect.applinking.internal.model;

public class CampaignInfoData {
    private final String channel;
    private final String medium;
    private final String name;

    public CampaignInfoData(String channel, String medium, String name) {
        this.channel = channel;
        this.medium = medium;
        this.name = name;
    }

    public String getChannel() {
        return channel;
    }

    public String getMedium() {
        return medium;
    }

    public String getName() {
        return name;
    }
}
