package com.galvotor.proguard;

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
        // A null ad does nothing: no result report and no listener call.
        if (nativeAppInstallAd != null) {
            // ad and loadTime are set before the holder is queued, all under the queue's lock.
            synchronized (NativeAdLoader.getAdQueue(owner)) {
                holder.ad = new NativeAdHolder(nativeAppInstallAd);
                holder.loadTime = System.currentTimeMillis();
                NativeAdLoader.getAdQueue(owner).add(holder);
            }
            NativeAdLoader.reportResult(owner, position, 200);
            // Cancels any pending what-3 message once this ad has arrived.
            NativeAdLoader.getMainHandler(owner).removeMessages(3);
            // The null check uses getBaseListener, but the call goes through getNativeListener
            // cast to ChannelLoadListener.
            if (NativeAdLoader.getBaseListener(owner) != null) {
                ((ChannelLoadListener) NativeAdLoader.getNativeListener(owner)).onLoadRejected("adx", NativeAdLoader.isFlagEnabled(owner));
            }
        }
    }
}
