// Stand-in for the AppGallery Connect app-linking client: resolves the link in an activity's intent.
package com.huawei.agconnect.applinking;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

public class AGConnectAppLinking {
    private static final AGConnectAppLinking INSTANCE = new AGConnectAppLinking();

    public static AGConnectAppLinking getInstance() {
        return INSTANCE;
    }

    /** The deep link is the `deeplink` query parameter of the intent's data; fails without one. */
    public Task<ResolvedLinkData> getAppLinking(Activity activity) {
        TaskCompletionSource<ResolvedLinkData> source = new TaskCompletionSource<>();
        Uri link = activity.getIntent().getData();
        // Only the intent is read; AppGallery Connect can also check the clipboard and market
        // referrer, as AppLinkingConfig sets.
        String deepLink = link != null && link.isHierarchical() ? link.getQueryParameter("deeplink") : null;
        Log.i("AGConnectAppLinking", "app link " + link + " -> deep link " + deepLink);
        if (deepLink == null) {
            source.setException(new AppLinkingException("no app link in the intent", 100));
        } else {
            source.setResult(new ResolvedLinkData(Uri.parse(deepLink)));
        }
        return source.getTask();
    }
}
