// Stand-in for Crashlytics' task utilities.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;
import java.util.concurrent.CountDownLatch;

public final class Utils {
    /** Releases whoever waits on the latch once the task is done. */
    public static Object c(CountDownLatch latch, Task<?> task) {
        latch.countDown();
        return null;
    }
}
