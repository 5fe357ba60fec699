// Stand-in for Pangle's (ByteDance) ad SDK entry point, which can't be had here: it keeps the
// config it is initialized with and hands out one ad manager. It serves no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager adManager;

    public static void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager(config);
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
