package com.galvotor.proguard;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;

/**
 * Forwards events of one FacebookListNativeAd to its PkxDataCallBack. Load, impression and media
 * events are ignored.
 */
public class FacebookNativeListener implements NativeAdListener {
    private final FacebookListNativeAd owner;

    public FacebookNativeListener(FacebookListNativeAd owner) {
        this.owner = owner;
    }

    public void onAdClicked(Ad ad) {
        final PkxDataCallBack listener = owner.listener;
        if (listener != null) {
            listener.onClick();
        }

        StatsReporter.reportFacebookClick(owner.context, new AdItem(owner.filbertData));
    }

    public void onAdLoaded(Ad ad) {}

    /**
     * A null AdError becomes CarpError.UNKNOW_ZC_ERROR. Otherwise the Facebook code and message
     * are passed through unchanged. Like a click, an error goes nowhere without a callback.
     */
    public void onError(final Ad ad, final AdError error) {
        if (owner.listener == null) {
            return;
        }
        if (error == null) {
            owner.listener.onError(CarpError.UNKNOW_ZC_ERROR);
            return;
        }
        owner.listener.onError(new CarpError((error.getErrorCode()), (error.getErrorMessage())));
    }

    public void onLoggingImpression(Ad ad) {}

    public void onMediaDownloaded(Ad ad) {}
}
