// Stand-in for Pangle's (ByteDance) ad SDK entry point, which can't be had here: it keeps the
// config it is initialized with and hands out one ad manager. It holds the switch that makes
// this stand-in's loads fail; only a test sets it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    /** When true, every rewarded video load answers onError(TTAdNative.NO_FILL). */
    public static boolean failLoads;

    private static TTAdManager adManager;

    public static void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager(config);
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
