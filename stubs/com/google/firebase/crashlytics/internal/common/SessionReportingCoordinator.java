// Stand-in for Crashlytics' session reporting coordinator.
package com.google.firebase.crashlytics.internal.common;

import android.util.Log;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;

public class SessionReportingCoordinator {
    public static final List<Object[]> calls = new ArrayList<>();

    public static <T> T a(SessionReportingCoordinator coordinator, Task<T> task) {
        calls.add(new Object[] {coordinator, task});
        Log.d("SessionReportingCoordinator", "report sent: " + task.isSuccessful());
        return task.getResult();
    }
}
