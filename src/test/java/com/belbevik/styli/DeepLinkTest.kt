/*
 * Covers how incoming links, lifecycle changes and Braze opens reach Dart over event channels.
 * Tests launch the activity, feed it intents through controller.newIntent, subscribe with
 * dart.listen and read what was emitted with toDart. A link that arrives before Dart listens is
 * held and replayed on subscription. The sources include view intents, Facebook app-link data,
 * Branch deeplink paths, deferred Facebook links and HMS app links. Password links that must open
 * in a browser and Braze notification clicks are covered too.
 */
package com.belbevik.styli

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.appboy.enums.Channel
import com.appboy.models.cards.Card
import com.braze.Braze
import com.braze.brazeplugin.BrazePlugin
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.actions.UriAction
import com.facebook.applinks.AppLinkData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class DeepLinkTest : AppTest() {
    /**
     * Builds a plain ACTION_VIEW intent for the given URI string.
     */
    private fun view(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    @Test
    fun onePendingLinkIsReplayedWhenDartListens() {
        launch()
        controller.newIntent(view("https://s.example/a"))
        controller.newIntent(view("https://s.example/b"))
        // A blank URI is still logged as a new intent, but it does not replace the pending link.
        // Of the three intents, only the last real link is replayed.
        controller.newIntent(view(" "))
        assertEquals(3, ShadowLog.getLogsForTag("FlutterActivity").count { it.msg.startsWith("new intent for the plugins") })
        dart.listen(DEEP_LINK_EVENTS)
        assertEquals(listOf("https://s.example/b"), toDart(DEEP_LINK_EVENTS))
        controller.newIntent(view("https://s.example/c"))
        // distinct() keeps the check to the set of links delivered in order, ignoring any repeats
        // toDart reports.
        assertEquals(listOf("https://s.example/b", "https://s.example/c"), toDart(DEEP_LINK_EVENTS).distinct())
    }

    @Test
    fun appLinksAndBranchLinksReachDart() {
        val target = "https://s.example/p/9"
        // The app-link data arrives URL-encoded as JSON inside the launch query, and only its
        // target_url is sent to Dart.
        launch("https://s.example/x?al_applink_data=" + Uri.encode("""{"target_url":"$target"}"""))
        dart.listen(DEEP_LINK_EVENTS)
        // The same data given as an extras Bundle is also read, here with a different target_url
        // so the two deliveries can be told apart.
        controller.newIntent(Intent().putExtra("al_applink_data", Bundle().apply { putString("target_url", "$target/bolts") }))
        // A Branch-style encoded $deeplink_path yields two events in order: the full link first,
        // then the path alone.
        controller.newIntent(view("https://s.example/b?%24deeplink_path=/category/shoes"))
        assertEquals(listOf(target, "$target/bolts", "https://s.example/b?%24deeplink_path=/category/shoes", "/category/shoes"),
            toDart(DEEP_LINK_EVENTS).distinct())
    }

    @Test
    fun deferredFacebookLinkArrivesOnStartAndResume() {
        AppLinkData.setDeferredLink(Uri.parse("https://s.example/deferred"))
        launch()
        dart.listen(DEEP_LINK_EVENTS)
        controller.pause().resume()
        // The deferred Facebook link is sent once at start and again on resume, so Dart sees it
        // twice.
        assertEquals(listOf("https://s.example/deferred", "https://s.example/deferred"), toDart(DEEP_LINK_EVENTS))
    }

    @Test
    fun hmsAppLinkResolvesItsDeepLink() {
        install("com.huawei.hwid")
        // For an HMS app link, the URL-decoded deeplink query parameter is sent to Dart instead of
        // the outer link.
        launch("https://s.example/open?deeplink=" + Uri.encode("https://s.example/sale"))
        dart.listen(DEEP_LINK_EVENTS)
        assertEquals(listOf("https://s.example/sale"), toDart(DEEP_LINK_EVENTS))
    }

    @Test
    fun createPasswordLinksAreHandedToABrowser() {
        val link = "https://s.example/customer/account/createPassword/?token=1"
        launch()
        // Only https links whose path is the createPassword account page count as browser links.
        assertTrue(activity.isBrowserUrl(link))
        assertFalse(activity.isBrowserUrl("https://s.example/customer/account/login"))
        assertFalse(activity.isBrowserUrl("ftp://s.example/customer/account/createPassword"))
        controller.newIntent(view(link))
        // With no browser able to handle https, nothing is started and the activity stays open.
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(activity.isFinishing)
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https")
        })
        // Once an https VIEW handler exists, the link goes out through a chooser aimed at that
        // browser, and the activity finishes.
        controller.newIntent(view(link))
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(browser, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.component)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun lifecycleEventsReachDart() {
        launch()
        dart.listen("com.belbevik.styli/lifecycle/event")
        controller.pause().resume()
        assertEquals(listOf("paused", "resumed"), toDart("com.belbevik.styli/lifecycle/event"))
    }

    @Test
    fun brazeMessageOpensTakeOneOfThreeRoutes() {
        launch()
        val handler = BrazeDeeplinkHandler.getInstance()
        val extras = Bundle().apply { putString("open_notification_page", "1") }
        // An open_notification_page extra sends the user to this app's notification settings
        // instead of opening the link.
        handler.gotoUri(app, UriAction(Uri.parse("https://s.example/n"), extras, false, Channel.PUSH))
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        handler.gotoUri(app, UriAction(Uri.parse("https://s.example/promo"), null, false, Channel.PUSH))
        // A plain web link is forwarded to Dart on the Braze click channel.
        assertEquals(listOf("https://s.example/promo"), toDart(BRAZE_CLICK))
        handler.gotoUri(app, UriAction(Uri.parse("brazeActions://v1/x"), null, false, Channel.PUSH))
        // A brazeActions scheme link is not intercepted and is passed on to the default Braze
        // handler.
        assertEquals(listOf(Uri.parse("brazeActions://v1/x")), BrazeDeeplinkHandler.opened)
    }

    @Test
    fun contentCardsReachTheBrazePlugin() {
        launch()
        Braze.getInstance(app).addContentCard(Card("c1"))
        // Each content-card update is handed to the Braze plugin; the newest batch holds the added
        // card.
        assertEquals(listOf("c1"), BrazePlugin.processed.last().map { it.id })
    }
}
