/*
 * Tests ReferrerAggregator, which finds an install click id by asking market providers first and
 * the clipboard second, and returns it as an HMS Task. queryProvider runs one named provider,
 * while fetchReferrer runs the enabled checks in order and records the answering market in
 * getReferrerSource. Failures carry an AppLinkingException code that the tests compare
 * numerically. AppLinkingConfig is a shared singleton, so setUp resets its switches, retry
 * settings and market map before each test.
 */
package com.huawei.agconnect.applinking.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.huawei.agconnect.applinking.AppLinkingConfig;
import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.ReferrerProvider;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReferrerAggregatorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ReferrerAggregator aggregator = new ReferrerAggregator();
    private final AppLinkingConfig config = AppLinkingConfig.getInstance();

    @Before
    public void setUp() {
        config.setClipboardCheck(true);
        config.setMarketCheck(true);
        config.setClipboardRetryTimes(2);
        // Two retries 100 ms apart mean an empty clipboard is read three times in total.
        config.setClipboardRetryDelayMillis(100);
        config.getMarketsProvider().clear();
    }

    private void clip(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("referrer", text));
    }

    /**
     * Results may be posted to the paused Robolectric main looper, so the loop advances it 50 ms
     * at a time. The short sleep gives background threads time to finish.
     */
    private static <T> T await(Task<T> task) throws InterruptedException {
        while (!task.isComplete()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        return task.getResult();
    }

    /**
     * Waits for the task, then reads the numeric code of its AppLinkingException; a task that
     * fails with another exception type would throw ClassCastException here.
     */
    private static int code(Task<?> task) throws InterruptedException {
        await(task);
        return ((AppLinkingException) task.getException()).getCode();
    }

    /**
     * Registers the store package with the given version code and signing signature, which lets
     * the tests cross the provider's version check.
     */
    private void installAppGallery(long versionCode, String certHex) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.huawei.appmarket";
        info.setLongVersionCode(versionCode);
        info.signatures = new Signature[] {new Signature(certHex)};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Builds a provider whose task has already succeeded with the given referrer text.
     */
    private static ReferrerProvider answering(String referrer) {
        return context -> {
            TaskCompletionSource<String> source = new TaskCompletionSource<>();
            source.setResult(referrer);
            return source.getTask();
        };
    }

    @Test
    public void clipboardClickIdIsFetched() throws Exception {
        clip("agc_click_id=c%201&source=mail");
        // The click id is URL-decoded, so c%201 becomes c 1. A clipboard answer leaves the
        // referrer source null.
        assertEquals("c 1", await(aggregator.fetchReferrer(app)));
        assertNull(aggregator.getReferrerSource());
    }

    @Test
    public void clipboardWithoutClickIdFailsWith109ThenFetchWith103() throws Exception {
        clip("source=mail");
        // A clipboard without agc_click_id fails the provider with 109, while the aggregate fetch
        // reports 103 when no check finds an id.
        assertEquals(109, code(aggregator.queryProvider(app, "clipboard", new ClipboardReferrerProvider())));
        assertEquals(103, code(aggregator.fetchReferrer(app)));
    }

    @Test
    public void emptyClipboardIsReadOncePlusRetriesThenFails() throws Exception {
        int[] reads = {0};
        Context counting = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                // Returning itself keeps the provider's system-service lookups on this wrapper so
                // they are counted.
                return this;
            }

            @Override
            public Object getSystemService(String name) {
                reads[0] += CLIPBOARD_SERVICE.equals(name) ? 1 : 0;
                return super.getSystemService(name);
            }
        };
        assertEquals(105, code(aggregator.queryProvider(counting, "clipboard", new ClipboardReferrerProvider())));
        // One initial read plus the two configured retries gives 3.
        assertEquals(3, reads[0]);
        assertEquals(103, code(aggregator.fetchReferrer(counting)));
    }

    @Test
    public void appGalleryNeedsVersionAndSignature() throws Exception {
        AppGalleryReferrerProvider store = new AppGalleryReferrerProvider();
        // The store is rejected both when it is absent and at version 100400299; from 100400300 it
        // is queried and fails with 109 for lack of a referrer.
        assertEquals(102, code(aggregator.queryProvider(app, "AG", store)));
        installAppGallery(100400299, "0102");
        assertEquals(102, code(aggregator.queryProvider(app, "AG", store)));
        installAppGallery(100400300, "0102");
        assertEquals(109, code(aggregator.queryProvider(app, "AG", store)));
        clip("agc_click_id=c1");
        // When the store gives nothing, the clipboard id is used and no market source is recorded.
        assertEquals("c1", await(aggregator.fetchReferrer(app)));
        assertNull(aggregator.getReferrerSource());
    }

    @Test
    public void marketReferrerWinsOverClipboard() throws Exception {
        clip("agc_click_id=c1");
        config.getMarketsProvider().put("shop", answering("agc_click_id=m1&medium=ad"));
        assertEquals("m1", await(aggregator.fetchReferrer(app)));
        // A market answer is preferred to the clipboard, and the market's map key is recorded as
        // the source.
        assertEquals("shop", aggregator.getReferrerSource());
    }

    @Test
    public void storeRecordKeepsItsClickIdThroughTheReferrerString() throws Exception {
        // toReferrer encodes the click id so that its space and ampersand survive, and
        // queryProvider recovers it unchanged.
        String referrer = new ReferrerInfo("id 1&x=2", 1, 2, 3, "s", "m").toReferrer();
        assertEquals("id 1&x=2", await(aggregator.queryProvider(app, "AG", answering(referrer))));
    }

    @Test
    public void checksSwitchOffThroughConfig() throws Exception {
        clip("agc_click_id=c1");
        config.getMarketsProvider().put("shop", answering("agc_click_id=m1"));
        // Each switch disables only its own check. With both off the fetch fails with 103, and
        // turning the market check back on restores the market's answer.
        config.setMarketCheck(false);
        assertEquals("c1", await(aggregator.fetchReferrer(app)));
        config.setClipboardCheck(false);
        assertEquals(103, code(aggregator.fetchReferrer(app)));
        config.setMarketCheck(true);
        assertEquals("m1", await(aggregator.fetchReferrer(app)));
    }
}
