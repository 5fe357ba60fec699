package com.elterio.carp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvotor.proguard.AppUtils;

/**
 * The network check of AppUtils, plus the process-wide consent flag.
 */
public class NetworkChecker extends AppUtils {
    public static boolean consentGranted;

    /**
     * The active network's type: 1 for Wi-Fi (ConnectivityManager.TYPE_WIFI), -1 for none.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that exists but is not connected also gives -1. Other types return their
        // ConnectivityManager constant.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static boolean isClassPresent(String className) {
        try {
            // forName also runs the class's static initializers.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
