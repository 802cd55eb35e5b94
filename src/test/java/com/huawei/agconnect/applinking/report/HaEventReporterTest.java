/*
 * Checks which HiAnalytics events HaEventReporter emits when the app is opened from a link, as
 * captured in HaConnector.events. The launch state picks first-download or reopen event names. The
 * link type decides which LinkInfoData argument is read: the third for UnifiedLinking on a first
 * launch, otherwise the fourth. Empty or null campaign fields and a null link are left out of the
 * parameters.
 */
package com.huawei.agconnect.applinking.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.huawei.agconnect.applinking.internal.model.CampaignInfoData;
import com.huawei.agconnect.applinking.internal.model.LaunchState;
import com.huawei.agconnect.applinking.internal.model.LinkData;
import com.huawei.agconnect.applinking.internal.model.LinkInfoData;
import com.huawei.agconnect.common.api.HaConnector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HaEventReporterTest {
    private static final LaunchState FIRST = new LaunchState(true);
    private static final LaunchState AGAIN = new LaunchState(false);
    private static final LinkInfoData FULL = new LinkInfoData(new CampaignInfoData("mail", "cpc", "sale"));
    /**
     * An empty source and a null promotion name leave only Medium from this campaign.
     */
    private static final LinkInfoData SPARSE = new LinkInfoData(new CampaignInfoData("", "cpc", null));

    private final HaEventReporter reporter = new HaEventReporter();

    @Before
    public void setUp() {
        // The event list is static, so it is cleared before each test, and the HA instance is
        // switched on so reporting is enabled.
        HaConnector.events.clear();
        HaConnector.getInstance().setHaInstance(true);
    }

    /**
     * Sorting the parameters by key makes the expected strings independent of Bundle iteration
     * order.
     */
    private static String describe(HaConnector.Event event) {
        Bundle params = event.params();
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (String key : params.keySet()) sorted.put(key, params.get(key));
        return event.name() + sorted;
    }

    private static List<String> events() {
        return HaConnector.events.stream().map(HaEventReporterTest::describe).collect(Collectors.toList());
    }

    @Test
    public void appOpenReportsEventWithCampaignAndProductUrl() {
        reporter.reportAppOpen(FIRST, new LinkData("UnifiedLinking",
                "https://s.example/x?deeplink=https%3A%2F%2Fa&region_id=2", FULL, null));
        // A first AppLinking open reads SPARSE from the fourth argument and reports the link
        // unchanged as ProductId.
        reporter.reportAppOpen(FIRST, new LinkData("AppLinking", "https://s.example/abc", null, SPARSE));
        // A reopen reads the fourth argument even for UnifiedLinking, and this link yields an
        // empty ProductId.
        reporter.reportAppOpen(AGAIN, new LinkData("UnifiedLinking", "https://s.example/a/b", null, FULL));
        // A null link leaves out ProductId entirely, so only Medium remains.
        reporter.reportAppOpen(AGAIN, new LinkData("AppLinking", null, null, SPARSE));
        assertEquals(List.of(
                "$FirstDownloadFromAppLink{$Medium=cpc, $ProductId=https://s.example?long=1, $PromotionName=sale, $Source=mail}",
                "$OpenAppFromAppLinking{$Medium=cpc, $ProductId=https://s.example/abc}",
                "$ReOpenAppFromAppLinking{$Medium=cpc, $ProductId=, $PromotionName=sale, $Source=mail}",
                "$ReOpenAppFromAppLinking{$Medium=cpc}"), events());
    }

    @Test
    public void nothingIsReportedWithoutHaInstanceOrLinkInfo() {
        // Each of the first three calls passes null in the argument its case reads, so nothing is
        // reported.
        reporter.reportAppOpen(FIRST, new LinkData("UnifiedLinking", "https://s.example/a", null, FULL));
        reporter.reportAppOpen(FIRST, new LinkData("AppLinking", "https://s.example/a", FULL, null));
        reporter.reportAppOpen(AGAIN, new LinkData("AppLinking", "https://s.example/a", FULL, null));
        HaConnector.getInstance().setHaInstance(false);
        // With the HA instance switched off, even a complete reopen reports nothing.
        reporter.reportAppOpen(AGAIN, new LinkData("AppLinking", "https://s.example/a", null, FULL));
        assertTrue(HaConnector.events.isEmpty());
    }
}
