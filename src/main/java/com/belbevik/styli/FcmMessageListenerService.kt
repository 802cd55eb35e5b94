/*
 * Handles incoming FCM messages. When the data holds an "extra" JSON string with a
 * "flash_end_time" field, it schedules FlashWorker with the flash end time, deeplink, title,
 * subtitle and optional banner image, and stops there. Every other non-empty message goes to
 * Braze's handler. Any exception while parsing is logged and swallowed, and such a message does
 * not reach Braze.
 */
package com.belbevik.styli

import android.os.Bundle
import android.util.Log

import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkContinuation
import androidx.work.WorkManager

import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.belbevik.styli.services.FlashWorker

import java.util.concurrent.TimeUnit

import org.json.JSONObject

class FcmMessageListenerService : FirebaseMessagingService() {

  /**
   * Same inputs as startWorkerV1 but as a single run through a WorkContinuation, without
   * banner_img.
   */
  private fun startWorker(extra: JSONObject) {
    Log.d("flash work", "start flash work")
    val data = Data.Builder()
    // The end time is read as text and parsed; a non-numeric value throws NumberFormatException,
    // which onMessageReceived catches.
    data.putLong("flashEndTime", extra.get("flash_end_time").toString().toLong())
    data.putString("deeplink", extra.get("deeplink").toString())
    data.putString("title", extra.get("title").toString())
    data.putString("subtitle", extra.get("subtitle").toString())
    val work = OneTimeWorkRequest.Builder(FlashWorker::class.java).setInputData(data.build()).build()
    val taskEventWork: WorkContinuation =
            WorkManager.getInstance(applicationContext).beginWith(work)
    taskEventWork.enqueue()
  }

  private fun startWorkerV1(extra: JSONObject) {
    Log.d("flash work", "start flash work")
    val data = Data.Builder()
    data.putLong("flashEndTime", extra.get("flash_end_time").toString().toLong())
    data.putString("deeplink", extra.get("deeplink").toString())
    data.putString("title", extra.get("title").toString())
    data.putString("subtitle", extra.get("subtitle").toString())
    // opt gives null when the key is absent, so banner_img is added only if present.
    if (extra.opt("banner_img") != null) {
      data.putString("banner_img", extra.get("banner_img").toString())
    }
    // Fifteen minutes is the smallest periodic interval WorkManager allows.
    val work =
            PeriodicWorkRequest.Builder(FlashWorker::class.java, 15, TimeUnit.MINUTES)
                    .setInputData(data.build())
                    .build()
    // The unique name with REPLACE means a new flash message cancels the previously scheduled
    // timer work.
    WorkManager.getInstance(applicationContext)
            .enqueueUniquePeriodicWork(
                    "timerwork",
                    ExistingPeriodicWorkPolicy.REPLACE,
                    work
            )
  }

  override fun onMessageReceived(message: RemoteMessage) {
    try {
      val map = message.data
      // A message with an empty data map is ignored entirely, including by Braze.
      if (map.size > 0) {
        val extras = Bundle()
        for ((key, value) in map) {
          extras.putString(key, value)
        }
        Log.d("MYFCMLIST", "Originating from braze");
        if((!extras.isEmpty) && (extras.get("extra") !== null)){
          val extra = extras.get("extra") as String
          val extraJSON: JSONObject = JSONObject(extra)
          if(extraJSON.opt("flash_end_time") !== null){
            startWorkerV1(extraJSON)
            // Returning here keeps flash messages away from Braze's handler.
            return
          }
        }
        Log.d("MYFCMLIST", "braze notification");
        BrazeFirebaseMessagingService.handleBrazeRemoteMessage(applicationContext, message)
      }
    } catch (t: Throwable) {
      Log.d("MYFCMLIST", "Error parsing FCM message", t)
    }
  }
}
