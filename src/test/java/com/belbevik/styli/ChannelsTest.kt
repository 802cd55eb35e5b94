/*
 * Runs the app's platform method channels end to end under Robolectric and checks both the reply
 * and what each analytics or messaging SDK recorded. Each test launches the activity through the
 * shared AppTest helpers and sends a method call by channel name with call(). The reply's value
 * carries a success result and its kind names an error reply. Several SDK classes keep static
 * logs, such as FirebaseAnalytics.logged, AppEventsLogger.logged and HiAnalyticsInstance.logged,
 * and the assertions read them by position and count.
 */
package com.belbevik.styli

import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Bundle
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.appboy.models.cards.Card
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.huawei.hms.analytics.HiAnalyticsInstance
import com.huawei.hms.push.HmsMessaging
import io.branch.referral.Branch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ChannelsTest : AppTest() {
    /**
     * Channel name shared by the analytics tests, spelled exactly as the app registers it, because
     * a mismatch would leave every call unanswered.
     */
    private val ga = "com.belbevik.styli/firbaseGA/method"

    @Test
    fun appStartWiresTheServices() {
        launch()
        val braze = Braze.getInstance(app)
        val metadata = Branch.getInstance().requestMetadata
        // The backslash stops Kotlin string templating, so the metadata key literally begins with
        // a dollar sign and must match the key that startup writes the Braze device id under.
        assertEquals(braze.deviceId, metadata["\$braze_install_id"])
        assertTrue(metadata["\$google_analytics_client_id"]!!.isNotEmpty())
        assertTrue(braze.imageLoader is GlideBrazeImageLoader)
        assertTrue(BrazeActivityLifecycleCallbackListener.events.contains("resumed MainActivity"))
        assertEquals(1800000L, FirebaseAnalytics.getInstance(app).sessionTimeoutDuration)
        // nextStartedService removes and returns the oldest recorded service start, so this passes
        // only if ChangeAppIconService is the first service started on a device without HMS.
        assertEquals(ChangeAppIconService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun hmsDeviceStartsHuaweiServicesAndRegistersTheToken() {
        // Installing the HMS core package switches startup to the Huawei path, where
        // HmsPushService is started first instead of ChangeAppIconService.
        install("com.huawei.hwid")
        launch()
        assertTrue(HmsMessaging.getInstance(app).isPushOn)
        assertEquals(HmsPushService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // The push token reaches Braze asynchronously, so the check polls for up to 2000 ms rather
        // than asserting at once.
        assertTrue(idleUntil(2000) { Braze.getInstance(app).registeredPushToken != null })
        call(ga, "signup", JSONObject(mapOf("method" to "mail")).toString())
        // single() also proves that exactly one event reached HiAnalytics, and no other path
        // logged the signup event a second time.
        assertEquals("signup", HiAnalyticsInstance.logged.single().first)
    }

    @Test
    fun initialLinkIsAnsweredOnce() {
        launch("https://shop.example/p/1")
        assertTrue(app is MyFlutterApplication)
        assertEquals("https://shop.example/p/1", call("com.belbevik.styli/deepLink/method", "initialLink").value)
        // The second request gets no typed reply, so the launch link is handed out only once. A
        // relaunch without a link then answers an empty string rather than the old link.
        assertNull(call("com.belbevik.styli/deepLink/method", "initialLink").kind)
        launch()
        assertEquals("", call("com.belbevik.styli/deepLink/method", "initialLink").value)
    }

    @Test
    fun facebookEventsReachTheLogger() {
        launch()
        val channel = "com.belbevik.styli/facebookbDPA/method"
        // price is a Double and numItems an Int; the final call shows that an Int price makes the
        // handler answer error and log nothing.
        val item = mapOf("name" to "dress", "content" to "product", "contentID" to "42", "currency" to "AED", "price" to 99.5,
            "numItems" to 2, "paymentInfoAvailable" to true, "searchKeyword" to "red", "success" to true, "registrationMethod" to "mail")
        val events = listOf("View Content", "Add to Cart", "Initiate Checkout", "Purchase", "Search", "Add to Wishlist",
            "Complete Registration", "Add Payment Info")
        // Every display name is answered with the same confirmation text. The loop logs in list
        // order, which is what the index-based checks below rely on.
        events.forEach { assertEquals("DPA event logged!", call(channel, it, item).value) }
        assertEquals(listOf("fb_mobile_content_view", "fb_mobile_add_to_cart", "fb_mobile_initiated_checkout", "fb_mobile_purchase",
            "fb_mobile_search", "fb_mobile_add_to_wishlist", "fb_mobile_complete_registration", "fb_mobile_add_payment_info"),
            AppEventsLogger.logged.map { it.name })
        // Index 3 is the Purchase call, whose value 99.5 and currency come from the price and
        // currency entries, and fb_num_items 2 from numItems.
        val purchase = AppEventsLogger.logged[3]
        assertEquals(99.5, purchase.value, 0.0)
        assertEquals("AED", purchase.currency)
        assertEquals(2, purchase.params.getInt("fb_num_items"))
        // The content type is taken from the name entry, so it is dress rather than product.
        assertEquals("dress", AppEventsLogger.logged[0].params.getString("fb_content_type"))
        // Clearing the log isolates the failing call, so the emptiness check covers only that
        // call.
        AppEventsLogger.logged.clear()
        assertEquals("error", call(channel, "View Content", item + ("price" to 99)).kind)
        assertTrue(AppEventsLogger.logged.isEmpty())
    }

    @Test
    fun analyticsEventsAreConvertedAndLogged() {
        launch()
        // The first item has a fractional index and a text list_position, and the second has a
        // boolean index, which exercises each long conversion in one event.
        val items = """[{"item_id":"1","index":2.9,"list_position":"4"},{"item_id":"2","index":true}]"""
        assertEquals("", call(ga, "view_item_list", """{"item_list":"home","items":$items}""").value)
        // A promotion_impressions case turns the promotions array into a Bundle list while keeping
        // view_item as the event name.
        call(ga, "view_item", """{"custom_event_case":"promotion_impressions","promotions":[{"id":"p1"}]}""")
        // A single items object, rather than an array, is stored as one Bundle, and its text index
        // 7 still becomes a long.
        call(ga, "view_item", """{"items":{"item_id":"3","index":"7"},"event_label":"pdp"}""")
        call(ga, "purchase", """{"items":$items,"value":10.0,"shipping":1.0}""")
        call(ga, "wishlist_open", """{"screen":"pdp"}""")
        // Malformed JSON still answers an empty string, but it logs nothing. Seven calls produce
        // only the five events asserted below.
        assertEquals("", call(ga, "view_item", "{not json").value)
        // A map argument rather than a JSON string is likewise answered without logging.
        call(ga, "view_item", mapOf("items" to "x"))
        val logged = FirebaseAnalytics.logged
        assertEquals(listOf("view_item_list", "view_item", "view_item", "purchase", "wishlist_open"), logged.map { it.first })
        // Worked conversion: index 2.9 truncates to 2, the text 4 becomes 4, and true becomes 1.
        val first = logged[0].second.getParcelableArrayList<Bundle>("items")!!
        assertEquals(2L, first[0].getLong("index"))
        assertEquals(4L, first[0].getLong("list_position"))
        assertEquals(1L, first[1].getLong("index"))
        assertEquals("p1", logged[1].second.getParcelableArrayList<Bundle>("promotions")!![0].getString("id"))
        assertEquals(7L, logged[2].second.getBundle("items")!!.getLong("index"))
        assertEquals("pdp", logged[2].second.getString("event_label"))
        assertEquals(10.0, logged[3].second.getDouble("value"), 0.0)
        assertEquals("pdp", logged[4].second.getString("screen"))
        // Without the HMS package, events go only to Firebase.
        assertTrue(HiAnalyticsInstance.logged.isEmpty())
    }

    @Test
    fun pageNameIsLoggedAsScreenName() {
        launch()
        assertEquals("", call("com.belbevik.styli/firbaseGA/page/method", "pageName", "Home").value)
        // An Int page name is answered with an empty string but logged nowhere, as single() below
        // proves.
        assertEquals("", call("com.belbevik.styli/firbaseGA/page/method", "pageName", 3).value)
        assertEquals("Home", FirebaseAnalytics.logged.single().second.getString("screen_name"))
    }

    @Test
    fun playServicesAnswersFollowTheDevice() {
        launch()
        // Availability is answered as the text false, not a boolean. Without Play services both
        // ids are empty strings.
        assertEquals("false", call("com.belbevik.styli/google/gms-service", "hasGmsService").value)
        assertEquals("", call("com.belbevik.styli/adId/event", "getAdId").value)
        assertEquals("", call("com.belbevik.styli/adId/event", "getAppSetId").value)
        install("com.google.android.gms")
        assertEquals("true", call("com.belbevik.styli/google/gms-service", "hasGmsService").value)
        // Once Play services are present, both ids are non-empty and repeat unchanged on the next
        // call.
        val appSetId = call("com.belbevik.styli/adId/event", "getAppSetId").value as String
        assertTrue(appSetId.isNotEmpty())
        assertEquals(appSetId, call("com.belbevik.styli/adId/event", "getAppSetId").value)
        val adId = call("com.belbevik.styli/adId/event", "getAdId").value as String
        assertTrue(adId.isNotEmpty())
        assertEquals(adId, call("com.belbevik.styli/adId/event", "getAdId").value)
    }

    @Test
    fun chosenIconIsEnabledWhenTheTaskIsRemoved() {
        launch()
        assertEquals("", call("com.belbevik.styli/appIcon/method", "setAppIcon", "").value)
        assertNull(call("com.belbevik.styli/appIcon/method", "setAppIcon", 1).kind)
        // The chosen icon takes effect only when the task is removed. The service is therefore
        // built and given onTaskRemoved with a null intent.
        Robolectric.buildService(ChangeAppIconService::class.java).create().get().onTaskRemoved(null)
        // Reads the enabled state of an activity alias named by its suffix after the package.
        fun state(alias: String) = app.packageManager.getComponentEnabledSetting(ComponentName(app, "com.belbevik.styli$alias"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(".MainActivityIn"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(".MainActivity"))
        // Choosing default and removing the task again re-enables the .MainActivity alias.
        call("com.belbevik.styli/appIcon/method", "setAppIcon", "default")
        Robolectric.buildService(ChangeAppIconService::class.java).create().get().onTaskRemoved(null)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(".MainActivity"))
    }

    @Test
    fun unreadCountFollowsTheContentCards() {
        launch()
        // With no content cards the count is 0. Of the two cards added next, only the one not
        // marked viewed is counted, giving 1.
        assertEquals(0, call("com.belbevik.styli/notification", "unread_notification").value)
        Braze.getInstance(app).addContentCard(Card("a"))
        Braze.getInstance(app).addContentCard(Card("b").apply { isViewed = true })
        assertEquals(1, call("com.belbevik.styli/notification", "unread_notification").value)
    }

    @Test
    fun helperChannelsAnswerAsWritten() {
        launch()
        assertEquals("", call("com.belbevik.styli/device/fingerPrint/method", "getDeviceFingerprint").value)
        assertNull(call("flutter.native/helper", "helloFromNativeCode").kind)
        assertNull(call("com.belbevik.styli/payment", "startPayment").kind)
    }

    @Test
    fun amplitudeExperimentEvaluatesTheUsersFlags() {
        launch()
        val channel = "amplitude_experiment"
        // init errors unless the map carries api_key; a key entry alone is rejected.
        assertEquals("error", call(channel, "init", mapOf("key" to "k")).kind)
        assertEquals("Init success", call(channel, "init", mapOf("api_key" to "k")).value)
        // The flag decision depends on the user properties passed, giving true for country AE and
        // false for IN. It is answered as text.
        assertEquals("true", call(channel, "experiment_variant", mapOf("user_properties" to mapOf("country" to "AE"))).value)
        assertEquals("false", call(channel, "experiment_variant", mapOf("user_properties" to mapOf("country" to "IN"))).value)
        // all_variant answers a JSON string keyed by flag name, and each entry holds a value and a
        // payload chosen by the user properties.
        val all = JSONObject(call(channel, "all_variant", mapOf("user_properties" to mapOf("platform" to "android"))).value as String)
        assertEquals("treatment", all.getJSONObject("new_checkout").getString("value"))
        assertEquals("off", all.getJSONObject("flag_key").getString("value"))
        val other = JSONObject(call(channel, "all_variant", mapOf("user_properties" to mapOf("platform" to "ios"))).value as String)
        assertEquals("free shipping, 2 days", other.getJSONObject("new_checkout").getString("payload"))
        // user_properties must be a map; text makes both evaluation methods answer error.
        assertEquals("error", call(channel, "experiment_variant", mapOf("user_properties" to "x")).kind)
        assertEquals("error", call(channel, "all_variant", mapOf("user_properties" to "x")).kind)
        assertEquals(true, call(channel, "clear").value)
    }
}
