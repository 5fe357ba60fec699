/*
 * Handles a loaded native content ad for one entry of a NativeAdLoader. It wraps the ad, stamps
 * the load time and adds the entry to the owner's pending list, all under that list's lock. It
 * then reports a 200 result for the entry index, removes the queued retry message 3 and tells the
 * listener that the adx source has loaded.
 */
package com.galvotor.proguard;

import com.galvotor.almond.AlmondNative;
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
    public void onContentAdLoaded(NativeContentAd contentAd) {
        // A null ad is ignored, which leaves the retry message queued so that the timeout still
        // fires.
        if (contentAd != null) {
            synchronized (owner.pendingAds) {
                adEntry.nativeAd = new AlmondNative(contentAd);
                adEntry.loadTime = System.currentTimeMillis();
                owner.pendingAds.add(adEntry);
            }
            NativeAdLoader.reportResult(owner, entryIndex, 200);

            // Cancel retry if success
            owner.mainHandler.removeMessages(3);

            if (owner.listener != null) {
                owner.listener.onSourceLoaded(
                        "adx",
                        owner.loadPending);
            }
        }
    }

}
