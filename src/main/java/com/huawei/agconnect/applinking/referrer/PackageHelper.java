/*
 * Answers two package-manager questions. isInstalled asks for package info with no flags and
 * treats NameNotFoundException as absent; getSignature hashes the first signing certificate with
 * SHA-256.
 */
package com.huawei.agconnect.applinking.referrer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Looks up another package on the device: whether it is installed and who signed it.
 */
final class PackageHelper {
    /**
     * Prevents instances, since the class only holds static helpers.
     */
    private PackageHelper() {
    }

    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * SHA-256 of the package's signing certificate as upper-case hex, or null when the package or
     * its signature cannot be read.
     */
    static String getSignature(Context context, String packageName) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed, and any further ones are ignored.
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two upper-case hex digits, so the 32-byte digest gives 64
                // characters and the byte 0x0A gives 0A.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
