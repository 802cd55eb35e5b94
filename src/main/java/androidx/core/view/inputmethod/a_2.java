package androidx.core.view.inputmethod;

import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentResultListener;

import bo.app.l1;

import com.appboy.models.cards.ICardListener;
import com.appboy.ui.feed.view.BaseFeedCardView;
import com.braze.Braze;
import com.braze.IBrazeEndpointProvider;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.listeners.IWebViewClientStateListener;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.firestore.auth.FirebaseAuthCredentialsProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import io.flutter.embedding.android.KeyChannelResponder;
import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import io.flutter.plugins.webviewflutter.GeneratedAndroidWebView;
import io.flutter.plugins.webviewflutter.e_2;
import io.flutter.plugins.webviewflutter.h_2;
import io.flutter.plugins.webviewflutter.j_2;
import io.flutter.plugins.webviewflutter.l;
import io.flutter.plugins.webviewflutter.s;
import io.flutter.util.ViewUtils;
import io.sentry.ILogger;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import io.sentry.util.HintUtils;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.functions.Function2;

// Shared callback whose behaviour is selected by the index passed to the constructor.
public final class a_2 implements InputConnectionCompat.OnCommitContentListener, FragmentResultListener, OnCompleteListener, ICardListener, IBrazeEndpointProvider, IWebViewClientStateListener, SynchronizationGuard.CriticalSection, BinarySearchSeeker.SeekTimestampConverter, TrackSelectionUtil.AdaptiveTrackSelectionFactory, VideoFrameReleaseHelper.DisplayHelper.Listener, Deferred.DeferredHandler, Continuation, SuccessContinuation, KeyEventChannel.EventResponseHandler, BasicMessageChannel.MessageHandler, BasicMessageChannel.Reply, ViewUtils.ViewVisitor, ScopeCallback, HintUtils.SentryHintFallback {
    /**
     * Fixed at construction. Methods without a switch ignore it and always cast target to the same
     * type, so one instance can serve those interfaces whatever its index.
     */
    public final int index;
    /**
     * Kept as given, with no null check. A null passes every cast and is handed on unchanged.
     */
    public final Object target;

    /**
     * The index selects the branch taken by each method that has a switch, and target must be of
     * the type that branch casts it to. A mismatch only shows up when the callback runs, as a
     * ClassCastException.
     */
    public a_2(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        // Indices 14 to 18 each pick one target. Every other index, not just one spare value, goes
        // to the default and casts target to the core Transaction, not the top-level one in case
        // 18.
        switch (this.index) {
            case 14:
                return SessionReportingCoordinator.a((SessionReportingCoordinator) this.target, task);
            case 15:
                return Utils.c((CountDownLatch) this.target, task);
            case 16:
                return FirebaseFirestore.a((FirebaseFirestore) this.target, task);
            case 17:
                return Query.b((Query) this.target, task);
            case 18:
                return Transaction.a((Transaction) this.target, task);
            default:
                return com.google.firebase.firestore.core.Transaction.b((com.google.firebase.firestore.core.Transaction) this.target, task);
        }
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        return InputConnectionCompat.a((View) this.target, inputContentInfo, flags, opts);
    }

