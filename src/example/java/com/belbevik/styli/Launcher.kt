/*
 * Drives the app from a line-based script on standard input inside Robolectric, so the host side
 * (launch intents, pushes, workers, lifecycle) and the Dart side (method calls and streams on the
 * engine's DartExecutor) can be played by hand. main runs the Session test through JUnitCore.
 * Session.run reads each line, expands {now+N} placeholders and passes the first word to command,
 * then calls settle, which idles the main looper and prints each new message sent to Dart and each
 * activity the app started. The ActivityController set by launch is shared state that most
 * commands dereference, so launch has to come first.
 */
package com.belbevik.styli

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.appboy.enums.Channel
import com.appboy.models.cards.Card
import com.braze.Braze
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.actions.UriAction
import com.facebook.applinks.AppLinkData
import io.flutter.embedding.engine.dart.DartExecutor
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The start: Android (Robolectric) creates MyFlutterApplication and MainActivity, and commands
 * read from standard input play the host and the Dart side. See README.md for the commands.
 */
object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        // Running through JUnitCore lets the Robolectric runner build the Android environment
        // before Session.run starts reading input.
        val result = JUnitCore.runClasses(Session::class.java)
        result.failures.forEach { println(it.trace) }
        // The exit status is 0 only when the session test passed.
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(org.robolectric.RobolectricTestRunner::class)
class Session {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Null until the first launch; a command that needs it before then throws a
     * NullPointerException, which run prints.
     */
    private var controller: ActivityController<MainActivity>? = null
    /**
     * Counts the toDart entries already printed, so settle shows each message once.
     */
    private var printed = 0
    /**
     * Holds one created service per class, so its state carries over between commands.
     */
    private val services = HashMap<Class<*>, Any>()

    @Test
    fun run() {
        // readLine returns null at end of input, which ends the sequence and the test. Everything
        // after '#' is dropped, and {now+N} becomes the current epoch time plus N seconds in
        // milliseconds: {now+60} read at 1000000 becomes 1060000.
        generateSequence(::readLine).forEach { raw ->
            val line = Regex("\\{now\\+(\\d+)\\}").replace(raw.substringBefore('#').trim()) {
                (System.currentTimeMillis() + it.groupValues[1].toLong() * 1000).toString()
            }
            if (line.isEmpty()) return@forEach
            println("> $line")
            try {
                // The first word is the command and the trimmed rest is its argument; a
                // single-word line gets an empty argument.
                command(line.substringBefore(' '), line.substringAfter(' ', "").trim())
            } catch (e: Exception) {
                // The exception is printed and the session goes on with the next line.
                println("! $e")
            }
            // With zero millis, settle still makes one pass, so work the command posted runs and
            // its output appears before the next line.
            settle(0)
        }
    }

