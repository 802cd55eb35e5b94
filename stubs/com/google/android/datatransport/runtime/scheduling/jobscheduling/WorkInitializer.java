// Stand-in for the transport runtime's work initializer.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class WorkInitializer {
    public static final List<Object[]> calls = new ArrayList<>();

    public static Object a(WorkInitializer initializer) {
        calls.add(new Object[] {initializer});
        Log.d("WorkInitializer", "critical section ran");
        return null;
    }
}
