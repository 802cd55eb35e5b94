// Stand-in for the Adjust Flutter plugin's deep-link hand-off: records each opened uri.
package com.adjust.sdk.flutter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class AdjustSdk {
    /** Each uri handed over, null for an intent without data. */
    public static final List<Uri> opened = new ArrayList<>();

    public static void appWillOpenUrl(Uri uri, Context context) {
        Log.i("AdjustSdk", "open url " + uri);
        opened.add(uri);
    }
}
