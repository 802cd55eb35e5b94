// Stand-in for the AppGallery Connect app-linking referrer source interface.
package com.huawei.agconnect.applinking;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public interface ReferrerProvider {
    Task<String> getCustomReferrer(Context context);
}
