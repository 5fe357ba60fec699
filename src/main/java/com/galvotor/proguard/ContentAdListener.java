/*
 * Receives a loaded AdMob content ad and follows the same steps as for app-install ads: a non-null
 * ad is wrapped, timestamped and queued in pendingAds under its lock. Then result 200 is reported
 * for requestCode, message 3 is removed from the main handler and the listener, if set, hears that
 * admob loaded. A null ad does nothing.
 */
package com.galvotor.proguard;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.galvotor.almond.AlmondNative;

public class ContentAdListener implements NativeContentAd.OnContentAdLoadedListener {
    public final AdmobNativeLoader loader;
    public final AdmobNative holder;
    public final int requestCode;

    public ContentAdListener(AdmobNativeLoader loader, AdmobNative holder, int requestCode) {
        this.loader = loader;
        this.holder = holder;
        this.requestCode = requestCode;
    }

    @Override public void onContentAdLoaded(NativeContentAd contentAd) {
        if (contentAd != null) {
            synchronized (loader.pendingAds) {
                holder.nativeAd = new AlmondNative(contentAd);
                holder.loadTime = System.currentTimeMillis();
                loader.pendingAds.add(holder);
            }

            AdmobNativeLoader.onAdLoadResult(loader, requestCode, 200);

            // Stop delay timing callback
            loader.mainHandler.removeMessages(3);

            if (loader.listener != null) {
                loader.listener.onSourceLoaded("admob", loader.loadPending);
            }
        }
    }
}
