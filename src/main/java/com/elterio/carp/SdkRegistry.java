/*
 * Enum singleton holding a ConcurrentHashMap from slot keys to NativeAdInfo; getInstance returns
 * the single INSTANCE.
 */
package com.elterio.carp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum SdkRegistry {
    INSTANCE;

    private static final String TAG = SdkRegistry.class.getSimpleName();

    // 广告位card
    public final Map<String, NativeAdInfo> slots = new ConcurrentHashMap<String, NativeAdInfo>();

    public static SdkRegistry getInstance() {
        return INSTANCE;
    }
}
