// Stand-in for Huawei push's messaging switch: keeps and logs the auto-init and push-on state.
package com.huawei.hms.push;

import android.content.Context;
import android.util.Log;

public class HmsMessaging {
    private static final String TAG = "HmsMessaging";
    private static final HmsMessaging INSTANCE = new HmsMessaging();
    private boolean autoInit;
    private boolean pushOn;

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInit = enabled;
        Log.i(TAG, "auto init " + enabled);
    }

    public boolean isAutoInitEnabled() {
        return autoInit;
    }

    /**
     * Just sets a flag; HMS returns a Task<Void> that completes asynchronously.
     */
    public void turnOnPush() {
        pushOn = true;
        Log.i(TAG, "push turned on");
    }

    public boolean isPushOn() {
        return pushOn;
    }
}
