/*
 * Runs a countdown as a WorkManager foreground job. doWork reads the end time, texts, deeplink and
 * banner URL from the input data and downloads the banner once. It then loops: it sleeps a second
 * and posts a fresh notification through setForeground, until the end time passes or the work is
 * stopped. createForegroundInfo turns the loop's start time and the end time into a progress
 * percentage and a remaining-time string. It fills one or two RemoteViews layouts with them and
 * adds a tap intent into MainActivity that carries the deeplink. Every notification uses
 * NOTIFICATION_ID, so each post replaces the last and one cancel on that id removes it.
 */
package com.belbevik.styli.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.format.DateUtils
import android.util.Log
import android.widget.RemoteViews

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.belbevik.styli.MainActivity
import com.belbevik.styli.R

import java.io.IOException
import java.net.URL
import java.net.URLConnection
import java.util.Date

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 * Shows a foreground countdown notification until the "flashEndTime" input, rebuilding it about
 * once a second, then removes it and, when it ran to the end, cancels the unique work "timerwork".
 */
class FlashWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {
    /**
     * Shared by setForeground and by every cancel call below; the cancels only remove the
     * countdown because the ids match.
     */
    private val NOTIFICATION_ID = 1004

    override suspend fun doWork(): Result {
        // A missing key gives 0, an end time long past, so the loop below never runs and the
        // method goes straight to the cleanup at the end.
        var endDate = inputData.getLong("flashEndTime", 0)
        val deeplink = inputData.getString("deeplink")
        val title = inputData.getString("title")
        val subtitle = inputData.getString("subtitle")
        var banner: Bitmap? = null
        val bannerURL = inputData.getString("banner_img")
        val date = Date(endDate)
        val now = Date()
        val toSpend = date.time - now.time
        // The early return is taken only when the end time has passed and the worker is already
        // stopped; otherwise execution falls through to the download and the loop condition.
        if (toSpend <= 0) {
            if (isStopped) {
                val manager: NotificationManager =
                    applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.cancel(NOTIFICATION_ID)
                WorkManager.getInstance(applicationContext).cancelUniqueWork("timerwork")
                return Result.success()
            }
        }
        Log.d("flash work", "loop started")
        try {
            // A null or empty URL skips the download; banner then stays null and only the small
            // layout is used.
            if (bannerURL != null) {
                if ("" != bannerURL) {
                    val url = URL(bannerURL)
                    // The stream is closed by use; BitmapFactory.decodeStream returns null for
                    // data it cannot decode, which has the same effect as no banner.
                    banner = (FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection).inputStream
                        .use { BitmapFactory.decodeStream(it) }

                }
            }
        } catch (e: IOException) {
            // A failed download is only logged, and the countdown still runs without the image.
            e.printStackTrace()
        }

        val endTime = date.time
        // Progress is measured from the moment the loop starts, after the banner download
        val startTime = Date().time

        // The end time is checked before the one-second sleep, so the last notification can be
        // posted up to about a second after the end time.
        while (endTime - Date().time >= 0 && !isStopped) {
            // The sleep comes before the first setForeground, so the first notification appears
            // about one second after the loop starts.
            runBlocking { doOtherWork() }
            Log.d("flash work", "loop going on " + isStopped)

            if (isStopped) {
                val manager: NotificationManager =
                    applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.cancel(NOTIFICATION_ID)
            } else {
                // Each call replaces the foreground notification with a rebuilt one that has an
                // updated percentage and remaining time.
                setForeground(
                    createForegroundInfo(
                        startTime,
                        endDate,
                        deeplink ?: "",
                        title ?: "",
                        subtitle ?: "",
                        banner
                    )
                )
            }
        }
        Log.d("flash work", "end flash work $isStopped")

        // Runs on both exits from the loop, time up or stopped, so the countdown notification does
        // not outlive the worker.
        val manager: NotificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(NOTIFICATION_ID)
        // A stopped worker was cancelled or replaced: cancelling "timerwork" again would stop
        // the schedule that replaced it.
        if (!isStopped) WorkManager.getInstance(applicationContext).cancelUniqueWork("timerwork")
        return Result.success()


    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(notificationManager: NotificationManager): String {
        // Creating a channel with an id that already exists adds no second channel, so calling
        // this on every rebuild is harmless.
        val channelId = "my_service_channelid"
        val channelName = "My Foreground Service"
        val channel = NotificationChannel(
            channelId, channelName,
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.importance = NotificationManager.IMPORTANCE_HIGH
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(channel)
        return channelId
    }

    // Creates an instance of ForegroundInfo which can be used to update the
    // ongoing notification.
    private fun createForegroundInfo(
        startTime: Long,
        time: Long,
        deeplink: String,
        title: String,
        subtitle: String,
        bannerImg: Bitmap?
    ): ForegroundInfo {
        val manager: NotificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O on; on older versions the builder gets
        // an empty id.
        val channelId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(manager) // id of the channel
            } else {

                ""
            }
        val builder = NotificationCompat.Builder(applicationContext, channelId)

        // This PendingIntent can be used to cancel the worker
        val intent = WorkManager.getInstance(applicationContext)
            .createCancelPendingIntent(getId());

        val date = Date(time)
        val now = Date()
        val toSpend = date.time - now.time
        var subtract = now.time - startTime


        var percent = if (toSpend != 0L) (100 * subtract) / toSpend else 0L

        percent = 100 * (date.time - now.time) / (date.time - startTime)
        percent = 100 - percent


        subtract = date.time - now.time

        // formatElapsedTime gives "MM:SS" under an hour and "H:MM:SS" above it, for example 90 s
        // as "01:30" and 3725 s as "1:02:05".
        val formatted = DateUtils.formatElapsedTime(subtract / 1000)
        Log.d("flash work", "end flash work percent = $percent processed $toSpend")

        // Splitting on ':' gives three parts when hours are shown and two otherwise.
        val dat = formatted.split(":")
        var hour: String? = null
        var min: String? = null
        var sec: String? = null
        if (dat.size == 3) {
            hour = dat[0]
            min = dat[1]
            sec = dat[2]
        }
        if (dat.size == 2) {
            min = dat[0]
            sec = dat[1]
        }
        if (dat.size == 1) {
            sec = dat[0]
        }

        val contentView = RemoteViews(
            applicationContext.packageName,
            R.layout.flash_notification
        )
        contentView.setTextViewText(R.id.title, title)
        contentView.setTextViewText(R.id.sub_title, subtitle)
        // Maximum 100 with the percentage as the position, determinate, so the bar fills as the
        // end time nears.
        contentView.setProgressBar(R.id.progress_noti, 100, percent.toInt(), false)
        contentView.setTextViewText(R.id.remaining_time, formatted)
        builder.setSmallIcon(R.drawable.ic_styli_small_logo)
        builder.setWhen(System.currentTimeMillis())

        // The notification is rebuilt every second under the same id; this limits sound and
        // vibration to the first post.
        builder.setOnlyAlertOnce(true);

        try {
            // The expanded layout with the banner is used only when a bitmap was decoded;
            // otherwise only the compact view is set.
            if (bannerImg != null) {
                val customContentViewBigLayout = RemoteViews(
                    applicationContext.packageName,
                    R.layout.flash_notification_big
                )

                customContentViewBigLayout.setProgressBar(
                    R.id.progress_noti,
                    100,
                    percent.toInt(),
                    false
                )
                customContentViewBigLayout.setTextViewText(R.id.title, title)
                customContentViewBigLayout.setTextViewText(R.id.sub_title, subtitle)
                customContentViewBigLayout.setTextViewText(R.id.remaining_time, formatted)

                customContentViewBigLayout.setImageViewBitmap(R.id.big_image, bannerImg)
                // DecoratedCustomViewStyle keeps the system header and icon around the custom
                // compact and expanded views.
                builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(contentView)
                    .setCustomBigContentView(customContentViewBigLayout);

            } else {
                builder.setCustomContentView(contentView)

            }

        } catch (e: IOException) {
            e.printStackTrace()
        }


        val intentNotification =
            Intent(applicationContext, MainActivity::class.java)
        // These extras tell MainActivity that it was opened from a notification and which deeplink
        // to follow.
        intentNotification.putExtra("pushnotification", "yes")
        intentNotification.putExtra("deeplink", deeplink)
        // NEW_TASK is needed to start an activity from a non-activity context; SINGLE_TOP reuses
        // MainActivity if it is already on top.
        intentNotification.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Request code 0 with FLAG_UPDATE_CURRENT makes the once-a-second rebuilds update one
        // PendingIntent instead of making new ones.
        val resultPendingIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            intentNotification,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        builder.setContentIntent(resultPendingIntent)
        val notification =
            builder
                .build()

        return ForegroundInfo(NOTIFICATION_ID, notification)
    }

    /**
     * Suspends about one second between notification updates.
     */
    suspend fun doOtherWork() {
        delay(1000L)
    }
}
