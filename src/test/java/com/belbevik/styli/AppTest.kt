/*
 * Base class for app tests. Subclasses launch MainActivity with an intent, play Dart through call
 * and read what reached Dart with toDart. app, activity and dart are getters over the current
 * controller, so after a new launch they refer to the new activity. launch must run before any of
 * them is used.
 */
package com.belbevik.styli

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import com.braze.brazeplugin.BrazePlugin
import com.braze.push.BrazeFirebaseMessagingService
import com.braze.push.BrazeHuaweiPushHandler
import com.braze.ui.BrazeDeeplinkHandler
import com.facebook.appevents.AppEventsLogger
import com.facebook.applinks.AppLinkData
import com.google.firebase.analytics.FirebaseAnalytics
import com.huawei.hms.analytics.HiAnalyticsInstance
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

const val DEEP_LINK_EVENTS = "com.belbevik.styli/deepLink/event"
const val BRAZE_CLICK = "com.belbevik.styli/deepLink/braze/method"

/** Starts the app as Android does and plays the Dart side through the Flutter stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val dart: DartExecutor get() = activity.flutterEngine!!.dartExecutor

    @Before
    fun clearRecords() {
        // These record lists are static and survive between tests, so each test starts from empty
        // lists.
        listOf(FirebaseAnalytics.logged, HiAnalyticsInstance.logged, AppEventsLogger.logged, BrazePlugin.processed,
            BrazeFirebaseMessagingService.handled, BrazeHuaweiPushHandler.handled, BrazeDeeplinkHandler.opened).forEach { it.clear() }
        // Clears any deferred link an earlier test set, so it cannot reach the next launch.
        AppLinkData.setDeferredLink(null)
    }

    fun install(pkg: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })

    fun launch(uri: String? = null, deeplink: String? = null): MainActivity {
        val intent = if (uri == null) Intent(Intent.ACTION_MAIN) else Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        deeplink?.let { intent.putExtra("deeplink", it) }
        // setup runs create, start and resume, so the activity is resumed when launch returns.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java)).setup()
        return activity
    }

    /** Dart calls a method and waits up to two seconds for the reply. */
    fun call(channel: String, method: String, argument: Any? = null): DartExecutor.Reply {
        val reply = dart.call(channel, method, argument)
        // Idling stops as soon as a reply kind is set; on timeout the reply is returned with its
        // kind still null.
        idleUntil(2000) { reply.kind != null }
        return reply
    }

    /** Runs the main looper while real time passes, until the condition holds or the time is up. */
    fun idleUntil(millis: Long, done: () -> Boolean = { false }): Boolean {
        val until = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // The condition is checked after each idle, so work that was already posted counts
            // before the first sleep. With the default condition the wait always runs out the time
            // and returns false.
            if (done()) return true
            if (System.currentTimeMillis() > until) return false
            Thread.sleep(20)
        }
    }

    /**
     * Keeps, in order, only the payloads of messages on the given channel, where element 0 of each
     * entry is the channel and element 2 the payload.
     */
    fun toDart(channel: String): List<Any?> = dart.toDart.filter { it[0] == channel }.map { it[2] }
}
