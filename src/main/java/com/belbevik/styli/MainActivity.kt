/*
 * Hosts the Flutter UI and connects Dart to native analytics, marketing, push and deep-link SDKs.
 * configureFlutterEngine starts those SDKs and registers one method channel per feature, each
 * dispatching on call.method to a private handler, plus event channels whose sinks are kept in
 * fields. Links from the launch intent, later intents, Branch, Facebook deferred app links and
 * Huawei app linking all end in pushDeeplink, which sends on the deep-link sink or keeps one
 * pending string until Dart starts listening. Analytics requests arrive as JSON strings, become
 * Bundles and are logged to Firebase and, when HMS is available, to Huawei Analytics. onStart and
 * onResume recreate the Facebook logger that the DPA methods need, and onPause and onResume report
 * lifecycle strings to Dart.
 */
package com.belbevik.styli

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.work.WorkManager
import com.adjust.sdk.flutter.AdjustSdk
import com.appboy.enums.Channel
import com.appboy.models.cards.Card
import com.braze.Braze
import com.braze.IBrazeDeeplinkHandler
import com.braze.brazeplugin.BrazePlugin
import com.braze.events.ContentCardsUpdatedEvent
import com.braze.events.IEventSubscriber
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.actions.NewsfeedAction
import com.braze.ui.actions.UriAction
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.facebook.applinks.AppLinkData
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.analytics.Fields
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdClient
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.huawei.agconnect.AGConnectInstance
import com.huawei.agconnect.applinking.AGConnectAppLinking
import com.huawei.agconnect.applinking.ResolvedLinkData
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsInstance
import com.huawei.hms.analytics.HiAnalyticsTools
import com.huawei.hms.push.HmsMessaging
import com.belbevik.styli.utils.StyliApplinksUtils
import com.belbevik.styli.utils.StyliUtils
import io.branch.referral.Branch
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.loader.FlutterLoader
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Currency
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity itself is the stream handler of DEEP_LINK_EVENT_CHANNEL: its own onListen and
 * onCancel, near the end of the class, set and clear deepLinkEventSink, while the other event
 * channels get anonymous handlers.
 */
class MainActivity: FlutterActivity(), EventChannel.StreamHandler {

    /**
     * Channel names; each must equal the name the Dart side uses for the same channel, or calls
     * and events never meet. configureFlutterEngine creates the channels on the engine's
     * messenger, except BRAZE_CLICK_EVENT, which is created anew each time a click or deeplink
     * extra is forwarded.
     */
    private val GOOGLE_GMS_SERVICE_METHOD = "com.belbevik.styli/google/gms-service"
    private val LIFECYCLE_EVENT_CHANNEL = "com.belbevik.styli/lifecycle/event"
    private val DEEP_LINK_CHANNEL="com.belbevik.styli/deepLink/method"
    /**
     * Used both as the channel name and as the method name passed to invokeMethod, so Dart sees a
     * call whose method equals this same string.
     */
    private val BRAZE_CLICK_EVENT="com.belbevik.styli/deepLink/braze/method"
    private val DEVICE_FINGERPRINT_METHOD = "com.belbevik.styli/device/fingerPrint/method"
    private val DEEP_LINK_EVENT_CHANNEL = "com.belbevik.styli/deepLink/event"
    private val FIREBASE_GA_METHOD = "com.belbevik.styli/firbaseGA/method"
    private val FIREBASE_GA_PAGE_METHOD = "com.belbevik.styli/firbaseGA/page/method"
    private val PAYMENT_CHANNEL = "com.belbevik.styli/payment"
    private val FB_DPA_CHANNEL = "com.belbevik.styli/facebookbDPA/method"
    private val APP_ICON_METHOD = "com.belbevik.styli/appIcon/method"
    private val AD_ID_EVENT_CHANNEL = "com.belbevik.styli/adId/event"
    private val CHANNEL ="flutter.native/helper"
    private val UNREAD_NOTIFICATION_COUNT = "com.belbevik.styli/notification"
    private val APPBOY_CLICK_EVENT_CHANNEL = "com.belbevik.styli/appBoyClick/event"
    private val NEW_NOTIFICATION_COUNT_EVENT = "com.belbevik.styli/notification/event"
    private val NOTIFICATION_PERMISSION_METHOD = "com.belbevik.styli/notification/permission"
    /**
     * Data URI of the launch intent, read by Dart through initialLink. It starts as "", so when
     * the launch intent carries no data the first initialLink call is answered with an empty
     * string; after any answer it becomes null.
     */
    var startString: String? = ""

    /**
     * Result of the latest startPayment call; a newer call replaces it, and onStartPaymentCall
     * itself sends no reply.
     */
    var paymentResult: MethodChannel.Result? = null
    /**
     * Result of the latest helloFromNativeCode call, replaced on each call.
     */
    var global_result: MethodChannel.Result? = null

    /**
     * Recreated in onStart and onResume. The log*Event methods dereference it with !!, so one of
     * those callbacks must have run before any DPA call or the call throws.
     */
    var logger:AppEventsLogger? = null
    /**
     * Built lazily by getDefaultTracker from sAnalytics, which configureFlutterEngine assigns
     * before the first getDefaultTracker call.
     */
    private var sTracker: Tracker? = null
    private var sAnalytics: GoogleAnalytics? = null
    /**
     * Assigned in configureFlutterEngine before any analytics channel is registered, so every
     * handler that logs through it runs after initialisation; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Assigned only when HMS is available; each use sits behind the same isHmsAvailable check,
     * which keeps the uninitialised property from being read on devices without HMS.
     */
    private lateinit var hiInstance: HiAnalyticsInstance
    /**
     * Created in onListen once Dart listens for deep links; onNewIntent passes ACTION_VIEW intents
     * to it while it exists.
     */
    var linksReceiver: BroadcastReceiver? = null

    /**
     * Kept so the same subscriber can be removed in onDestroy and before a fresh subscription is
     * made.
     */
    var mContentCardsUpdatedSubscriber: IEventSubscriber<ContentCardsUpdatedEvent>? = null

