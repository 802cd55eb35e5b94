/*
 * Shows a countdown notification that is reposted about once a second until an end time passes,
 * and then removes it. doWork reads the end time, deeplink, title and subtitle from the input
 * data. It then loops: each pass calls startnotif, which posts the result of buildNotification.
 * buildNotification fills a custom layout with the remaining time, and tapping it opens
 * MainActivity with the deeplink. Every post and cancel uses the same NOTIFICATION_ID, so each
 * update replaces the previous notification instead of adding a new one.
 */
package com.belbevik.styli.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.format.DateUtils
import android.util.Log
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.belbevik.styli.MainActivity
import com.belbevik.styli.R
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

class FlashWorkerV2(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    /**
     * One id is shared by every notify, cancel and ForegroundInfo here, which is what makes each
     * repost an in-place update.
     */
    private val NOTIFICATION_ID = 1004

    /**
     * Notification channels exist only from API 26. Creating a channel with an id that already
     * exists does not add a second one, so calling this on every rebuild is harmless.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(notificationManager: NotificationManager): String {
        val channelId = "my_service_channelid"
        val channelName = "My Foreground Service"
        val channel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        // The same importance as the constructor's: IMPORTANCE_NONE would block the channel.
        channel.importance = NotificationManager.IMPORTANCE_DEFAULT
        // VISIBILITY_PRIVATE hides the countdown text on a secure lock screen.
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(channel)
        return channelId
    }

    fun buildNotification(
        time: Long, deeplink: String,
        title: String,
        subtitle: String

    ): Notification {
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Below API 26 the compat builder ignores the channel id, so an empty string is enough
        // there.
        val channelId: String =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(notificationManager)
            } else {
             ""
            }
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(applicationContext, channelId)
        val intent = WorkManager.getInstance(applicationContext)
            .createCancelPendingIntent(getId())
        var endTime = Date(time)
        var currentTime = Date()
        // The remaining seconds are truncated by integer division, so 1999 ms left gives 1 s and
        // "00:01". Under an hour the format is minutes and seconds; 3725 s becomes "1:02:05".
        var resTime: String =
            DateUtils.formatElapsedTime((endTime.time - currentTime.time) / 1000)
        val timeArr = resTime.split(":")
        var hours: String
        var minutes: String
        var seconds: String

        // The part count tells which fields the formatted time has: three parts include hours, and
        // two parts mean hours are taken as "00".
        if (timeArr.size == 3) {
            hours = timeArr[0];
            minutes = timeArr[1];
            seconds = timeArr[2];
        }else if(timeArr.size == 2){
            hours = "00"
            minutes = timeArr[0];
            seconds = timeArr[1];
        }else if(timeArr.size == 1){
            hours = "00"
            minutes = "00"
            seconds = timeArr[0];
        }
        val expandedView =
            RemoteViews(applicationContext.packageName, R.layout.flash_notification)
        expandedView.setTextViewText(R.id.title, title)
        expandedView.setTextViewText(R.id.sub_title, subtitle)
        // The layout receives the whole formatted string, not the split parts.
        expandedView.setTextViewText(R.id.remaining_time, resTime)
        builder.setSmallIcon(R.drawable.ic_styli_small_logo)
        builder.setWhen(System.currentTimeMillis())
        // Without this, every one-second repost under the same id could sound or vibrate again.
        builder.setOnlyAlertOnce(true)
        builder.setCustomContentView(expandedView)

        //open app onclick pending
        val launchIntent = Intent(applicationContext, MainActivity::class.java)
        launchIntent.putExtra("pushnotification", "yes") //Optional parameters
        launchIntent.putExtra("deeplink", deeplink)
        // NEW_TASK is needed to start an activity from a non-activity context, and SINGLE_TOP
        // reuses an existing MainActivity at the top.
        launchIntent.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras with the latest deeplink. FLAG_IMMUTABLE states mutability, which API 31 and up
        // require.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        builder.setContentIntent(pendingIntent)

        val notification = builder.build()

        return notification
    }

    override suspend fun doWork(): Result {
        // A missing end time defaults to 0. That is already in the past, so the early-exit branch
        // below ends the work at once.
        val time = inputData.getLong("flashEndTime",0L)
        val deeplink: String? = inputData.getString("deeplink")
        val title: String? = inputData.getString("title")
        val subtitle: String? = inputData.getString("subtitle")

        var endTime = Date(time)
        var currentTime = Date()
        // If the end time has already passed, no countdown is shown and any leftover notification
        // is cleared.
        if(endTime.time - currentTime.time <= 0){
            val notificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(NOTIFICATION_ID)
            return Result.success()
        }

        Log.d("flash work","loop started v2")

        // Each pass waits about a second and then reposts, until the end time passes or the work is
        // stopped. The loop also runs once when the end time is exactly now.
        while (endTime.time - currentTime.time >= 0 && !isStopped){
            // Paces the loop: each pass waits about one second before posting the next update.
            runBlocking { doOtherWork() }
            Log.d("flash work","loop going on 2")
            // Null input strings are passed on as empty text.
            startnotif(endTime.time, deeplink?:"",title?:"",subtitle?:"")

            // Refreshing the current time is the only thing that lets the time condition end the
            // loop.
            currentTime = Date()
        }

        Log.d("flash work","end flash work ")

        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes the last countdown once the end time has passed or the work was stopped.
        notificationManager.cancel(NOTIFICATION_ID)
        // Indicate whether the work finished successfully with the Result
        return Result.success()
    }

    /**
     * Posts the notification, or replaces it, under the shared id.
     */
    fun startnotif(time: Long, deeplink: String,
                   title: String,
                   subtitle: String){
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(NOTIFICATION_ID, buildNotification(time,deeplink,title,subtitle))
    }

    // Creates an instance of ForegroundInfo which can be used to update the
    // ongoing notification.
    private fun createForegroundInfo(time: Long, deeplink: String,
                                     title: String,
                                     subtitle: String): ForegroundInfo {
        // Wraps the same notification and id that startnotif posts.
        return ForegroundInfo(NOTIFICATION_ID, buildNotification(time,deeplink,title,subtitle))

    }

    /**
     * A fixed one-second pause that sets the refresh rate of the countdown.
     */
    suspend fun doOtherWork() {
        delay(1000L)
    }
}
