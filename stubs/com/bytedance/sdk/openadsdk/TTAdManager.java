// Stand-in for Pangle's (ByteDance) ad manager: it holds the config the SDK was started with.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public final TTAdConfig config;

    public TTAdManager(TTAdConfig config) {
        this.config = config;
    }
}
