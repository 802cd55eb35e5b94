// Stand-in for the Braze SDK's Huawei push hand-off: records each message's data.
package com.braze.push;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrazeHuaweiPushHandler {
    public static final List<Map<String, String>> handled = new ArrayList<>();

    /** False when there is no data to hand over. */
    public static boolean handleHmsRemoteMessageData(Context context, Map<String, String> data) {
        Log.i("Braze", "HMS message " + data);
        // Braze also returns false for data not sent by Braze.
        if (data == null) return false;
        handled.add(data);
        return true;
    }
}
