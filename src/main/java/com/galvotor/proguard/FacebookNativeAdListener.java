/*
 * Callbacks from FacebookNativeAd: onAdReady on click, onAdReadyState on load, and onError on
 * failure.
 */
package com.galvotor.proguard;

/**
 * 用于管理缓存FacebookNativeAd的结果监听代理.
 */
public interface FacebookNativeAdListener {
    /**
     * 广告被点击时回调
     */
    void onAdReady(FacebookNativeAd ad);

    /**
     * 广告加载状态回调
     */
    void onAdReadyState(FacebookNativeAd ad, boolean isChannel);


    void onError(int errorCode, String message);
}
