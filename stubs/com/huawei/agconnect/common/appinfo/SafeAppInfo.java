// Stand-in for the AppGallery Connect core SDK's package lookup that returns null instead of throwing.
package com.huawei.agconnect.common.appinfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SafeAppInfo {
    public static PackageInfo safeGetPackageInfo(PackageManager pm, String packageName, int flags) {
        try {
            return pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
