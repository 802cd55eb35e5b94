// Stand-in for WorkManager's CoroutineWorker.
package androidx.work

import android.app.NotificationManager
import android.content.Context
import kotlinx.coroutines.runBlocking

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) :
    ListenableWorker(appContext, params) {

    abstract suspend fun doWork(): Result

    /**
     * Blocks the calling thread until doWork ends; WorkManager's returns a future at once.
     */
    final override fun startWork(): Result = runBlocking { doWork() }

    /** Posts the foreground notification, as the foreground service that runs the worker would. */
    suspend fun setForeground(foregroundInfo: ForegroundInfo) {
        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(foregroundInfo.notificationId, foregroundInfo.notification)
    }
}
