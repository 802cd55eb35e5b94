// Stand-in for WorkManager's ForegroundInfo: the notification a foreground worker shows.
package androidx.work;

import android.app.Notification;

public final class ForegroundInfo {
    final int notificationId;
    final Notification notification;

    public ForegroundInfo(int notificationId, Notification notification) {
        this.notificationId = notificationId;
        this.notification = notification;
    }
}
