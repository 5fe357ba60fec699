package com.galvotor.proguard;

import com.google.android.gms.ads.formats.NativeContentAd;

public class ContentAdLoadedListener implements NativeContentAd.OnContentAdLoadedListener {
    public final NativeAdAdapter adEntry;
    public final int entryIndex;
    public final NativeAdLoader owner;

    public ContentAdLoadedListener(NativeAdLoader owner, NativeAdAdapter adEntry, int entryIndex) {
        this.owner = owner;
        this.adEntry = adEntry;
        this.entryIndex = entryIndex;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd unifiedNativeAd) {
        if (unifiedNativeAd != null) {
            synchronized (NativeAdLoader.getAdQueue(owner)) {
                adEntry.ad = new NativeAdHolder(unifiedNativeAd);
                adEntry.loadTime = System.currentTimeMillis();
                NativeAdLoader.getAdQueue(owner).add(adEntry);
            }
            NativeAdLoader.reportResult(owner, entryIndex, 200);

            // Cancel retry if success
            NativeAdLoader.getMainHandler(owner).removeMessages(3);

            if (NativeAdLoader.getLoadListener(owner) != null) {
                ((EventLogger) NativeAdLoader.getSlotListener(owner)).onLoadRejected(
                        "adx",
                        NativeAdLoader.isFlagActive(owner));
            }
        }
    }

}
