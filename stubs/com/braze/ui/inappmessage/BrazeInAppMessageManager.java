// Stand-in for Braze's in-app message manager.
package com.braze.ui.inappmessage;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class BrazeInAppMessageManager {
    public static final List<Object[]> calls = new ArrayList<>();

    public static void c(BrazeInAppMessageManager manager) {
        calls.add(new Object[] {manager});
        Log.d("BrazeInAppMessageManager", "web page finished");
    }
}
