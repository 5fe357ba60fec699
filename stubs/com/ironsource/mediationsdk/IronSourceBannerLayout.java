// Stand-in for IronSource's banner layout: a FrameLayout holding the banner. IronSource.loadBanner
// fills it and tells its listener; a click on the banner reaches onBannerAdClicked.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * Shows a text view naming the placement rather than a served IronSource ad, and a load fails only
 * while IronSource.failLoads is set.
 */
public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener bannerListener;

    public IronSourceBannerLayout(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    void answerLoad(String placementName) {
        if (bannerListener == null) {
            return;
        }
        if (IronSource.failLoads) {
            bannerListener.onBannerAdLoadFailed(new IronSourceError(IronSource.NO_FILL, "No ads to show"));
            return;
        }
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("IronSource banner " + placementName);
        text.setOnClickListener(v -> {
            if (bannerListener != null) {
                bannerListener.onBannerAdClicked();
            }
        });
        addView(text);
        bannerListener.onBannerAdLoaded();
    }

    void destroy() {
        removeAllViews();
        bannerListener = null;
    }
}
