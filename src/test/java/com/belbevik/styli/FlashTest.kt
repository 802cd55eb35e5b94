/*
 * Exercises the flash-sale countdown notification with id 1004, which a data message with
 * flash_end_time in its extra JSON starts. The notification counts down with a remaining-time text
 * and a progress bar, carries a deeplink in its tap intent, and disappears at the end time.
 * shown() inflates that notification's custom view to read what a user would see. Other data
 * messages go to Braze, FlashWorkerV2 is also driven directly through WorkManager, and HMS pushes
 * and tokens are forwarded to Braze.
 */
package com.belbevik.styli

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.belbevik.styli.services.FlashWorkerV2
import com.braze.Braze
import com.braze.push.BrazeFirebaseMessagingService
import com.braze.push.BrazeHuaweiPushHandler
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class FlashTest : AppTest() {
    /**
     * Looked up on each access so every check reads the current notification state.
     */
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Each push uses a freshly created listener service and a data-only RemoteMessage.
     */
    private fun push(data: Map<String, String>) =
        Robolectric.buildService(FcmMessageListenerService::class.java).create().get().onMessageReceived(RemoteMessage(data))

    /**
     * The end time is sent as text in epoch milliseconds. For example, seconds 4 gives now plus
     * 4000, and the deeplink path ends with the title.
     */
    private fun flash(title: String, seconds: Int) = push(mapOf("extra" to JSONObject(mapOf("flash_end_time" to
            (System.currentTimeMillis() + seconds * 1000).toString(), "deeplink" to "https://s.example/$title",
        "title" to title, "subtitle" to "50% off")).toString()))

    /** The countdown's texts and progress, as the custom view shows them. */
    private fun shown(): Map<String, Any>? = manager.activeNotifications.singleOrNull { it.id == 1004 }?.notification?.let { n ->
        val view = n.contentView.apply(app, FrameLayout(app))
        // The RemoteViews are applied into a throwaway FrameLayout so their TextViews and
        // ProgressBar can be read. The deeplink comes from the intent saved inside the content
        // PendingIntent.
        mapOf("title" to view.findViewById<TextView>(R.id.title).text.toString(),
            "time" to view.findViewById<TextView>(R.id.remaining_time).text.toString(),
            "progress" to view.findViewById<ProgressBar>(R.id.progress_noti).progress,
            "deeplink" to shadowOf(n.contentIntent).savedIntent.getStringExtra("deeplink")!!)
    }

    /**
     * Cancels the unique countdown work after each test so a running timer cannot post into the
     * next test.
     */
    @After
    fun stopWork() = WorkManager.getInstance(app).cancelUniqueWork("timerwork")

    @Test
    fun flashSaleCountsDownUntilItsEndTime() {
        launch()
        flash("sale", 4)
        assertTrue(idleUntil(3000) { shown() != null })
        val first = shown()!!
        assertEquals("sale", first["title"])
        assertEquals("https://s.example/sale", first["deeplink"])
        // About 1.1 s later the remaining-time text compares lower as a string, which holds for
        // fixed-width text such as 00:02 before 00:03, and the progress has grown.
        idleUntil(1100)
        val later = shown()!!
        assertTrue((later["time"] as String) < (first["time"] as String))
        assertTrue((later["progress"] as Int) > (first["progress"] as Int))
        // Once the 4 s end time passes, the notification is removed.
        assertTrue(idleUntil(4000) { shown() == null })
    }

    @Test
    fun aSecondFlashSaleReplacesTheFirst() {
        launch()
        flash("first", 30)
        assertTrue(idleUntil(3000) { shown()?.get("title") == "first" })
        flash("second", 30)
        assertTrue(idleUntil(4000) { shown()?.get("title") == "second" })
        // After a further 1.5 s the second sale still shows, so the first countdown does not
        // reappear.
        idleUntil(1500)
        assertEquals("second", shown()?.get("title"))
    }

    @Test
    fun tappingTheCountdownStopsItAndSendsItsLink() {
        launch()
        flash("sale", 30)
        assertTrue(idleUntil(3000) { shown() != null })
        // A tap delivers the deeplink extra as a new intent. The link reaches Dart during the
        // following stop, restart and resume cycle, and the countdown is stopped.
        controller.newIntent(Intent().putExtra("deeplink", "https://s.example/sale"))
        controller.pause().stop().restart().resume()
        assertEquals(listOf("https://s.example/sale"), toDart(BRAZE_CLICK))
        assertTrue(idleUntil(2500) { shown() == null })
        // A cold launch carrying the deeplink extra sends it the same way after the lifecycle
        // cycle.
        launch(deeplink = "https://s.example/cold")
        controller.pause().stop().restart().resume()
        assertEquals(listOf("https://s.example/cold"), toDart(BRAZE_CLICK))
    }

    @Test
    fun otherDataMessagesGoToBraze() {
        push(mapOf("title" to "hello"))
        push(emptyMap())
        push(mapOf("extra" to """{"flash_end_time":"soon","title":"t"}"""))
        push(mapOf("extra" to """{"campaign":"c1"}"""))
        // Only messages without an extra, or whose extra has no flash_end_time, reach Braze. An
        // empty message goes nowhere, and an extra with a non-numeric end time neither reaches
        // Braze nor posts a countdown.
        assertEquals(listOf(mapOf("title" to "hello"), mapOf("extra" to """{"campaign":"c1"}""")), BrazeFirebaseMessagingService.handled)
        idleUntil(1500)
        assertTrue(manager.activeNotifications.isEmpty())
    }

    @Test
    fun flashWorkerV2PostsItsCountdownOnAnOpenChannel() {
        // The worker takes the end time as a long in epoch milliseconds, unlike the text form sent
        // in a push.
        val input = Data.Builder().putLong("flashEndTime", System.currentTimeMillis() + 2500)
            .putString("title", "v2").putString("deeplink", "https://s.example/v2").build()
        WorkManager.getInstance(app).beginWith(OneTimeWorkRequest.Builder(FlashWorkerV2::class.java).setInputData(input).build()).enqueue()
        assertTrue(idleUntil(2500) { shown() != null })
        assertEquals("v2", shown()!!["title"])
        // With 2.5 s left at most, the remaining time reads as minutes and seconds between 00:00
        // and 00:02.
        assertTrue((shown()!!["time"] as String).matches(Regex("00:0[0-2]")))
        // The worker's channel must not be blocked, or the countdown would be posted but never
        // shown.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, manager.getNotificationChannel("my_service_channelid").importance)
        assertTrue(idleUntil(3000) { shown() == null })
    }

    @Test
    fun flashWorkerV2StopsWhenItsWorkIsCancelled() {
        val input = Data.Builder().putLong("flashEndTime", System.currentTimeMillis() + 30000).putString("title", "v2").build()
        // Enqueued as periodic unique work so that cancelling the name is the only thing that
        // stops the worker.
        WorkManager.getInstance(app).enqueueUniquePeriodicWork("v2", ExistingPeriodicWorkPolicy.REPLACE,
            PeriodicWorkRequest.Builder(FlashWorkerV2::class.java, 15, TimeUnit.MINUTES).setInputData(input).build())
        assertTrue(idleUntil(2500) { shown() != null })
        WorkManager.getInstance(app).cancelUniqueWork("v2")
        idleUntil(2500)
        // Cancelling the work removes the countdown well before its 30 s end time.
        assertNull(shown())
    }

    @Test
    fun hmsPushesAndTokensReachBraze() {
        val service = Robolectric.buildService(HmsPushService::class.java).create().get()
        service.onMessageReceived(com.huawei.hms.push.RemoteMessage(mapOf("a" to "1")))
        service.onNewToken("T1", null)
        assertEquals(listOf(mapOf("a" to "1")), BrazeHuaweiPushHandler.handled)
        // A new HMS token is registered with Braze as the push token.
        assertEquals("T1", Braze.getInstance(app).registeredPushToken)
    }
}
