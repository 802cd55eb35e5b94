/*
 * Sends an analytics event when the app is opened through a link, but only if an analytics
 * instance is present. reportAppOpen picks the event name, campaign data and link from the launch
 * state and link type, then passes them to reportEvent. reportEvent copies the non-empty channel,
 * medium and campaign name into a Bundle, and buildProductUrl reduces the link to a product id
 * URL.
 */
package com.huawei.agconnect.applinking.report;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.agconnect.applinking.internal.model.CampaignInfoData;
import com.huawei.agconnect.applinking.internal.model.LaunchState;
import com.huawei.agconnect.applinking.internal.model.LinkData;
import com.huawei.agconnect.common.api.HaConnector;
import com.huawei.agconnect.common.api.Logger;

import java.net.URI;

/**
 * 上报AppLinking打开事件到HA
 */

public class HaEventReporter {
    private static String buildProductUrl(String link) {
        Uri uri = Uri.parse(link);
        String host = null;
        try {
            URI url = URI.create(link);
            host = url.getHost();
        } catch (java.lang.IllegalArgumentException e) {
            Logger.e("AppLinkingSDK", "create uri fail ", e);
        }
        try {
            // Uri.getQueryParameter throws UnsupportedOperationException on a non-hierarchical
            // URI, which is caught and turned into "".
            String deeplink = uri.getQueryParameter("deeplink");
            String regionId = uri.getQueryParameter("region_id");
            if (deeplink != null && regionId != null && host != null) {
                return "https://" + host + "?long=1";
            }
        } catch (UnsupportedOperationException | NumberFormatException e) {
            return "";
        }
        // Paths with zero segments or several segments, such as "/a/b", give "".
        if (host != null && uri.getPathSegments().size() == 1) {
            return "https://" + host + "/" + uri.getPathSegments().get(0);
        }
        return "";
    }

    // 事件名$FirstDownloadFromAppLink,$ReOpenAppFromAppLinking,$OpenAppFromAppLinking
    // 事件参数
    // $Source  $Medium $PromotionName $ProductId
    private void reportEvent(String event, CampaignInfoData campaignInfo, String deepLinkOrUrl) {
        Logger.d("AppLinkingSDK", "applinking report ha event : " + event);
        Bundle bundle = new Bundle();
        if (campaignInfo != null && !TextUtils.isEmpty(campaignInfo.getChannel())) {
            bundle.putString("$Source", campaignInfo.getChannel());
        }
        if (campaignInfo != null && !TextUtils.isEmpty(campaignInfo.getMedium())) {
            bundle.putString("$Medium", campaignInfo.getMedium());
        }
        if (campaignInfo != null && !TextUtils.isEmpty(campaignInfo.getName())) {
            bundle.putString("$PromotionName", campaignInfo.getName());
        }
        // Only the input link is checked for emptiness, so $ProductId can still be stored as ""
        // when no URL can be derived.
        if (!TextUtils.isEmpty(deepLinkOrUrl)) {
            bundle.putString("$ProductId", buildProductUrl(deepLinkOrUrl));
        }
        HaConnector.getInstance().onEvent(event, bundle);
    }

    public void reportAppOpen(LaunchState launchState, LinkData linkInfo) {
        if (!HaConnector.getInstance().containHaInstance()) {
            return;
        }
        CampaignInfoData campaignInfo = null;
        String deepLinkOrUrl = null;
        String event;
        // On first launch a UnifiedLinking link reports a first download and other link types
        // report an open; later launches report a reopen. When the needed link info is null,
        // nothing is reported.
        if (launchState.isFirst()) {
            if ("UnifiedLinking".equals(linkInfo.getLinkType())) {
                if (linkInfo.getUnifiedLinkInfo() == null) {
                    return;
                }
                campaignInfo = linkInfo.getUnifiedLinkInfo().getCampaignInfoData();
                deepLinkOrUrl = linkInfo.getShortOrLongUrl();
                event = "$FirstDownloadFromAppLink";
            } else {
                if (linkInfo.getLinkInfoData() == null) {
                    return;
                }
                campaignInfo = linkInfo.getLinkInfoData().getCampaignInfoData();
                deepLinkOrUrl = linkInfo.getShortOrLongUrl();
                event = "$OpenAppFromAppLinking";
            }
        } else {
            if (linkInfo.getLinkInfoData() == null) {
                return;
            }
            campaignInfo = linkInfo.getLinkInfoData().getCampaignInfoData();
            deepLinkOrUrl = linkInfo.getShortOrLongUrl();
            event = "$ReOpenAppFromAppLinking";
        }
        reportEvent(event, campaignInfo, deepLinkOrUrl);
    }

}
