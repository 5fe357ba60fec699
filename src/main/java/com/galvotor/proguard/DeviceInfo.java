package com.galvotor.proguard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Device and package facts for install attribution: the Android id, the app's install time, the
 * Play Store's and Play services' packages and the installed package count.
 */
public class DeviceInfo {

    public static String getAndroidId(Context context) {
        // ANDROID_ID can be null, and callers get "" in that case.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static long getInstallTime(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        // 0 when the app's own package can't be looked up.
        return info == null ? 0L : info.firstInstallTime;
    }

    /** The Play Store's package, which delivers the install referrer; null when absent. */
    public static PackageInfo getPackageInfo(Context context) {
        return packageInfo(context, "com.android.vending");
    }

    /** Google Play services' package with its signatures; null when absent. */
    public static PackageInfo getPluginPackageInfo(Context context) {
        return packageInfo(context, "com.google.android.gms");
    }

    /** Hex SHA-1 of the package's first signature, "" when it has none. */
    public static String getSignature(PackageInfo info) {
        // Only the first signature is hashed; info must not be null.
        return info.signatures == null || info.signatures.length == 0 ? "" : KeyHelper.sha1Hex(info.signatures[0].toByteArray());
    }

    public static int getInstalledPackageCount(Context context) {
        // Flag 0 asks for no extra package details; on newer Android the list is limited by
        // package visibility.
        return context.getPackageManager().getInstalledPackages(0).size();
    }

    /**
     * Signatures are requested on every lookup so getSignature can use any returned info; an
     * unknown package gives null.
     */
    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
