// Stand-in for Google Mobile Ads' native ad view (API before 20.0): a FrameLayout that holds the
// ad it shows and the views the app marks as its headline and call to action. A tap on either
// opens the ad: its loader's listener hears onAdOpened and onAdClicked.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private View headlineView;
    private View callToActionView;
    private final OnClickListener tap = v -> {
        if (nativeAd != null && nativeAd.adListener != null) {
            nativeAd.adListener.onAdOpened();
            nativeAd.adListener.onAdClicked();
        }
    };

    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
        view.setOnClickListener(tap);
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
        view.setOnClickListener(tap);
    }
}
