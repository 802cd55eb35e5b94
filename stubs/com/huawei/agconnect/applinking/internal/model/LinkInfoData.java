// Stand-in for the AppGallery Connect app-linking link info, which carries the campaign fields.
package com.huawei.agconnect.applinking.internal.model;

public class LinkInfoData {
    private final CampaignInfoData campaignInfoData;

    public LinkInfoData(CampaignInfoData campaignInfoData) {
        this.campaignInfoData = campaignInfoData;
    }

    public CampaignInfoData getCampaignInfoData() {
        return campaignInfoData;
    }
}
