/*
 * Checks that the index passed to a_2 together with a target decides which target a callback
 * method reaches. Each case builds an a_2 from a target object and an index, calls one method on
 * it and then checks the effect on the target. Most targets record calls in a static calls list,
 * which reached inspects. Lambda targets instead append to the shared got list, whose full order
 * is asserted at the end of a test.
 */
package androidx.core.view.inputmethod;

import static org.junit.Assert.*;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.view.*;
import android.widget.TextView;
import bo.app.l1;
import com.appboy.ui.feed.view.BaseFeedCardView;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.*;
import com.google.android.datatransport.runtime.scheduling.persistence.*;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.trackselection.*;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.firestore.*;
import com.google.firebase.firestore.auth.FirebaseAuthCredentialsProvider;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.internal.*;
import io.flutter.embedding.android.KeyboardManager;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import io.flutter.plugins.webviewflutter.GeneratedAndroidWebView.*;
import io.sentry.*;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import io.sentry.util.HintUtils;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import kotlin.jvm.functions.Function2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class A2CallbackTest {
    /**
     * This already-completed task serves as the argument to the callbacks and supplies the
     * expected result r.
     */
    private final Task<String> done = Task.forResult("r");
    private final List<Object> got = new ArrayList<>();

    /**
     * Compares only the newest recorded call, so earlier entries left in the static list do not
     * matter.
     */
    private static void reached(List<Object[]> calls, Object... args) {
        assertArrayEquals(args, calls.get(calls.size() - 1));
    }

    @Test
    public void switchedMethodsReachTheTargetOfTheirIndex() {
        var reporter = new SessionReportingCoordinator();
        var latch = new CountDownLatch(1);
        var store = new FirebaseFirestore();
        var query = new Query();
        var tx = new Transaction();
        var coreTx = new com.google.firebase.firestore.core.Transaction();
        new a_2(reporter, 14).then(done);
        new a_2(latch, 15).then(done);
        new a_2(store, 16).then(done);
        new a_2(query, 17).then(done);
        new a_2(tx, 18).then(done);
        assertEquals("r", new a_2(coreTx, 20).then(done));
        reached(SessionReportingCoordinator.calls, reporter, done);
        // For index 15 the effect shows on the latch itself: its count drops from 1 to 0.
        assertEquals(0, latch.getCount());
        reached(FirebaseFirestore.calls, store, done);
        reached(Query.calls, query, done);
        reached(Transaction.calls, tx, done);
        reached(com.google.firebase.firestore.core.Transaction.calls, coreTx, done);

        Object metrics = new Object();
        var uploader = new Uploader();
        var init = new WorkInitializer();
        // execute with indices 6 and 7 must return what the store lambdas give (the same metrics
        // object, and 3), while indices 8 and 9 only record the call.
        assertSame(metrics, new a_2((ClientHealthMetricsStore) () -> metrics, 6).execute());
        assertEquals(3, new a_2((EventStore) () -> 3, 7).execute());
        new a_2(uploader, 8).execute();
        new a_2(init, 9).execute();
        reached(Uploader.calls, uploader);
        reached(WorkInitializer.calls, init);

        Provider<Object> provider = new Provider<>() {};
        var proxy = new CrashlyticsNativeComponentDeferredProxy();
        var auth = new FirebaseAuthCredentialsProvider();
        // handle with indices 13 and 19 must pass the provider on unchanged.
        new a_2(proxy, 13).handle(provider);
        new a_2(auth, 19).handle(provider);
        reached(CrashlyticsNativeComponentDeferredProxy.calls, proxy, provider);
        reached(FirebaseAuthCredentialsProvider.calls, auth, provider);

        // Each host API lambda prefixes its own letter, so the expected order dx, ox, jx, cx, vx
        // shows that indices 24 and 26 to 29 each reached their own lambda and sent its reply to
        // got.
        new a_2((DownloadListenerHostApi) m -> "d" + m, 24).onMessage("x", got::add);
        new a_2((JavaObjectHostApi) m -> "o" + m, 26).onMessage("x", got::add);
        new a_2((JavaScriptChannelHostApi) m -> "j" + m, 27).onMessage("x", got::add);
        new a_2((WebChromeClientHostApi) m -> "c" + m, 28).onMessage("x", got::add);
        new a_2((WebViewClientHostApi) m -> "v" + m, 29).onMessage("x", got::add);

        var owner = new l1();
        new a_2(owner, 2).onComplete(done);
        reached(l1.calls, owner, done);
        var error = new Exception();
        // Index 23 must turn a failed task into a call to error with the task's exception, which
        // is the last entry expected in got.
        new a_2(new GeneratedAndroidFirebaseCore.Result<Object>() {
            public void success(Object result) {}
            public void error(Throwable e) { got.add(e); }
        }, 23).onComplete(Task.forException(error));
        assertEquals(List.of("dx", "ox", "jx", "cx", "vx", error), got);
    }

    @Test
    public void singleTargetMethodsHandTheirArgumentsOn() {
        View view = new View(RuntimeEnvironment.getApplication());
        // The listener records the Uri of the first clip item; index 0 must deliver the committed
        // content to it and report the commit as handled.
        view.setOnReceiveContentListener(new String[] {"image/*"}, (v, payload) -> {
            got.add(payload.getClip().getItemAt(0).getUri());
            return null;
        });
        Uri image = Uri.parse("content://media/1");
        var info = new InputContentInfoCompat(image, new ClipDescription("gif", new String[] {"image/gif"}));
        assertTrue(new a_2(view, 0).onCommitContent(info, 0, new Bundle()));
        // Index 1 passes the key and bundle on, and an empty bundle gives key0.
        new a_2((Function2<String, Bundle, Object>) (key, b) -> got.add(key + b.size()), 1)
                .onFragmentResult("key", new Bundle());
        new a_2((KeyboardManager.Responder.OnKeyEventHandledCallback) got::add, 22).onFrameworkResponse(true);
        new a_2((JavaObjectFlutterApi.Reply<Object>) got::add, 25).reply("answer");
        assertEquals(List.of(image, "key0", true, "answer"), got);
        // Index 4 must keep the path of the given Uri and take the scheme and host from the base
        // it was built with.
        assertEquals(Uri.parse("https://sdk.example.com/api/v3/data"),
                new a_2("https://sdk.example.com", 4).getApiEndpoint(Uri.parse("http://local/api/v3/data")));
        assertTrue(new a_2(new Class<?>[] {TextView.class, View.class}, 30).run(view));

        var definition = new ExoTrackSelection.Definition();
        var selection = new a_2(new RandomTrackSelection.Factory(), 11).createAdaptiveTrackSelection(definition);
        assertSame(definition, ((RandomTrackSelection) selection).definition);
        // Index 10 must convert time: 500,000 µs is 0.5 s, and 0.5 times the 44,100 given to the
        // metadata is 22,050.
        assertEquals(22_050, new a_2(new FlacStreamMetadata(44_100), 10).timeUsToTargetTime(500_000));
        var response = new ConfigFetchHandler.FetchResponse();
        assertSame(response, new a_2(response, 21).then(new ConfigContainer()).getResult());

        var card = new BaseFeedCardView();
        var manager = new BrazeInAppMessageManager();
        var helper = new VideoFrameReleaseHelper();
        var gestures = new SentryGestureListener();
        var display = ShadowDisplay.getDefaultDisplay();
        var scope = new Scope();
        // Indices 3, 5, 12 and 31 must reach their targets with exactly the arguments given, or
        // none.
        new a_2(card, 3).onCardUpdate();
        new a_2(manager, 5).onPageFinished();
        new a_2(helper, 12).onDefaultDisplayChanged(display);
        new a_2(gestures, 31).run(scope);
        reached(BaseFeedCardView.calls, card);
        reached(BrazeInAppMessageManager.calls, manager);
        reached(VideoFrameReleaseHelper.calls, helper, display);
        reached(SentryGestureListener.calls, gestures, scope);
    }

    @Test
    public void hintFallbackIndex32IsTheConsumerAndAnyOtherTheLogger() {
        new a_2((HintUtils.SentryNullableConsumer<Object>) got::add, 32).accept("hint", String.class);
        new a_2((ILogger) got::add, 2).accept(7, String.class);
        assertEquals(List.of("hint", "7 is not a java.lang.String"), got);
    }
}
