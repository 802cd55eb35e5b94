/*
 * Receives a broadcast and forwards its data URI string both to a Flutter event sink and to the
 * activity's pushDeeplink. Null or empty data is only logged and sent nowhere.
 */
package com.belbevik.styli

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import io.flutter.plugin.common.EventChannel

class CreateChangeReceiver(private val sink: EventChannel.EventSink, private val activity: MainActivity): BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val startString = intent.dataString
        Log.d("startString_received", startString ?: "null")
        if(startString != null && startString.isNotEmpty()) {
            sink.success(startString)
            activity.pushDeeplink(startString)
        }
    }
}
