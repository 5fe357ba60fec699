/*
 * Wraps a loaded InterstitialAd as a Native, so the native ad pipeline can hold it and show it.
 * Most content getters return null or fixed values, because nothing in the ad object is read for
 * them. getAdSource and getSourceType both return "admobis", and getAdChannelType returns 14.
 * Showing happens in registerViewForInteraction, which ignores the views passed in, reports an
 * impression chosen by the mediation adapter, and calls show(). isValid limits the ad's life to 30
 * minutes from construction; destroy drops the ad, so later registrations report a failure instead
 * of showing.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

public class AdMobInterstitialNative implements Native {

    public Context context;

    public InterstitialAd interstitialAd;

    public PkxDataCallBack callback;

    public int sid;

    /**
     * Set when the wrapper is constructed; isValid measures the ad's age from this value.
     */
    public long createdTime = System.currentTimeMillis();

    /**
     * Replaced with the mediation adapter's simple class name on each show; if that name is null,
     * the previous value is kept.
     */
    public String adapterName = "AdMobAdapter";

    public AdMobInterstitialNative(Context context, int sid, InterstitialAd interstitialAd) {
        this.context = context;
        this.interstitialAd = interstitialAd;
        this.sid = sid;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getAdTitle() {
        return null;
    }

    @Override
    public float getAdStarRating() {
        // Fixed value, not read from the ad.
        return 4.5f;
    }

    @Override
    public String getAdBody() {
        return null;
    }

    @Override
    public String getGifUrl() {
        return null;
    }

    @Override
    public String getAdCoverImageUrl() {
        return null;
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return null;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public String getAdSource() {
        return "admobis";
    }

    @Override
    public String getSourceType() {
        return "admobis";
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public PkxVideoController getVideoController() {
        return null;
    }

    @Override
    public int getAdmobAdType() {
        return -1;
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void registerViewForInteraction(View view) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            String mediationAdapterClassName = interstitialAd.getMediationAdapterClassName();
            if (mediationAdapterClassName != null) {
                // Keeps the text after the last dot, so "a.b.SomeAdapter" becomes "SomeAdapter";
                // with no dot, lastIndexOf returns -1 and the whole name is kept.
                adapterName = mediationAdapterClassName.substring(mediationAdapterClassName.lastIndexOf(".") + 1);
            }
            // Each known adapter name maps to its own impression report; unknown names are counted
            // as AdMob impressions.
            if (adapterName.equals("AdMobAdapter")) {
                StatsReporter.reportAdmobImpression(context, sid);
            } else if (adapterName.equals("ApplovinAdapter")) {
                StatsReporter.reportAlisImpression(context, sid);
            } else if (adapterName.equals("FacebookAdapter")) {
                StatsReporter.reportFbisImpression(context, sid);
            } else if (adapterName.equals("IronSourceAdapter")) {
                StatsReporter.reportIsisImpression(context, sid);
            } else if (adapterName.equals("UnityAdapter")) {
                StatsReporter.reportShowOnChannel(context, "unis", sid);
            } else {
                StatsReporter.reportAdmobImpression(context, sid);
            }
            // The impression is reported before show() is called, so it is counted even if showing
            // does nothing.
            interstitialAd.show();
        } else {
            // Covers an ad that is not loaded or was destroyed: it reports show end with "618" and
            // shows nothing.
            StatsReporter.reportShowEnd(context, sid, "618");
        }
    }

    @Override
    public void registerViewForInteraction(View view, List<View> list) {
        // Same logic as the single-view overload; the list of views is not used.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            String mediationAdapterClassName = interstitialAd.getMediationAdapterClassName();
            if (mediationAdapterClassName != null) {
                adapterName = mediationAdapterClassName.substring(mediationAdapterClassName.lastIndexOf(".") + 1);
            }
            if (adapterName.equals("AdMobAdapter")) {
                StatsReporter.reportAdmobImpression(context, sid);
            } else if (adapterName.equals("ApplovinAdapter")) {
                StatsReporter.reportAlisImpression(context, sid);
            } else if (adapterName.equals("FacebookAdapter")) {
                StatsReporter.reportFbisImpression(context, sid);
            } else if (adapterName.equals("IronSourceAdapter")) {
                StatsReporter.reportIsisImpression(context, sid);
            } else if (adapterName.equals("UnityAdapter")) {
                StatsReporter.reportShowOnChannel(context, "unis", sid);
            } else {
                StatsReporter.reportAdmobImpression(context, sid);
            }
            interstitialAd.show();
        } else {
            StatsReporter.reportShowEnd(context, sid, "618");
        }
    }

    @Override
    public void unregisterView() {

    }

    // Cached interstitials stay usable for 30 minutes.
    public boolean isValid() {
        // 1800000 ms is 30 minutes; an age of exactly 30 minutes still counts as valid.
        return System.currentTimeMillis() - createdTime <= 1800000L;
    }

    @Override
    public void destroy() {
        // Afterwards registerViewForInteraction takes the "618" path and getRealData returns null.
        interstitialAd = null;
    }

    @Override
    public int getAdChannelType() {
        return 14;
    }

    @Override
    public Object getRealData() {
        return interstitialAd;
    }

    @Override
    public int getSid() {
        return sid;
    }
}