    /**
     * Only helloFromNativeCode is handled: the result is stored in global_result before
     * sendRequest runs. Any other method name on this channel gets no reply from here.
     */
    private fun onHelloFromNativeCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "helloFromNativeCode") {
            global_result = result
            sendRequest()
        }
    }

    /**
     * Stores the icon choice under key icon in the private appIcon preferences and echoes the
     * argument back. Only a String argument for the setAppIcon method is handled; other arguments
     * or method names get no reply.
     */
    private fun setAppIcon(call: MethodCall, result: MethodChannel.Result){
        val arg = call.arguments
        if(!TextUtils.isEmpty(call.method)){
            if(call.method == "setAppIcon"){
                if(arg != null && arg is String){
                    Log.i("App icon", " $arg")
                    val pref: SharedPreferences =
                        this.getSharedPreferences(
                            "appIcon",
                            Context.MODE_PRIVATE
                        )
                    val editor = pref.edit()

                    // A blank argument selects .MainActivityIn and anything else .MainActivity;
                    // for example "" or "  " stores .MainActivityIn, while "dark" stores
                    // .MainActivity.
                    if(arg.isBlank()) editor.putString("icon", ".MainActivityIn")
                    else editor.putString("icon", ".MainActivity")

                    // apply writes to disk asynchronously, so the reply below is sent without
                    // waiting for the write.
                    editor.apply()
                    result.success(arg)
                }
            }
        }
    }

    /**
     * Maps a Dart map to one Facebook App Events call chosen by the method name, then replies with
     * a fixed string. A non-map argument or an unknown method name logs nothing but still gets the
     * reply. The typed casts throw when a key is missing or has another type: a price sent from
     * Dart as the int 20 arrives as Int and fails the Double cast, and the exception leaves the
     * handler before the reply.
     */
    private fun onFacebookDpaCall(call: MethodCall, result: MethodChannel.Result) {
        val arg = call.arguments

        if(arg != null && arg is Map<*, *>)
        {
            var myJson: Map<*, *>? = null
            try {
                myJson = arg
            } catch (e: Exception) {
            }

            if (myJson != null) {
                // Method names are matched exactly, spaces and capitals included, so "add to cart"
                // falls through and logs nothing.
                when(call.method){
                    "View Content" -> {
                        val content = myJson["name"] as String?
                        val contentData = myJson["content"] as String?
                        val contentID = myJson["contentID"] as String?
                        val currency = myJson["currency"] as String?
                        val price = myJson["price"] as Double
                        logViewContentEvent(content, contentData, contentID, currency, price)

                    }
                    "Add to Cart" -> {
                        val content = myJson["content"] as String?
                        val contentData = myJson["contentID"] as String?
                        val contentID = myJson["name"] as String?
                        val currency = myJson["currency"] as String?
                        val price = myJson["price"] as Double
                        logAddToCartEvent(content, contentData, contentID, currency, price)
                    }
                    "Initiate Checkout" -> {
                        val content = myJson["content"] as String?
                        val contentData = myJson["contentID"] as String?
                        val contentID = myJson["name"] as String?
                        val numItems = myJson["numItems"] as Int
                        // numItems must arrive as Int; the standard codec sends Dart ints that
                        // exceed 32 bits as Long, which fails this cast, and paymentInfoAvailable
                        // must be a real Boolean.
                        val paymentInfoAvailable = myJson["paymentInfoAvailable"] as Boolean
                        val currency = myJson["currency"] as String?
                        val price = myJson["price"] as Double
                        logInitiateCheckoutEvent(content, contentData, contentID, numItems, paymentInfoAvailable, currency, price)
                    }
                    "Purchase" -> {
                        val params = Bundle()
                        for (item in myJson.entries) {
                            val key = item.key as String
                            val stringValue = item.value
                            if (stringValue == null) continue
                            if(stringValue is String) {
                                params.putString(key, stringValue)
                            }
                            else if(stringValue is Int) {
                                params.putInt(key, stringValue)
                            }
                            else if(stringValue is Double) {
                                params.putDouble(key, stringValue)
                            }
                            else if(stringValue is Boolean) {
                                params.putBoolean(key, stringValue)
                            }
                        }
                        // Only price, currency, contentID, name and numItems reach
                        // logPurchaseEvent; price must be a Double here and currency a valid ISO
                        // 4217 code there.
                        val price = myJson["price"] as Double
                        val currency = myJson["currency"] as String?
                        val content = myJson["contentID"] as String?
                        val contentID = myJson["name"] as String?
                        val numItems = myJson["numItems"] as Int

                        logPurchaseEvent(price, currency, content, contentID, numItems)
                    }
                    "Search" -> {
                        val content = myJson["name"] as String?
                        val contentData = myJson["content"] as String?
                        val contentID = myJson["contentID"] as String?
                        val searchString = myJson["searchKeyword"] as String?
                        val success = myJson["success"] as Boolean
                        logSearchEvent(content, contentData, contentID, searchString, success)
                    }

                    "Add to Wishlist" -> {
                        val content = myJson["content"] as String?
                        val contentData = myJson["contentID"] as String?
                        val contentID = myJson["name"] as String?
                        val currency = myJson["currency"] as String?
                        val price = myJson["price"] as Double
                        logAddToWishlistEvent(content, contentData, contentID, currency, price)
                    }
                    "Complete Registration" -> {
                        // A missing registrationMethod becomes null, which putString accepts, so
                        // the event is still logged without that value.
                        val registrationMethod = myJson["registrationMethod"] as String?

                        logCompleteRegistrationEvent(registrationMethod)
                    }
                    "Add Payment Info" -> {
                        val success = myJson["success"] as Boolean

                        logAddPaymentInfoEvent(success)
                    }
                }
            }
        }
        // Reached for every argument shape that does not throw above, including unknown methods
        // and non-map arguments.
        result.success("DPA event logged!")
    }

    /**
     * Logs the price as the event's value to sum, with content type, id and currency as
     * parameters.
     */
    fun logViewContentEvent(contentType: String?, contentData: String?, contentId: String?, currency: String?, price: Double) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId)
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
        logger!!.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, price, params)
    }

    fun logAddToCartEvent(contentType: String?, contentData: String?, contentId: String?, currency: String?, price: Double) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType)
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
        logger!!.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, price, params)
    }

    fun logAddToWishlistEvent(contentType: String?, contentData: String?, contentId: String?, currency: String?, price: Double) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType)
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
        logger!!.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, price, params)
    }

    /**
     * Unlike the other content events, no value to sum is given. The Boolean success is flattened
     * to 1 or 0 because the parameter is sent as an int, so true arrives as 1.
     */
    fun logSearchEvent(contentType: String?, contentData: String?, contentId: String?, searchString: String?, success: Boolean) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType)
        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, searchString)
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, if (success) 1 else 0)
        logger!!.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, params)
    }


    fun logInitiateCheckoutEvent(contentType: String?, contentData: String?, contentId: String?, numItems: Int, paymentInfoAvailable: Boolean, currency: String?, totalPrice: Double) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType)
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems)
        // Same 1 or 0 flattening: paymentInfoAvailable false is sent as 0.
        params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, if (paymentInfoAvailable) 1 else 0)
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
        logger!!.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, totalPrice, params)
    }

    fun logAddPaymentInfoEvent(success: Boolean) {
        val params = Bundle()
        // Uses the literal parameter key fb_success rather than an AppEventsConstants field.
        params.putInt("fb_success", if (success) 1 else 0)
        logger!!.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, params)
    }

    fun logPurchaseEvent(purchaseAmount: Double, currency: String?, contentId: String?, contentType: String?, numItems: Int) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType)
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems)
        // BigDecimal.valueOf goes through Double.toString, so 19.99 becomes exactly 19.99 rather
        // than its binary expansion. Currency.getInstance throws IllegalArgumentException for a
        // code that is not ISO 4217 and NullPointerException for null, and either exception leaves
        // onFacebookDpaCall before its reply.
        logger!!.logPurchase(BigDecimal.valueOf(purchaseAmount), Currency.getInstance(currency), params)
    }

    fun logCompleteRegistrationEvent(registrationMethod: String?) {
        val parameters = Bundle()
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod)
        logger!!.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters)
    }

    /**
     * Hands startString to Dart once: the first initialLink call gets it, and clearing it
     * afterwards means later initialLink calls skip the success call and get no reply.
     */
    private fun onInitialLinkCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "initialLink") {
            if (startString != null) result.success(startString)
            startString = null
        }
    }


    /**
     * Stores the result for a later answer and replies nothing here; a second startPayment call
     * replaces the stored one.
     */
    private fun onStartPaymentCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "startPayment") {
            paymentResult = result;
        }
    }

    @SuppressLint("MissingPermission")
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        EventChannel(flutterEngine.dartExecutor.binaryMessenger, DEEP_LINK_EVENT_CHANNEL).setStreamHandler(this)

        FlutterLoader().startInitialization(this)
        // Started without a result, so it only fills the adId cache that getAdId reads; a getAdId
        // call made before it finishes starts a task of its own.
        AdvertisingIdTask().execute()
        GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine)
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()

        // Installs the Braze deep-link handler and the content-card subscription before Dart can
        // call any channel.
        subscribeToContentCardsUpdatedEvent()

        mFirebaseAnalytics = Firebase.analytics
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
        // The Firebase session timeout is in milliseconds: 1800000 ends a session after 30 minutes of
        // inactivity, Firebase's own default.
        mFirebaseAnalytics.setSessionTimeoutDuration(1800000)

        // Everything Huawei-specific sits behind this check, including the only assignment of
        // hiInstance, so devices without HMS skip Huawei push, app linking and analytics entirely.
        if (StyliUtils.isHmsAvailable(this)) {
            HiAnalyticsTools.enableLog()
            hiInstance = HiAnalytics.getInstance(this)

            // Enable push service component and start the service.
            startService(Intent(this, HmsPushService::class.java))

            AGConnectInstance.initialize(this)

            HmsMessaging.getInstance(this).isAutoInitEnabled = true

            HmsMessaging.getInstance(this).turnOnPush()

            com.belbevik.styli.getToken(this)

            // Resolves the Huawei app link that opened the app, if any, and forwards it through
            // pushDeeplink; onResolvedLinkData expects a non-null result.
            AGConnectAppLinking.getInstance().getAppLinking(this)
                .addOnSuccessListener{ resolvedLinkData ->
                    onResolvedLinkData(resolvedLinkData)
                }
        }

        // sAnalytics must be set before getDefaultTracker, which dereferences it with !!.
        sAnalytics = GoogleAnalytics.getInstance(this)
        var googleAnalyticsClientId: String? = null

        val defaultTracker = getDefaultTracker()
        if (defaultTracker != null) googleAnalyticsClientId = defaultTracker.get(Fields.CLIENT_ID)
        // Passes the Google Analytics client id to Branch as request metadata under
        // $google_analytics_client_id; when the tracker has no client id nothing is set.
        if (googleAnalyticsClientId != null) Branch.getInstance().setRequestMetadata("\$google_analytics_client_id", googleAnalyticsClientId)
        // An app link found in the launch intent goes to pushDeeplink; if Dart is not listening
        // yet it is kept in pendingUrlString and replayed in onListen. Exceptions from the helper
        // are swallowed so a bad intent does not stop start-up.
        try {
            val intentData = StyliApplinksUtils.getTargetUrlFromInboundIntent(this, intent)
            if (intentData != null) {
                pushDeeplink(intentData.toString())
            }
        } catch (ex: Exception) {
        }


        val intent = intent
        val data = intent.data
        if (data != null) {
            // A password-creation link opened with ACTION_VIEW is handed to another app, and the
            // activity finishes when one exists; startString is still set on the next lines either
            // way.
            if (intent.action == Intent.ACTION_VIEW && isBrowserUrl(intent.dataString)) {
                forceOpenInBrowser(intent.dataString)
            }


            startString = data.toString()
        }

        // Null maps to the text "null", so the !! on the next line only ever sees a non-null
        // string.
        val splashMessage = if (startString == null) "null" else startString
        Log.d("startString", splashMessage!!)


        // Each feature gets its own channel and handler, and each handler checks call.method
        // itself; several leave a wrong method name without any reply, and none answers
        // notImplemented.
        MethodChannel(flutterEngine.dartExecutor, CHANNEL).setMethodCallHandler { call, result ->
            onHelloFromNativeCall(call, result)
        }

        MethodChannel(flutterEngine.dartExecutor, PAYMENT_CHANNEL).setMethodCallHandler { call, result ->
            onStartPaymentCall(call, result)
        }

        MethodChannel(flutterEngine.dartExecutor, DEEP_LINK_CHANNEL).setMethodCallHandler { call, result ->
            onInitialLinkCall(call, result)
        }

        MethodChannel(flutterEngine.dartExecutor, FB_DPA_CHANNEL).setMethodCallHandler { call, result ->
            onFacebookDpaCall(call, result)
        }

        MethodChannel(flutterEngine.dartExecutor, DEVICE_FINGERPRINT_METHOD).setMethodCallHandler { call, result ->
            onDeviceFingerprintCall(call, result)
        }

        MethodChannel(flutterEngine.dartExecutor, GOOGLE_GMS_SERVICE_METHOD).setMethodCallHandler { call, result ->
            onHasGmsServiceCall(call, result)
        }

        MethodChannel(flutterEngine.dartExecutor, APP_ICON_METHOD).setMethodCallHandler { call, result ->
            setAppIcon(call, result)
        }

        MethodChannel(flutterEngine.dartExecutor, FIREBASE_GA_METHOD).setMethodCallHandler { call, result ->
            onFirebaseGaCall(call, result)
        }
        MethodChannel(flutterEngine.dartExecutor, FIREBASE_GA_PAGE_METHOD).setMethodCallHandler { call, result ->
            onPageNameCall(call, result)
        }

        MethodChannel(flutterEngine.dartExecutor, AD_ID_EVENT_CHANNEL).setMethodCallHandler { call, result ->
            onAdIdOrAppSetIdCall(call, result)
        }

        MethodChannel(flutterEngine.dartExecutor, UNREAD_NOTIFICATION_COUNT).setMethodCallHandler { call, result ->
            onUnreadNotificationCall(call,result)
        }

        // The lifecycle sink has no pending buffer: paused or resumed events sent before Dart
        // listens are dropped by pushLifeCycleEvent.
        EventChannel(flutterEngine.dartExecutor, LIFECYCLE_EVENT_CHANNEL)
            .setStreamHandler(object : EventChannel.StreamHandler {
                override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                    lifecycleEventSink = events
                }

                override fun onCancel(arguments: Any?) {}
            })

        // On listen, a click that arrived while nobody listened is delivered at once, and
        // pushAppBoyButtonClick clears the pending slot.
        EventChannel(flutterEngine.dartExecutor, APPBOY_CLICK_EVENT_CHANNEL)
            .setStreamHandler(object : EventChannel.StreamHandler {
                override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                    appBoyClickEventSink = events
                    if (!TextUtils.isEmpty(pendingAppBoyClickData)) {
                        pushAppBoyButtonClick(pendingAppBoyClickData)
                    }
                }

                override fun onCancel(arguments: Any?) {}
            })
        // Same replay pattern for the newest pending notification payload; only one payload is
        // ever held.
        EventChannel(flutterEngine.dartExecutor, NEW_NOTIFICATION_COUNT_EVENT)
            .setStreamHandler(object : EventChannel.StreamHandler {
                override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                    newNotificationEventSink = events
                    if (!TextUtils.isEmpty(newNotificationData)) {
                        pushNewNotification(newNotificationData)
                    }
                }

                override fun onCancel(arguments: Any?) {}
            })
    }

    /**
     * getAdId answers from the adId cache when it holds a non-blank value, otherwise starts an
     * AdvertisingIdTask that answers when the lookup ends, with "" on failure. getAppSetId follows
     * the same cache-then-fetch pattern with apSetId. Other method names get no reply.
     */
    private fun onAdIdOrAppSetIdCall(call: MethodCall, result: MethodChannel.Result) {
        if(call.method == "getAdId") {
            // trim { it <= ' ' } strips spaces and control characters from both ends, so an id
            // made only of whitespace counts as missing and triggers a fresh lookup.
            if (!adId?.trim { it <= ' ' }.isNullOrEmpty()) {
                result.success(adId)
            }
            else {
                // The result travels as the task parameter and is answered in onPostExecute on the
                // main thread.
                AdvertisingIdTask().execute(result)
            }
        }
        else if(call.method == "getAppSetId") {
            // The app set ID is cached after the first successful lookup, so later calls skip the
            // client call. A failed lookup answers "", as getAdId does, and the next call tries again.
            if (!apSetId?.trim { it <= ' ' }.isNullOrEmpty()) {
                result.success(apSetId)
            }
            else {
                // The app set id comes from a Play services Task; listeners added without an
                // executor run on the main thread, so the result can be answered directly inside
                // them.
                val client : AppSetIdClient = AppSet.getClient(applicationContext)
                val appSetIdResult: Task<AppSetIdInfo> = client.getAppSetIdInfo()
                appSetIdResult.addOnSuccessListener(
                        OnSuccessListener<AppSetIdInfo> { appSetIdInfo ->
                            val id:String = appSetIdInfo.id
                            apSetId = id
                            result.success(id)
                        }
                    ).addOnFailureListener { result.success("") }
            }
        }
    }

    /**
     * Logs an event named screen_name whose screen_name parameter is the page name, through
     * defaultFirebaseAnalytics. A non-String or empty argument logs nothing, and the reply "" is
     * sent in every case, other method names included.
     */
    private fun onPageNameCall(call: MethodCall, result: MethodChannel.Result) {
        if (!TextUtils.isEmpty(call.method)) {
            val arg = call.arguments
            val pageName = if (arg is String) arg else ""
            if (call.method == "pageName" && !TextUtils.isEmpty(pageName)) {
                val params = Bundle()
                params.putString("screen_name", pageName)
                defaultFirebaseAnalytics("screen_name", params)
            }
        }
        result.success("")
    }

    /**
     * Answers only getDeviceFingerprint; other names are left without a reply.
     */
    private fun onDeviceFingerprintCall(call: MethodCall, result: MethodChannel.Result) {
        if (!TextUtils.isEmpty(call.method) && call.method == "getDeviceFingerprint") {
            getDeviceFingerprint(result)
        }
    }

    /**
     * Sink for Braze click events, plus the one click kept while no listener exists.
     */
    var appBoyClickEventSink: EventChannel.EventSink? = null
    var pendingAppBoyClickData: String? = null

    /**
     * Sink for new-notification events, plus the one payload kept while no listener exists.
     */
    var newNotificationEventSink: EventChannel.EventSink? = null
    var newNotificationData: String? = null

    /**
     * Delivers now when Dart listens, otherwise keeps the data for onListen. Only the newest
     * undelivered click survives: a second click before listening overwrites the first. Blank
     * strings are ignored and leave any pending value untouched.
     */
    private fun pushAppBoyButtonClick(data: String?) {
        if (null == data || data.trim { it <= ' ' }.isEmpty()) {
            return
        }
        if (appBoyClickEventSink != null) {
            appBoyClickEventSink!!.success(data)
            pendingAppBoyClickData = null
        } else {
            pendingAppBoyClickData = data
        }
    }

    /**
     * Same single-slot buffering as pushAppBoyButtonClick, applied to notification payloads.
     */
    private fun pushNewNotification(data: String?) {
        if (null == data || data.trim { it <= ' ' }.isEmpty()) {
            return
        }
        if (newNotificationEventSink != null) {
            newNotificationEventSink!!.success(data)
            newNotificationData = null
        } else {
            newNotificationData = data
        }
    }

    /**
     * Replaces Braze's deep-link handler and resubscribes to content-card updates, then asks for a
     * refresh whose outcome reaches BrazePlugin.processContentCards through the subscriber.
     */
    private fun subscribeToContentCardsUpdatedEvent() {
        val handler: IBrazeDeeplinkHandler = object : IBrazeDeeplinkHandler {
            override fun gotoUri(context: Context, uriAction: UriAction) {
                // Three cases in order: an extras key open_notification_page opens the system
                // notification settings for this app; any other non-empty URI that does not start
                // with brazeActions: goes to Dart; the rest, such as an empty URI or a Braze
                // action URI, falls back to the stock BrazeDeeplinkHandler.
                if (uriAction.extras != null && uriAction.extras!!
                        .containsKey("open_notification_page")
                ) {
                    val settingsIntent = Intent()
                    settingsIntent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    // NEW_TASK is set because the context handed in need not be an Activity, and
                    // starting an activity from a non-activity context without it can throw.
                    settingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // EXTRA_APP_PACKAGE is the documented extra from API 26 on; the plain
                    // app_package and app_uid extras are set as well for releases before it.
                    settingsIntent.putExtra("app_package", context.packageName)
                    settingsIntent.putExtra("app_uid", context.applicationInfo.uid)
                    settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                    context.startActivity(settingsIntent)
                } else if (uriAction.uri.toString()
                        .isNotEmpty() && !uriAction.uri.toString().startsWith("brazeActions:")
                ) {
                    // flutterEngine is dereferenced with !!, so a click handled while the activity
                    // has no attached engine throws here.
                    val messenger: BinaryMessenger = flutterEngine!!.dartExecutor.binaryMessenger
                    MethodChannel(
                        messenger,
                        BRAZE_CLICK_EVENT
                    ).invokeMethod(BRAZE_CLICK_EVENT, uriAction.uri.toString())
                } else {
                    BrazeDeeplinkHandler().gotoUri(context, uriAction)
                }
            }

            // News feed actions are ignored.
            override fun gotoNewsFeed(context: Context, newsfeedAction: NewsfeedAction) {
            }

            // Both factory methods return a plain UriAction; the string version uses Uri.parse,
            // which does not validate, so any string yields an action.
            override fun createUriActionFromUri(
                uri: Uri,
                extras: Bundle?,
                openInWebView: Boolean,
                channel: Channel
            ): UriAction {
                return UriAction(uri, extras, openInWebView, channel)
            }

            override fun createUriActionFromUrlString(
                url: String,
                extras: Bundle?,
                openInWebView: Boolean,
                channel: Channel
            ): UriAction? {
                val uri = Uri.parse(url)
                return UriAction(uri, extras, openInWebView, channel)
            }

            // No extra intent flags are requested for any purpose.
            override fun getIntentFlags(intentFlagPurpose: IBrazeDeeplinkHandler.IntentFlagPurpose): Int {
                return 0
            }

        }
        // The setter is static, so the handler installed by the most recently configured activity,
        // with its flutterEngine, is the one Braze uses process-wide.
        BrazeDeeplinkHandler.setBrazeDeeplinkHandler(handler)

        // Removing the earlier subscriber first keeps repeated calls on one activity from
        // registering twice; on the first call the field is still null.
        Braze.getInstance(context)
            .removeSingleSubscription(mContentCardsUpdatedSubscriber, ContentCardsUpdatedEvent::class.java)

        // Each update passes the full card list on to the Flutter Braze plugin.
        mContentCardsUpdatedSubscriber = IEventSubscriber { event ->
            // Handle ContentCardsUpdatedEvent event
            BrazePlugin.processContentCards(event.allCards as ArrayList<Card>)

        }
        Braze.getInstance(context)
            .subscribeToContentCardsUpdates(mContentCardsUpdatedSubscriber!!)
        // The refresh answer arrives through the subscriber registered just above, which is why
        // the request comes after the subscription.
        Braze.getInstance(context).requestContentCardsRefresh(false)
    }

    /**
     * Called from the Huawei app-linking success listener; the !! means a null result throws
     * instead of being skipped.
     */
    private fun onResolvedLinkData(resolvedLinkData: ResolvedLinkData?) {
        pushDeeplink(resolvedLinkData!!.getDeepLink().toString())
    }

    fun isBrowserUrl(uri: String?): Boolean {
        val re = ("^(http|https)://\\w+.*(/customer/account/createPassword).*").toRegex()
        return uri != null && re.containsMatchIn(uri)
    }

    // Offers the URL to every other app that can view it and closes this activity
    fun forceOpenInBrowser(dataString: String?) {
        // Null or blank strings return before any package lookup.
        if(dataString == null || dataString.trim { it <= ' ' }.isEmpty()) return

        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(dataString)

        //Find available browsers
        val pm = packageManager
        // Lists every activity that can view the URL, this app's own entries included; the loop
        // drops those so the chooser never offers this app again.
        val activities = pm.queryIntentActivities(intent, 0)
        val openInApps = ArrayList<Intent>()
        val appId = applicationContext.packageName
        for (app in activities) {
            val pkg = app.activityInfo.packageName
            if (appId != pkg) {
                val intentX = Intent(Intent.ACTION_VIEW)
                intentX.setDataAndType(intent.data, intent.type)
                // The template intent has no package set, so setPackage receives null and only the
                // explicit component picks the target.
                intentX.setPackage(intent.getPackage())
                intentX.component = ComponentName(pkg, app.activityInfo.name)
                openInApps.add(intentX)
            }
        }
        // The first candidate becomes the chooser target and the rest go in EXTRA_INITIAL_INTENTS,
        // so all of them are shown; with two browsers, one is the target and one the extra.
        if (openInApps.size > 0) {
            val serviceIntent = openInApps.removeAt(0)
            val chooserIntent = Intent.createChooser(serviceIntent, "Open with")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, openInApps.toTypedArray())
            startActivity(chooserIntent)

            // The activity closes only when another app was offered the link; with no candidates
            // nothing happens and it stays open.
            finish()
        }
    }

    /**
     * Swaps the handler of eventChannel so that, when Dart listens, a receiver is built on the new
     * sink and fed the given intent at once; eventChannel is dereferenced with !!.
     */
    fun createLinkReceiver(intent: Intent?) {
        eventChannel!!.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                Log.v("DEEP_LINK_EVENT", "linksReceiver intialized!")
                linksReceiver = createChangeReceiver(events!!)
                linksReceiver!!.onReceive(this@MainActivity, intent)
            }

            override fun onCancel(arguments: Any?) {
            }
        })

    }

    /**
     * Removing the subscription stops Braze from delivering content-card updates to an activity
     * that no longer exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        Braze.getInstance(context)
            .removeSingleSubscription(mContentCardsUpdatedSubscriber, ContentCardsUpdatedEvent::class.java)
    }

    /**
     * Parses the String argument as JSON and routes by method name to one of the analytics
     * helpers, or to defaultFirebaseAnalytics for any other name. The whole JSON object, minus its
     * items or promotions array, travels along as extra parameters. Parsing failures log nothing,
     * any other exception is printed, and the reply "" is sent in every case.
     */
    private fun onFirebaseGaCall(call: MethodCall, result: MethodChannel.Result) {

        // Kept in a field, although the reply is also sent directly at the end of this method.
        firebaseGaResult = result
        try {
            val arg = call.arguments

            if (!TextUtils.isEmpty(call.method) && arg != null && arg is String) {

                var myJson: JSONObject? = null
                try {
                    // Invalid JSON leaves myJson null, so nothing is logged but the reply is still
                    // sent.
                    myJson = JSONObject(arg)
                } catch (e: Exception) {
                }

                if (myJson != null) {
                    when (call.method) {
                        "view_item_list", "view_search_results" ->  productImpressionAnalytics(
                            StyliUtils.replaceAllKeyWithLong(StyliUtils.replaceAllKeyWithLong(StyliUtils.decodedJsonArray(myJson.optJSONArray("items")) as ArrayList<Bundle?>, "index"),"list_position") as ArrayList<Bundle>?,
                            myJson.optString("item_list"),
                            call.method == "view_search_results",
                            StyliUtils.decodedJsonObject(myJson).also { extra -> extra.remove("items") }
                        )
                        "view_item" -> {
                            // view_item carries two shapes: custom_event_case
                            // promotion_impressions sends the promotions array, anything else a
                            // single item object under items.
                            if(myJson.optString("custom_event_case") == "promotion_impressions")
                                promotionImpressionAnalytics(
                                    StyliUtils.decodedJsonArray(myJson.optJSONArray("promotions")) as ArrayList<Bundle>,
                                    StyliUtils.decodedJsonObject(myJson).also { extra -> extra.remove("promotions") }
                                )
                            else
                                viewItemAnalytics(
                                    myJson.optString("event_category"),
                                    myJson.optString("event_action"),
                                    myJson.optString("event_label"),
                                    StyliUtils.replaceKeyWithLong(StyliUtils.replaceKeyWithLong(StyliUtils.decodedJsonObject(myJson.optJSONObject("items")), "index"),"list_position"),
                                    StyliUtils.decodedJsonObject(myJson).also { extra -> extra.remove("items") }
                                )
                        }

                        "select_content" -> {
                            // select_content has the same split, keyed by custom_event_case
                            // promotion_selections.
                            if(myJson.optString("custom_event_case") == "promotion_selections")
                                promotionSelectionAnalytics(
                                    StyliUtils.decodedJsonArray(myJson.optJSONArray("promotions")) as ArrayList<Bundle>,
                                    myJson.optString("item_id"),
                                    StyliUtils.decodedJsonObject(myJson).also { extra -> extra.remove("promotions") }
                                )
                            else
                                selectContentAnalytics(
                                    myJson.optString("event_category"),
                                    myJson.optString("event_action"),
                                    myJson.optString("event_label"),
                                    myJson.optString("item_list"),
                                    StyliUtils.replaceKeyWithLong(StyliUtils.replaceKeyWithLong(StyliUtils.decodedJsonObject(myJson.optJSONObject("items")), "index"),"list_position"),
                                    StyliUtils.decodedJsonObject(myJson).also { extra -> extra.remove("items") }
                                )
                        }

                        "add_to_cart" -> addToCartAnalytics(myJson.optString("event_category"),
                            myJson.optString("event_action"),
                            myJson.optString("event_label"),
                            StyliUtils.replaceKeyWithLong(StyliUtils.replaceKeyWithLong(StyliUtils.decodedJsonObject(myJson.optJSONObject("items")), "index"),"list_position"),
                            StyliUtils.decodedJsonObject(myJson).also { extra -> extra.remove("items") }
                        )

                        "remove_from_cart" -> removeCartAnalytics(myJson.optString("event_category"),
                            myJson.optString("event_action"),
                            myJson.optString("event_label"),
                            StyliUtils.replaceKeyWithLong(StyliUtils.replaceKeyWithLong(StyliUtils.decodedJsonObject(myJson.optJSONObject("items")), "index"),"list_position"),
                            StyliUtils.decodedJsonObject(myJson).also { extra -> extra.remove("items") }
                        )

                        "begin_checkout" -> beginCheckout(myJson.optString("event_category"),
                            myJson.optString("event_action"),
                            myJson.optString("event_label"),
                            StyliUtils.replaceAllKeyWithLong(StyliUtils.replaceAllKeyWithLong(StyliUtils.decodedJsonArray(myJson.optJSONArray("items")) as ArrayList<Bundle?>, "index"),"list_position") as ArrayList<Bundle>?,
                            myJson.optDouble("value"),
                            myJson.optString("coupon"),
                            myJson.optInt("total_items"),
                            StyliUtils.decodedJsonObject(myJson).also { extra -> extra.remove("items") }
                        )

                        "purchase" -> purchaseAnalytics(myJson.optString("event_category"),
                            myJson.optString("event_action"),
                            myJson.optString("event_label"),
                            StyliUtils.replaceAllKeyWithLong(StyliUtils.replaceAllKeyWithLong(StyliUtils.decodedJsonArray(myJson.optJSONArray("items")) as ArrayList<Bundle?>, "index"),"list_position") as ArrayList<Bundle>?,
                            myJson.optDouble("value"),
                            myJson.optString("coupon"),
                            myJson.optInt("total_items"),
                            "",
                            myJson.optString("transaction_id"),
                            myJson.optDouble("shipping"),
                            myJson.optString("currency"),
                            StyliUtils.decodedJsonObject(myJson).also { extra -> extra.remove("items") }
                        )

                        "order_failed" -> failedOrderAnalytics(myJson.optString("event_category"),
                            myJson.optString("event_action"),
                            myJson.optString("event_label"),
                            StyliUtils.replaceAllKeyWithLong(StyliUtils.replaceAllKeyWithLong(StyliUtils.decodedJsonArray(myJson.optJSONArray("items")) as ArrayList<Bundle?>, "index"),"list_position") as ArrayList<Bundle>?,
                            myJson.optDouble("value"),
                            myJson.optString("coupon"),
                            myJson.optInt("total_items"),
                            "",
                            myJson.optString("transaction_id"),
                            myJson.optDouble("shipping"),
                            myJson.optString("currency"),
                            StyliUtils.decodedJsonObject(myJson).also { extra -> extra.remove("items") }
                        )

                        else -> defaultFirebaseAnalytics(
                            call.method,
                            StyliUtils.decodedJsonObject(myJson)
                        )
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Dart never sees analytics errors; "" comes back even when logging failed.
        result.success("")
    }

    /**
     * Copies the bundle, so a null bundle still logs the event with no parameters, then sends it
     * to Firebase and, with HMS, to Huawei Analytics. A null eventName throws on the !!.
     */
    fun defaultFirebaseAnalytics(eventName: String?, bundle: Bundle?) {
        val params = Bundle()

        if(bundle != null) params.putAll(bundle)

        mFirebaseAnalytics.logEvent(eventName!!, params)
        if (StyliUtils.isHmsAvailable(this)) {
            hiInstance.onEvent(eventName, params)
        }
    }

    fun promotionImpressionAnalytics(promotions: ArrayList<Bundle>?, extraBundle: Bundle?) {
        val params = Bundle()

        // Extras go in first, so the explicit put below wins for a key of the same name.
        if(extraBundle != null && extraBundle.size() > 0) params.putAll(extraBundle)

        // Add "promotions" parameter
        params.putParcelableArrayList("promotions", promotions)

        Log.v("ONMESSAGE", "PROMOTION IMPRESSION" + "" + params)

        mFirebaseAnalytics.logEvent("view_item", params)
        if (StyliUtils.isHmsAvailable(this)) {
            hiInstance.onEvent("view_item", params)
        }
    }

    fun productImpressionAnalytics(items: ArrayList<Bundle>?, listName: String?, isSearchResult: Boolean, extraBundle: Bundle?) {
        val params = Bundle()
        if(extraBundle != null && extraBundle.size() > 0) params.putAll(extraBundle)

        // Add "items" parameter
        params.putParcelableArrayList("items", items)

        mFirebaseAnalytics.logEvent(if (isSearchResult) "view_search_results" else "view_item_list", params)
        if (StyliUtils.isHmsAvailable(this)) {
            hiInstance.onEvent(if (isSearchResult) "view_search_results" else "view_item_list", params)
        }
    }

    fun viewItemAnalytics(eventCategory: String?,
                                  eventAction: String?,
                                  eventLabel: String?,
                                  product: Bundle?,
                                  extraBundle: Bundle?) {
        val params = Bundle()

        // Extras first, explicit values after: event_category from the extras is overwritten with
        // the value read by optString, which is "" when the key is missing, so an absent category
        // is sent as an empty string rather than left out.
        if(extraBundle != null && extraBundle.size() > 0) params.putAll(extraBundle)

        // Add "items" parameter
        params.putBundle("items", product)

        // Add "event_category" parameter
        params.putString("event_category", eventCategory)

        // Add "event_action" parameter
        params.putString("event_action", eventAction)

        // Add "event_label" parameter
        params.putString("event_label", eventLabel)

        Log.v("ONMESSAGE", "VIEW ITEM" + "" + params)

        mFirebaseAnalytics.logEvent("view_item", params)
        if (StyliUtils.isHmsAvailable(this)) {
            hiInstance.onEvent("view_item", params)
        }
    }

    /**
     * content_type is fixed to Internal Promotions whatever the request carried, and item_id comes
     * from the request's item_id field.
     */
    fun promotionSelectionAnalytics(promotions: ArrayList<Bundle>?,
                                              itemId: String?,
                                              extraBundle: Bundle?) {
        val params = Bundle()

        if(extraBundle != null && extraBundle.size() > 0) params.putAll(extraBundle)

        // Add "promotions" parameter
        params.putParcelableArrayList("promotions", promotions)

        // Add "content_type" parameter
        params.putString("content_type", "Internal Promotions")

        // Add "item_id" parameter
        params.putString("item_id", itemId)

        Log.v("ONMESSAGE", "PROMOTION SELECTION" + "" + params)

        mFirebaseAnalytics.logEvent("select_content", params)
        if (StyliUtils.isHmsAvailable(this)) {
            hiInstance.onEvent("select_content", params)
        }
    }


    /**
     * Same layout as viewItemAnalytics plus item_list_name, which comes from the request's
     * item_list field.
     */
    fun selectContentAnalytics(eventCategory: String?,
                                   eventAction: String?,
                                   eventLabel: String?,
                                   listName: String?,
                                   product: Bundle?,
                                   extraBundle: Bundle?) {
        val params = Bundle()

        if(extraBundle != null && extraBundle.size() > 0) params.putAll(extraBundle)

        // Add "items" parameter
        params.putBundle("items", product)

        // Add "event_category" parameter
        params.putString("event_category", eventCategory)

        // Add "event_action" parameter
        params.putString("event_action", eventAction)

        // Add "event_label" parameter
        params.putString("event_label", eventLabel)

        // Add "item_list_name" parameter
        params.putString("item_list_name", listName)

        Log.v("ONMESSAGE", "SELECT CONTENT" + "" + params)

        mFirebaseAnalytics.logEvent("select_content", params)
        if (StyliUtils.isHmsAvailable(this)) {
            hiInstance.onEvent("select_content", params)
        }
    }

    /**
     * Same parameter layout as viewItemAnalytics, logged under add_to_cart.
     */
    fun addToCartAnalytics(
        eventCategory: String?,
        eventAction: String?,
        eventLabel: String?,
        product: Bundle?,
        extraBundle: Bundle?
                                   ) {
        val params = Bundle()

        if(extraBundle != null && extraBundle.size() > 0) params.putAll(extraBundle)


        // Add "items" parameter
        params.putBundle("items", product)

        // Add "event_category" parameter
        params.putString("event_category", eventCategory)

        // Add "event_action" parameter
        params.putString("event_action", eventAction)

        // Add "event_label" parameter
        params.putString("event_label", eventLabel)

        Log.v("ONMESSAGE", "ADD TO BAG" + "" + params)

        mFirebaseAnalytics.logEvent("add_to_cart", params)
        if (StyliUtils.isHmsAvailable(this)) {
            hiInstance.onEvent("add_to_cart", params)
        }
    }

    /**
     * Same parameter layout again, logged under remove_from_cart.
     */
    fun removeCartAnalytics(
        eventCategory: String?,
        eventAction: String?,
        eventLabel: String?,
        product: Bundle?,
        extraBundle: Bundle?
    ) {
        val params = Bundle()

        if(extraBundle != null && extraBundle.size() > 0) params.putAll(extraBundle)

        // Add "items" parameter
        params.putBundle("items", product)

        // Add "event_category" parameter
        params.putString("event_category", eventCategory)

        // Add "event_action" parameter
        params.putString("event_action", eventAction)

        // Add "event_label" parameter
        params.putString("event_label", eventLabel)

        Log.v("ONMESSAGE", "REMOVE BAG" + "" + params)

        mFirebaseAnalytics.logEvent("remove_from_cart", params)
        if (StyliUtils.isHmsAvailable(this)) {
            hiInstance.onEvent("remove_from_cart", params)
        }
    }

    /**
     * event_category, event_action and event_label reach this event only through extraBundle.
     */
    fun beginCheckout(
        eventCategory: String?,
        eventAction: String?,
        eventLabel: String?,
        items: ArrayList<Bundle>?,
        value: Double?,
        coupon: String?,
        totalItems: Int,
        extraBundle: Bundle?
                              ) {
        // optDouble returns NaN for a missing value, so value!! does not throw for requests from
        // onFirebaseGaCall and a missing value is sent as NaN; a missing total_items arrives from
        // optInt as 0.
        val params = Bundle()
        if(extraBundle != null && extraBundle.size() > 0) params.putAll(extraBundle)
        // Add "items" parameter
        params.putParcelableArrayList("items", items)

        // Add "value" parameter
        params.putDouble("value", value!!)

        // Add "coupon" parameter
        params.putString("coupon", coupon)

        // Add "total_items" parameter
        params.putInt("total_items", totalItems)

        mFirebaseAnalytics.logEvent("begin_checkout", params)
        if (StyliUtils.isHmsAvailable(this)) {
            hiInstance.onEvent("begin_checkout", params)
        }
    }

    fun checkOutProgress(
        eventCategory: String?,
        eventAction: String?,
        eventLabel: String?,
        items: ArrayList<Bundle>?,
        value: Double?,
        coupon: String?,
        totalItems: Int,
        extraBundle: Bundle?
    ) {
        val params = Bundle()
        if(extraBundle != null && extraBundle.size() > 0) params.putAll(extraBundle)
        // Add "items" parameter
        params.putParcelableArrayList("items", items)

        // Add "value" parameter
        params.putDouble("value", value!!)

        // Add "coupon" parameter
        params.putString("coupon", coupon)

        // Add "total_items" parameter
        params.putInt("total_items", totalItems)
    }

    fun setCheckoutOption(
        eventCategory: String?,
        eventAction: String?,
        eventLabel: String?,
        value: Double?,
        coupon: String?,
        totalItems: Int,
        paymentValues: String?,
        extraBundle: Bundle?
    ) {
        val params = Bundle()

        // Add custom event parameters
        if(extraBundle != null && extraBundle.size() > 0) params.putAll(extraBundle)

        params.putString("event_category", eventCategory)

        params.putString("event_action", eventAction)

        params.putString("event_label", eventLabel)
    }

    /**
     * Logs purchase with transaction id, value, shipping, currency and coupon on top of the
     * extras; affiliation is always "". A missing value or shipping arrives from optDouble as NaN
     * rather than null, so the !! calls pass for requests from onFirebaseGaCall.
     */
    fun purchaseAnalytics(
        eventCategory: String?,
        eventAction: String?,
        eventLabel: String?,
        items: ArrayList<Bundle>?,
        value: Double?,
        coupon: String?,
        totalItems: Int,
        paymentValues: String?,
        transactionId: String?,
        shipping: Double?,
        currency: String?,
        extraBundle: Bundle?
    ) {
        Log.v("ONMESSAGE", "PURCHASE Items" + "" + items)
        val params = Bundle()
        if(extraBundle != null && extraBundle.size() > 0) params.putAll(extraBundle)
        // Add "items" parameter
        params.putParcelableArrayList("items", items)

        // Add "transaction_id" parameter
        params.putString("transaction_id", transactionId)

        // Add "affiliation" parameter
        params.putString("affiliation", "")

        // Add "value" parameter
        params.putDouble("value", value!!)

        // Add "shipping" parameter
        params.putDouble("shipping", shipping!!)

        // Add "currency" parameter
        params.putString("currency", currency)

        // Add "coupon" parameter
        params.putString("coupon", coupon)

        Log.v("ONMESSAGE", "PURCHASE" + "" + params)

        mFirebaseAnalytics.logEvent("purchase", params)
        if (StyliUtils.isHmsAvailable(this)) {
            hiInstance.onEvent("purchase", params)
        }
    }

    /**
     * Same parameters as purchaseAnalytics, logged under the custom event name order_failed.
     */
    fun failedOrderAnalytics(
        eventCategory: String?,
        eventAction: String?,
        eventLabel: String?,
        items: ArrayList<Bundle>?,
        value: Double?,
        coupon: String?,
        totalItems: Int,
        paymentValues: String?,
        transactionId: String?,
        shipping: Double?,
        currency: String?,
        extraBundle: Bundle?
    ) {
        val params = Bundle()
        if(extraBundle != null && extraBundle.size() > 0) params.putAll(extraBundle)
        // Add "items" parameter
        params.putParcelableArrayList("items", items)

        // Add "transaction_id" parameter
        params.putString("transaction_id", transactionId)

        // Add "affiliation" parameter
        params.putString("affiliation", "")

        // Add "value" parameter
        params.putDouble("value", value!!)

        // Add "shipping" parameter
        params.putDouble("shipping", shipping!!)

        // Add "currency" parameter
        params.putString("currency", currency)

        // Add "coupon" parameter
        params.putString("coupon", coupon)

        Log.v("ONMESSAGE", "FAILED ORDER" + "" + params)

        mFirebaseAnalytics.logEvent("order_failed", params)
        if (StyliUtils.isHmsAvailable(this)) {
            hiInstance.onEvent("order_failed", params)
        }
    }

    /**
     * Synchronized on the activity so two threads cannot both create a tracker; the first call
     * builds it from the global_tracker XML resource and later calls reuse it.
     */
    @Synchronized
    fun getDefaultTracker(): Tracker? {
        if (sTracker == null) {
            sTracker = sAnalytics!!.newTracker(R.xml.global_tracker)
        }
        return sTracker
    }

    /**
     * Blank strings are ignored; with no listener the event is dropped rather than buffered.
     */
    private fun pushLifeCycleEvent(data: String?) {
        if (null == data || data.trim { it <= ' ' }.isEmpty()) {
            return
        }
        if (lifecycleEventSink != null) {
            lifecycleEventSink!!.success(data)
        }
    }

    var lifecycleEventSink: EventChannel.EventSink? = null
    /**
     * Starts ChangeAppIconService on each creation and reports the launch URI to Adjust; the
     * launch intent's data may be null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startService(Intent(this, ChangeAppIconService::class.java))
        AdjustSdk.appWillOpenUrl(intent.data, this)
    }

    override fun onPause() {
        super.onPause()
        pushLifeCycleEvent("paused")
    }

    override fun onResume() {
        super.onResume()
        // A fresh logger on every resume; the DPA log methods use whichever was created last.
        logger = AppEventsLogger.newLogger(this)
        try{
            // The deferred app-link lookup is asynchronous; its callback sends any target URI
            // through pushDeeplink.
            AppLinkData.fetchDeferredAppLinkData(
                this
            ) { appLinkData: AppLinkData? -> onResumeAppLinkData(appLinkData) }
        }
        catch(e: Exception)
        {
            e.printStackTrace()
        }
        pushLifeCycleEvent("resumed")
    }

    override fun onStart() {
        super.onStart()
        logger = AppEventsLogger.newLogger(this)
        try {
            // A "deeplink" extra cancels the unique work named "timerwork" before forwarding the
            // link to Dart on BRAZE_CLICK_EVENT, once: the extra is then removed. onNewIntent
            // repeats this for intents that arrive later.
            val arguments = intent.getStringExtra("deeplink")
            Log.d("flash work", "deeplink $arguments")
            if (arguments != null) {
                WorkManager.getInstance(applicationContext)
                    .cancelUniqueWork("timerwork")
                // flutterEngine!! throws when no engine is attached, and the surrounding catch
                // only prints it.
                val messenger: BinaryMessenger = flutterEngine!!.dartExecutor.binaryMessenger
                MethodChannel(
                    messenger,
                    BRAZE_CLICK_EVENT
                ).invokeMethod(BRAZE_CLICK_EVENT, arguments)
                intent.removeExtra("deeplink")
            }
            // Same deferred app-link lookup as onResume, with its own callback.
            AppLinkData.fetchDeferredAppLinkData(this) { appLinkData: AppLinkData? -> onStartAppLinkData(appLinkData) }
        }
        catch(e: Exception)
        {
            e.printStackTrace()
        }

        // Starts a Branch session with the launch intent's data. When Branch reports referring
        // parameters containing $deeplink_path, that path goes to pushDeeplink; errors are only
        // logged.
        Branch.sessionBuilder(this).withCallback { referringParams, error ->
            if (error == null) {
                Log.v("Referring Params", referringParams.toString())
                if (referringParams != null && referringParams.has("\$deeplink_path")) {
                    val intent = Intent()

                    try {
                        intent.data = Uri.parse(referringParams.getString("\$deeplink_path"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    try {
                        val deeplink = referringParams.getString("\$deeplink_path")
                        pushDeeplink(deeplink)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                Log.i("BRANCH SDK", error.getMessage())
            }
        }.withData(if (this.intent != null) this.intent.data else null).init()

        // Read for logging only; an exception here is printed and onStart carries on.
        try {
            val params: JSONObject = Branch.getInstance().getLatestReferringParams()
            Log.v("LATEST", params.toString())

            val sessionParams: JSONObject = Branch.getInstance().getFirstReferringParams()
            Log.v("FIRST", sessionParams.toString())
        }
        catch(e: Exception)
        {
            e.printStackTrace()
        }
    }

    /**
     * Null data means no deferred link and returns quietly; otherwise the target URI string goes
     * to pushDeeplink, and any exception is printed.
     */
    private fun onResumeAppLinkData(appLinkData: AppLinkData?) {
        if(appLinkData == null) {
            return
        }
        try {
            val url = appLinkData.targetUri.toString()
            Log.d("AppLinkData", "url: $url")
            pushDeeplink(url)
        }
        catch(e: Exception)
        {
            e.printStackTrace()
        }
    }

    /**
     * Identical handling for the lookup started in onStart.
     */
    private fun onStartAppLinkData(appLinkData: AppLinkData?) {
        if(appLinkData == null) {
            return
        }
        try {
            val url = appLinkData.targetUri.toString()
            Log.d("AppLinkData", "url: $url")
            pushDeeplink(url)
        }
        catch(e: Exception)
        {
            e.printStackTrace()
        }
    }

    fun getUnreadContentCardNumber(): Int {
        return Braze.getInstance(context!!).contentCardUnviewedCount
    }

    /**
     * Replies with the unviewed content-card count as an Int; other method names get no reply.
     */
    private fun onUnreadNotificationCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "unread_notification") {
            result.success(this.getUnreadContentCardNumber())
        }
    }

    var firebaseGaResult: MethodChannel.Result? = null

    var eventChannel: EventChannel? = null
    /**
     * Set in onListen and cleared in onCancel; while it is null, pushDeeplink buffers into
     * pendingUrlString.
     */
    var deepLinkEventSink: EventChannel.EventSink? = null
    /**
     * Holds at most one undelivered link; "" means none is pending.
     */
    var pendingUrlString = ""
    /**
     * Sends the link to Dart when the sink exists and clears the pending slot, otherwise keeps it
     * for onListen. For example, a link from the launch intent that arrives before Dart listens is
     * stored, and onListen replays it through this method and clears the slot. A second link
     * arriving before listening replaces the first, and blank input returns without touching the
     * slot.
     */
    fun pushDeeplink(data: String?) {
        if(null == data || data.trim { it <= ' ' }.isEmpty()) return;
        if (deepLinkEventSink != null) {
            deepLinkEventSink!!.success(data)
            pendingUrlString = ""
        } else {
            pendingUrlString = data
        }
    }

    private fun getDeviceFingerprint(result: MethodChannel.Result?) {
        if(result != null) {
            result.success("")
        }
    }

    /**
     * Cache fields; "" or whitespace means not fetched yet, so the next request looks the id up
     * again.
     */
    var adId: String? = ""
    var apSetId: String? = ""

    fun sendRequest() {
    }

    /**
     * Looks up the advertising id on a background thread, then publishes it on the main thread. An
     * optional MethodChannel.Result passed to execute is answered with the id, or with "" when the
     * lookup failed.
     */
    inner class AdvertisingIdTask() : AsyncTask<Any?, Any?, Any?>() {
        var addIdResult: MethodChannel.Result? = null

        override fun doInBackground(vararg params: Any?): Any? {
            if(params.isNotEmpty() && params[0] is MethodChannel.Result) {
                addIdResult = params[0] as MethodChannel.Result?
            }
            var result: String? = null
            try {
                // Play services throws when this is called on the main thread, which is why it
                // runs in doInBackground; any exception leaves result null.
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this@MainActivity)
                result = adInfo.id
            }
            catch (_: Exception) {}
            return result
        }

        /**
         * Runs on the main thread: adId becomes the id or "", and the waiting result is answered
         * once and then cleared.
         */
        override fun onPostExecute(result: Any?) {
            adId = result?.toString() ?: ""
            if(addIdResult != null) {
                addIdResult!!.success(adId)
                addIdResult = null
            }
        }
    }

    /**
     * With the sink gone, later links are buffered again until Dart listens.
     */
    override fun onCancel(arguments: Any?) {
        deepLinkEventSink = null
    }

    /**
     * Replies "true" or "false" as a string, not as a Boolean.
     */
    private fun onHasGmsServiceCall(call: MethodCall, result: MethodChannel.Result?) {
        if(!TextUtils.isEmpty(call.method) &&
            call.method == "hasGmsService" &&
            result != null) {
            result.success(StyliUtils.isGmsAvailable(this).toString())
        }
    }

    private fun createChangeReceiver(events: EventChannel.EventSink): BroadcastReceiver {

        return CreateChangeReceiver(events, this)
    }

    /**
     * The sink is stored before the replay so that pushDeeplink sends the pending link instead of
     * buffering it again. The receiver is rebuilt on every listen, and events!! throws if the sink
     * is null.
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        deepLinkEventSink = events
        if (!TextUtils.isEmpty(pendingUrlString)) {
            pushDeeplink(pendingUrlString)
        }
        Log.v("DEEP_LINK_EVENT", "linksReceiver intialized!")
        linksReceiver = createChangeReceiver(events!!)
    }

    /**
     * The plugins get the intent first. The deeplink extra is then forwarded on BRAZE_CLICK_EVENT
     * and removed, so a later onStart does not send it again. Then setIntent stores the new
     * intent, so later getIntent reads see it rather than the launch intent. After that the intent
     * is tried as an app link. Only an unresolved ACTION_VIEW intent falls through to the browser
     * check and the link receiver.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val arguments = intent.getStringExtra("deeplink")
        Log.d("flash work", "deeplink $arguments")
        if (arguments != null) {
            WorkManager.getInstance(applicationContext)
                .cancelUniqueWork("timerwork")
            val messenger: BinaryMessenger = flutterEngine!!.dartExecutor.binaryMessenger
            MethodChannel(
                messenger,
                BRAZE_CLICK_EVENT
            ).invokeMethod(BRAZE_CLICK_EVENT, arguments)
            intent.removeExtra("deeplink")
        }
        setIntent(intent)
        try{
            val deeplink = StyliApplinksUtils.getTargetUrlFromInboundIntent(this, intent)
            if (deeplink != null) {
                pushDeeplink(deeplink.toString())
            }
            else if(intent.action == Intent.ACTION_VIEW) {
                // forceOpenInBrowser may finish the activity, but this method still goes on to the
                // receiver and Branch below.
                if(isBrowserUrl(intent.dataString)) {
                    forceOpenInBrowser(intent.dataString)
                }

                // With a receiver the whole intent goes to it; without one only the data URI is
                // pushed, and an intent with no data sends nothing.
                if (linksReceiver != null) {
                    linksReceiver!!.onReceive(applicationContext, intent)
                } else if (intent.data != null) {
                    pushDeeplink(intent.data.toString())
                }
            }
        }
        catch(e: Exception)
        {

        }

        // reInit restarts the Branch session for the new intent; the callback forwards
        // $deeplink_path exactly as in onStart.
        Branch.sessionBuilder(this).withCallback { referringParams, error ->
            if (error == null) {
                Log.v("Referring Params", referringParams.toString())
                if (referringParams != null && referringParams.has("\$deeplink_path")) {
                    val intent = Intent()

                    try {
                        intent.data = Uri.parse(referringParams.getString("\$deeplink_path"))
                    } catch (e: JSONException) {
                        e.printStackTrace();
                    }
                    try {
                        val deeplink = referringParams.getString("\$deeplink_path")
                        pushDeeplink(deeplink)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                Log.i("BRANCH SDK", error.message)
            }
        }.reInit()

        // Reports the new intent's URI to Adjust, as onCreate does for the launch intent.
        AdjustSdk.appWillOpenUrl(intent.data, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
