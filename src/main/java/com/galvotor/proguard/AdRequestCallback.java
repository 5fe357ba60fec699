/*
 * Handles the result of one Facebook native ad request made for a FilbertNativePool. On readiness
 * it adds the ad to the pool and tells the pool's listener the facebook source loaded. On error it
 * marks the pool failed and tells the listener the source failed. Both paths end in reportResult.
 * reportResult reports the code and the elapsed time, then either asks the pool's worker handler
 * for another attempt or clears loading.
 */
package com.galvotor.proguard;

import android.os.SystemClock;

/**
 * 广告请求回调 fb
 */
public class AdRequestCallback implements FacebookNativeAdListener {

    public final FilbertNativePool adPool;

    public final FacebookNativeAd adInfo;

    /**
     * Must come from SystemClock.elapsedRealtime, because reportResult subtracts it from that
     * clock.
     */
    public final long startTime;

    public final int retriesLeft;

    /**
     * fb广告请求
     */
    public AdRequestCallback(final FilbertNativePool nativePool, final FacebookNativeAd nativeAd
            , final long startTime, final int retriesLeft) {

        this.adPool = nativePool;
        this.adInfo = nativeAd;
        this.startTime = startTime;
        this.retriesLeft = retriesLeft;
    }

    @Override
    public void onAdReadyState(FacebookNativeAd ad, boolean ready) {
        // fb广告准备完毕后添加到待请求广告池
        synchronized (adPool.adPool) {
            // The add runs while holding the list's own monitor.
            adPool.adPool.add(adInfo);
        }
        // Removes any queued message 3 on the pool's main handler before the listener hears of the
        // load.
        adPool.mainHandler.removeMessages(3);
        if (adPool.listener != null) {
            adPool.listener.onSourceLoaded("facebook",
                    adPool.loadPending);
        }
        reportResult(200);
    }

    /**
     * fb广告原生广告错误码回调
     * @param code 错误码
     * @param message 错误消息
     */
    @Override
    public void onError(int code, String message) {
        adPool.failed = true;
        if (adPool.listener != null) {
            adPool.listener.onSourceFailed("facebook"
                    , adPool.loadPending);
        }
        reportResult(code);
    }

    @Override
    public void onAdReady(FacebookNativeAd ad) {
        if (adPool.dataCallBack != null) {
            // A ready ad is reported to dataCallBack through onClick.
            adPool.dataCallBack.onClick();
        }
    }


    /**
     * 广告请求结果上报
     *
     * @param code 错误码
     */
    public final void reportResult(int code) {
        BehaviorReporter.reportFbEvent(adPool.context, code,
                SystemClock.elapsedRealtime() - startTime,
                adPool.sid);
        if (retriesLeft > 0) {
            // Example: with retriesLeft 2, message 2 goes out with arg1 1. loading stays true
            // until a result arrives when retriesLeft is 0.
            adPool.workerHandler.obtainMessage(2, retriesLeft - 1, 0).
                    sendToTarget();
        } else {
            adPool.loading = false;
        }
    }

}
