/*
 * Static holder for a shared ConnectivityManager plus LogConfig's debug flag, copied at class
 * load.
 */
package com.galvotor.proguard;

import android.net.ConnectivityManager;

public class NetworkState {
    public static final boolean debugEnabled = LogConfig.debugEnabled;

    public static ConnectivityManager connectivityManager;
}
