/*
 * Forwards native ad events from a loader to the PkxDataCallBack that
 * NativePullController.getCallback returns for the owning controller. onNativeAd and onAdFailed
 * call the callback directly when already on the main thread; otherwise they post a runnable
 * through MainThreadUtil. Loaded, closed and shown events are always posted. Each posted runnable
 * looks up the callback when it runs, so if no callback is set at that moment, the event is
 * dropped.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;

/**
 * 用于广告请求(原生广告)回调处理
 */
public class AdListenerAdapter extends AdLoadCallback {
    public final NativePullController manager;

    public AdListenerAdapter(NativePullController nativePullController) {
        manager = nativePullController;
    }

    @Override
    public void onAdLoaded(AdCacheLoader adHolder) {
        MainThreadUtil.post(new LoadedRunnable(this));
    }

    @Override
    public void onNativeAd(final Native nativeAd) { // 广告准备完毕
        if (MainThreadUtil.isMainThread()) {
            final PkxDataCallBack callback = NativePullController.getCallback(manager);
            if (callback != null) {
                callback.onLoaded(nativeAd); // 回调处理
            }
        } else {
            // The runnable carries the ad, so the same Native reaches onLoaded after the thread
            // switch.
            MainThreadUtil.post(new NativeDataDispatcher(this, nativeAd));
        }
    }

    @Override
    public void onAdFailed(final AdCacheLoader adHolder, final CarpError carpError) {
        // Errors are passed on only when adHolder equals EmptyResultHolder.EMPTY. Other failures produce
        // no onError.
        if (EmptyResultHolder.EMPTY.equals(adHolder)) {
            if (MainThreadUtil.isMainThread()) {
                final PkxDataCallBack callback = NativePullController.getCallback(manager);
                if (callback != null) {
                    callback.onError(carpError);
                }
            } else {
                MainThreadUtil.post(new FailedRunnable(this, carpError));
            }
        }
    }

    @Override
    public void onAdClosed(AdCacheLoader adHolder) {
        MainThreadUtil.post(new DismissRunnable(this));
    }

    @Override
    public void onAdShown(AdCacheLoader adHolder) {
        MainThreadUtil.post(new DisplayRunnable(this));
    }

}
