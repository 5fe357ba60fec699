/*
 * Empty FacebookNativeAdListener: ready, error and ready-state events are accepted and ignored.
 */
package com.galvotor.proguard;

public final class DefaultAdCallback implements FacebookNativeAdListener {
    @Override
    public void onAdReady(FacebookNativeAd ad) {
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onAdReadyState(FacebookNativeAd ad, boolean ready) {
    }
}
