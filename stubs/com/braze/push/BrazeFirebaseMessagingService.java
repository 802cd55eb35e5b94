// Stand-in for the Braze SDK's Firebase push hand-off: records each message's data.
package com.braze.push;

import android.content.Context;
import android.util.Log;
import com.google.firebase.messaging.RemoteMessage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrazeFirebaseMessagingService {
    public static final List<Map<String, String>> handled = new ArrayList<>();

    /**
     * Braze's version returns false for messages not from Braze.
     */
    public static void handleBrazeRemoteMessage(Context context, RemoteMessage message) {
        Log.i("Braze", "FCM message " + message.getData());
        handled.add(message.getData());
    }
}
