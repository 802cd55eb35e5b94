// Stand-in for the AppGallery Connect core SDK's instance: initialisation is only logged.
package com.huawei.agconnect;

import android.content.Context;
import android.util.Log;

public class AGConnectInstance {
    public static void initialize(Context context) {
        Log.i("AGConnectInstance", "initialize " + context.getPackageName());
    }
}
