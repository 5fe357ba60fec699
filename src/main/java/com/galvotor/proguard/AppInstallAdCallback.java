/*
 * Takes a loaded GMS native app-install ad and hands it to the owner loader. The ad is wrapped in
 * an AlmondNative on the adapter, its load time is stamped, and the adapter is queued on the
 * owner's pendingAds list under that list's lock. After that it reports status 200 for the
 * position and drops message 3 from the owner's main handler.
 */
package com.galvotor.proguard;

import com.galvotor.almond.AlmondNative;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * GMS app install ad load callback
 */
public class AppInstallAdCallback implements NativeAppInstallAd.OnAppInstallAdLoadedListener {

    public final NativeAdAdapter holder;

    public final int position;

    public final NativeAdLoader owner;

    public AppInstallAdCallback(NativeAdLoader owner, NativeAdAdapter holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        // A null ad does nothing: nothing is queued, reported or heard by the listener.
        if (nativeAppInstallAd != null) {
            synchronized (owner.pendingAds) {
                holder.nativeAd = new AlmondNative(nativeAppInstallAd);
                holder.loadTime = System.currentTimeMillis();
                owner.pendingAds.add(holder);
            }
            NativeAdLoader.reportResult(owner, position, 200);
            owner.mainHandler.removeMessages(3);
            // The loader's listener hears of the loaded ad.
            if (owner.listener != null) {
                owner.listener.onSourceLoaded("adx", owner.loadPending);
            }
        }
    }
}