    @Override // com.google.android.exoplayer2.trackselection.TrackSelectionUtil.AdaptiveTrackSelectionFactory
    public final ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.target, definition);
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        // Indices 6, 7 and 8 pick the metrics store, the event store and the uploader. Any other
        // index runs the default with target as a WorkInitializer.
        switch (this.index) {
            case 6:
                return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
            case 7:
                return ((EventStore) this.target).cleanUp();
            case 8:
                return Uploader.i((Uploader) this.target);
            default:
                return WorkInitializer.a((WorkInitializer) this.target);
        }
    }

    @Override // io.sentry.util.HintUtils.SentryHintFallback
    public final void accept(Object obj, Class cls) {
        // Index 32 casts target to a nullable consumer; the default (index 33) treats target as an
        // ILogger.
        switch (this.index) {
            case 32:
                HintUtils.c((HintUtils.SentryNullableConsumer) this.target, obj, cls);
                return;
            default:
                HintUtils.b((ILogger) this.target, obj, cls);
                return;
        }
    }

    @Override // com.braze.IBrazeEndpointProvider
    public final Uri getApiEndpoint(Uri uri) {
        // target must be a String here. It is passed along with the incoming uri to build the
        // endpoint.
        return Braze.Companion.a((String) this.target, uri);
    }

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public final void handle(Provider provider) {
        // Only index 13 goes to the native component proxy. Any other index casts target to
        // FirebaseAuthCredentialsProvider.
        switch (this.index) {
            case 13:
                CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
                return;
            default:
                FirebaseAuthCredentialsProvider.b((FirebaseAuthCredentialsProvider) this.target, provider);
                return;
        }
    }

    @Override // io.flutter.embedding.engine.systemchannels.KeyEventChannel.EventResponseHandler
    public final void onFrameworkResponse(boolean isEventHandled) {
        KeyChannelResponder.a((KeyboardManager.Responder.OnKeyEventHandledCallback) this.target, isEventHandled);
    }

    @Override // io.flutter.plugin.common.BasicMessageChannel.MessageHandler
    public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
        // Index 25 has no case of its own, so it falls to the default, as does any other unlisted
        // index. Every unlisted index must therefore come with a WebViewClientHostApi.
        switch (this.index) {
            case 24:
                e_2.b((GeneratedAndroidWebView.DownloadListenerHostApi) this.target, obj, reply);
                return;
            case 26:
                h_2.b((GeneratedAndroidWebView.JavaObjectHostApi) this.target, obj, reply);
                return;
            case 27:
                j_2.b((GeneratedAndroidWebView.JavaScriptChannelHostApi) this.target, obj, reply);
                return;
            case 28:
                l.b((GeneratedAndroidWebView.WebChromeClientHostApi) this.target, obj, reply);
                return;
            default:
                s.b((GeneratedAndroidWebView.WebViewClientHostApi) this.target, obj, reply);
                return;
        }
    }

    @Override // com.google.android.exoplayer2.video.VideoFrameReleaseHelper.DisplayHelper.Listener
    public final void onDefaultDisplayChanged(Display display) {
        VideoFrameReleaseHelper.a((VideoFrameReleaseHelper) this.target, display);
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String requestKey, Bundle result) {
        FragmentKt.a((Function2) this.target, requestKey, result);
    }

    @Override // io.flutter.util.ViewUtils.ViewVisitor
    public final boolean run(View view) {
        return ViewUtils.b((Class[]) this.target, view);
    }

    @Override // io.flutter.plugin.common.BasicMessageChannel.Reply
    public final void reply(Object obj) {
        GeneratedAndroidWebView.JavaObjectFlutterApi.a((GeneratedAndroidWebView.JavaObjectFlutterApi.Reply) this.target, obj);
    }

    @Override // com.google.android.exoplayer2.extractor.BinarySearchSeeker.SeekTimestampConverter
    public final long timeUsToTargetTime(long timeUs) {
        // Turns the target time in microseconds into a FLAC sample number. The binary search
        // therefore compares sample numbers rather than times.
        return ((FlacStreamMetadata) this.target).getSampleNumber(timeUs);
    }

    /**
     * The incoming object must be a ConfigContainer, while target must be the fetch response
     * captured when this instance was made.
     */
    @Override // com.google.android.gms.tasks.SuccessContinuation
    public final Task then(Object configContainer) {
        return ConfigFetchHandler.d((ConfigFetchHandler.FetchResponse) this.target, (ConfigContainer) configContainer);
    }

    @Override // io.sentry.ScopeCallback
    public final void run(Scope scope) {
        SentryGestureListener.d((SentryGestureListener) this.target, scope);
    }

    @Override // com.appboy.models.cards.ICardListener
    public final void onCardUpdate() {
        BaseFeedCardView.a((BaseFeedCardView) this.target);
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        // Each index belongs to exactly one target in the whole class; 2 is l1's.
        switch (this.index) {
            case 2:
                l1.b((l1) this.target, task);
                return;
            default:
                FlutterFirebaseCorePlugin.d((GeneratedAndroidFirebaseCore.Result) this.target, task);
                return;
        }
    }

    @Override // com.braze.ui.inappmessage.listeners.IWebViewClientStateListener
    public final void onPageFinished() {
        BrazeInAppMessageManager.c((BrazeInAppMessageManager) this.target);
    }
}
