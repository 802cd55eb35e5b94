// Stand-in for the transport runtime's uploader.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class Uploader {
    public static final List<Object[]> calls = new ArrayList<>();

    public static Object i(Uploader uploader) {
        calls.add(new Object[] {uploader});
        Log.d("Uploader", "critical section ran");
        return null;
    }
}
