/*
 * Reads an install referrer for this app from an app market's content provider on a background
 * task, and returns the referrer string built from the first row of the query. getCustomReferrer
 * first requires the market package at or above a minimum version code, and fails the task with
 * code 102 otherwise. It then requires the package to be installed and to carry the expected
 * signature, and otherwise resolves with null. Only after both checks does it query the provider,
 * passing this app's package name as the selection argument.
 */
package com.huawei.agconnect.applinking.referrer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.ReferrerProvider;
import com.huawei.agconnect.common.appinfo.SafeAppInfo;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.util.concurrent.Callable;

class AppGalleryReferrerProvider implements ReferrerProvider {
    /**
     * Compared by exact string equality with PackageHelper.getSignature, so any difference in case
     * or format makes the signature check fail.
     */
    private static final String APPGALLERY_PROVIDERSIGN = "3BAF59A2E5331C30675FAB35FF5FFF0D116142D3D4664F1C3CB804068B40614F";

    /**
     * Example: an installed version code of 100400300 passes, while 100400299 fails the task with
     * code 102.
     */
    private static final int APPGALLERY_VERSIONCODE = 100400300;

    private static final String APPGALLERY_PACKAGE = "com.huawei.appmarket";

    private static final String APPGALLERY_CONTENT_URI = "content://com.huawei.appmarket.commondata/item/5";

    /**
     * 从公版应用市场读取referrer
     */
    @Override
    public Task<String> getCustomReferrer(final Context context) {
        return Tasks.callInBackground(new Callable<String>() {
            @Override
            public String call() throws AppLinkingException {
                // The version check runs before the install check, so when no package info is
                // found the task fails with 102 instead of resolving with null.
                if (!isVersionAllowed(context)) {
                    throw new AppLinkingException("not find allowable app gallery package", 102);
                }
                if (!PackageHelper.isInstalled(context, APPGALLERY_PACKAGE)
                        || !isSignatureValid(context)) {
                    // A missing or differently signed market package produces a successful task
                    // whose result is null, not a failed task.
                    return null;
                }
                Cursor cursor = null;
                try {
                    Uri queryUri = Uri.parse(APPGALLERY_CONTENT_URI);
                    cursor = context.getContentResolver().query(queryUri, null, null,
                            new String[] {context.getPackageName()}, null);
                    if (cursor == null) {
                        return null;
                    }
                    // Columns are read by position: 0 click id, 1 click time, 2 valid time, 3
                    // install time, 4 source, 5 medium. No row means no referrer for this app.
                    if (!cursor.moveToFirst()) {
                        return null;
                    }
                    String clickId = cursor.getString(0);
                    // Long.parseLong throws NumberFormatException on a null or non-numeric column,
                    // which fails the background task; the columns are read in the order 1, 3, 2
                    // to match ReferrerInfo's argument order of click, install and valid time.
                    long clickTime = Long.parseLong(cursor.getString(1));
                    long installTime = Long.parseLong(cursor.getString(3));
                    long validTime = Long.parseLong(cursor.getString(2));
                    String source = cursor.getString(4);
                    String medium = cursor.getString(5);
                    ReferrerInfo referrerInfo = new ReferrerInfo(clickId, clickTime, installTime, validTime, source, medium);
                    return referrerInfo.toReferrer();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    private boolean isVersionAllowed(Context context) {
        PackageInfo packageInfo = SafeAppInfo.safeGetPackageInfo(context.getPackageManager(), APPGALLERY_PACKAGE,
                PackageManager.GET_CONFIGURATIONS);
        if (packageInfo == null) {
            return false;
        }
        long versionCode;
        // getLongVersionCode exists only from API 28, so older devices read the int versionCode
        // field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            versionCode = packageInfo.getLongVersionCode();
        } else {
            versionCode = packageInfo.versionCode;
        }
        return versionCode >= APPGALLERY_VERSIONCODE;
    }

    private boolean isSignatureValid(Context context) {
        String signature = PackageHelper.getSignature(context, APPGALLERY_PACKAGE);
        return APPGALLERY_PROVIDERSIGN.equals(signature);
    }
}
