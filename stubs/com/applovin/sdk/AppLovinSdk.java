// Stand-in for AppLovin's SDK entry class (legacy SDK), which can't be had here: one instance
// with one ad service. It holds the switch that makes this stand-in's loads fail; only a test
// sets it.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    /** When true, every load answers failedToReceiveAd(AppLovinAdService.NO_FILL). */
    public static boolean failLoads;

    private static AppLovinSdk instance;

    private final AppLovinAdService adService = new AppLovinAdService();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