    private fun command(name: String, rest: String) {
        val pm = shadowOf(app.packageManager)
        when (name) {
            "device" -> if (rest == "browser") {
                val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
                pm.addActivityIfNotPresent(browser)
                pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
                })
            } else {
                pm.installPackage(PackageInfo().apply {
                    // The word hms installs com.huawei.hwid; any other word installs
                    // com.google.android.gms.
                    packageName = if (rest == "hms") "com.huawei.hwid" else "com.google.android.gms"
                })
            }
            "launch" -> {
                // With no argument the app starts as from the launcher; otherwise the argument is
                // a URI delivered in a VIEW intent.
                val intent = if (rest.isEmpty()) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                else Intent(Intent.ACTION_VIEW, Uri.parse(rest))
                // setup drives the activity through create, start and resume, and replacing
                // controller points every later command at this new activity.
                controller = Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java)).setup()
            }
            "call" -> call(rest)
            "listen" -> println(if (dart().listen(channel(rest))) "listening on $rest" else "no stream handler on $rest")
            "intent" -> {
                // The first word is the URI, or '-' for an intent with no action or data.
                val uri = rest.substringBefore(' ')
                val intent = if (uri == "-") Intent() else Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                // The deeplink extra takes everything after deeplink= up to the end of the line,
                // spaces included.
                Regex("deeplink=(.*)").find(rest)?.let { intent.putExtra("deeplink", it.groupValues[1]) }
                controller!!.newIntent(intent)
            }
            "pause" -> controller!!.pause()
            "resume" -> controller!!.resume()
            "restart" -> controller!!.pause().stop().restart().resume()
            "task-removed" -> service(ChangeAppIconService::class.java).onTaskRemoved(null)
            "fcm" -> service(FcmMessageListenerService::class.java)
                .onMessageReceived(com.google.firebase.messaging.RemoteMessage(strings(rest)))
            "worker-v2" -> JSONObject(rest).let { extra ->
                val data = androidx.work.Data.Builder().putLong("flashEndTime", extra.getString("flash_end_time").toLong())
                // Keys missing from the JSON become empty strings through optString, while
                // flash_end_time is required and must parse as a long.
                listOf("deeplink", "title", "subtitle").forEach { data.putString(it, extra.optString(it)) }
                androidx.work.WorkManager.getInstance(app).beginWith(
                    androidx.work.OneTimeWorkRequest.Builder(com.belbevik.styli.services.FlashWorkerV2::class.java)
                        .setInputData(data.build()).build()).enqueue()
            }
            "hms" -> service(HmsPushService::class.java).onMessageReceived(com.huawei.hms.push.RemoteMessage(strings(rest)))
            "hms-token" -> service(HmsPushService::class.java).onNewToken(rest, null)
            "braze-open" -> {
                val extras = Bundle()
                // Everything after the first word is a JSON object of extras, and an empty rest
                // defaults to an empty object. Each value is stored in its string form, so the
                // number 5 becomes "5".
                val json = rest.substringAfter(' ', "").ifEmpty { "{}" }
                JSONObject(json).let { o -> o.keys().forEach { extras.putString(it, o.get(it).toString()) } }
                BrazeDeeplinkHandler.getInstance()
                    .gotoUri(app, UriAction(Uri.parse(rest.substringBefore(' ')), extras, false, Channel.PUSH))
            }
            "braze-card" -> Braze.getInstance(app).addContentCard(Card(rest))
            "fb-deferred" -> AppLinkData.setDeferredLink(Uri.parse(rest))
            "wait" -> settle((rest.toDouble() * 1000).toLong())
            "notifications" -> notifications()
            "components" -> listOf(".MainActivity", ".MainActivityIn").forEach {
                // COMPONENT_ENABLED_STATE_DEFAULT, printed as default, means no override was set
                // for that component.
                val state = app.packageManager.getComponentEnabledSetting(ComponentName(app, "com.belbevik.styli$it"))
                println("$it: " + when (state) {
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> "enabled"
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED -> "disabled"
                    else -> "default"
                })
            }
            else -> println("unknown command: $name")
        }
    }

    /**
     * Throws a NullPointerException when no activity has been launched or the activity has no
     * engine.
     */
    private fun dart(): DartExecutor = controller!!.get().flutterEngine!!.dartExecutor

    /** A MainActivity constant's name stands for its channel; anything else is the channel itself. */
    private fun channel(name: String): String = try {
        // Reads the field from the launched activity by reflection, so private constants work too.
        // A field that is not a String makes the cast throw, and run prints the error.
        MainActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(controller!!.get()) as String
    } catch (e: NoSuchFieldException) {
        name
    }

    private fun call(rest: String) {
        val channel = rest.substringBefore(' ')
        var tail = rest.substringAfter(' ', "").trim()
        // The method is the second word, or a double-quoted name that may contain spaces: call
        // chan "do it" {"a":1} gives the method do it and leaves {"a":1} as the argument text.
        val method = if (tail.startsWith('"')) tail.substring(1).substringBefore('"') else tail.substringBefore(' ')
        tail = tail.removePrefix(if (tail.startsWith('"')) "\"$method\"" else method).trim()
        // A single-quoted tail is passed as a raw string. Anything else is read as one JSON value
        // and turned into plain maps, lists and scalars.
        val argument = when {
            tail.isEmpty() -> null
            tail.startsWith('\'') -> tail.removeSurrounding("'")
            else -> plain(JSONTokener(tail).nextValue())
        }
        val reply = dart().call(channel(channel), method, argument)
        val until = System.currentTimeMillis() + 3000
        // Polls for up to three seconds, running the looper in 50 ms steps, because the reply can
        // come from posted work.
        while (reply.kind == null && System.currentTimeMillis() < until) settle(50)
        println(when (reply.kind) {
            null -> "no reply"
            "success" -> "reply: ${reply.value}"
            else -> "${reply.kind}${reply.value?.let { ": $it" } ?: ""}"
        })
    }

    /**
     * Recursively turns org.json values into Kotlin collections: {"a":[1,null]} becomes a map from
     * a to the list [1, null].
     */
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }

    /**
     * Flattens a JSON object to string values for the message data: {"n":3} gives n mapped to "3".
     */
    private fun strings(json: String): Map<String, String> =
        JSONObject(json).let { o -> o.keys().asSequence().associateWith { o.get(it).toString() } }

    @Suppress("UNCHECKED_CAST")
    private fun <T : android.app.Service> service(type: Class<T>): T =
        services.getOrPut(type) { Robolectric.buildService(type).create().get() } as T

    private fun notifications() {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.activeNotifications.isEmpty()) println("no notifications")
        manager.activeNotifications.forEach { shown ->
            val n = shown.notification
            // Inflates the custom content view into a throwaway layout so the texts and progress
            // set on it can be read back. A notification without a contentView makes this throw.
            val view = n.contentView.apply(app, FrameLayout(app))
            fun text(id: Int) = view.findViewById<TextView>(id).text
            println("notification ${shown.id}: title=${text(R.id.title)} sub_title=${text(R.id.sub_title)} " +
                    "remaining_time=${text(R.id.remaining_time)} progress=${view.findViewById<ProgressBar>(R.id.progress_noti).progress} " +
                    "big=${n.bigContentView != null} deeplink=${shadowOf(n.contentIntent).savedIntent.getStringExtra("deeplink")}")
        }
    }

    /** Lets time pass for real while the main looper runs, printing what reached Dart and what was started. */
    private fun settle(millis: Long) {
        // With millis 0, the loop body runs exactly once and never sleeps.
        val until = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            controller?.let { c ->
                val sent = c.get().flutterEngine!!.dartExecutor.toDart
                while (printed < sent.size) sent[printed++].let { println("dart <- ${it[0]} ${it[1]}: ${it[2]}") }
            }
            // Drains the queue of started activities so each is reported once.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started(it) }
            if (millis > 0) Thread.sleep(20)
        } while (System.currentTimeMillis() < until)
    }

    private fun started(intent: Intent) {
        // A chooser intent carries its target under EXTRA_INTENT; for other intents this is null
        // and nothing extra is printed.
        val inner = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        println("started activity: ${intent.action} data=${intent.data} component=${intent.component?.flattenToShortString()}" +
                (inner?.let { " chooser for ${it.component?.flattenToShortString()} ${it.data}" } ?: "") +
                (intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)?.let { " initial=${it.size}" } ?: "") +
                (intent.extras?.getString("app_package")?.let { " app_package=$it" } ?: "") +
                " finishing=${controller?.get()?.isFinishing}")
    }
}
