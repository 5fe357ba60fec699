/*
 * Receives a loaded AdMob app-install ad, wraps it in the holder, stamps the load time and adds
 * the holder to the loader's pendingAds under that list's lock. It then reports result 200 for
 * requestCode, removes any queued message 3 from the loader's main handler and tells the loader's
 * listener, if one is set, that the admob source loaded. A null ad does nothing.
 */
package com.galvotor.proguard;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.galvotor.almond.AlmondNative;

public class AppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    public final AdmobNativeLoader loader;
    public final AdmobNative holder;
    public final int requestCode;

    public AppInstallAdListener(AdmobNativeLoader loader, AdmobNative holder, int requestCode) {
        this.loader = loader;
        this.holder = holder;
        this.requestCode= requestCode;
    }

    @Override public void onAppInstallAdLoaded(final NativeAppInstallAd appInstallAd) {
        if (appInstallAd != null) {
            synchronized (loader.pendingAds) {
                holder.nativeAd = new AlmondNative(appInstallAd);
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
