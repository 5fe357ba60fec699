package com.galvotor.entity;

import com.facebook.ads.NativeAd;

/**
 * A Facebook Audience Network native ad's record (adType "facebook"), so the stats can report it
 * like the SDK's own ads.
 */
public class FilbertData extends Data {
    /**
     * 1 when the ad's package may be reported.
     */
    public int pkgReportFlag;
    public String adSource;
    public String placementId;
    public NativeAd nativeAd;

    public FilbertData() {
    }

    public FilbertData(NativeAd nativeAd) {
        setNativeAd(nativeAd);
    }

    /**
     * Keeps the ad and copies its texts onto the record.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        // The texts are read once, when the ad is set, and a null ad throws here, in the
        // constructor as well.
        title = nativeAd.getAdHeadline();
        body = nativeAd.getAdBodyText();
        callToAction = nativeAd.getAdCallToAction();
        socialContext = nativeAd.getAdSocialContext();
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
