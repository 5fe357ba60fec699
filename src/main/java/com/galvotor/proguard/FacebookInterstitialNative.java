/*
 * Wraps a loaded Facebook interstitial so it can be handed out through the Native interface. Most
 * text, image and view getters return null; source, channel type, sid, admob type and star rating
 * return fixed or stored values. Both registerViewForInteraction overloads ignore the given views
 * and show the interstitial directly, reporting one of three result codes. isFresh is true for 30
 * minutes after construction, and destroy releases the SDK ad if one is held.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.view.View;

import com.facebook.ads.InterstitialAd;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

public class FacebookInterstitialNative implements Native {
    public PkxDataCallBack carpListener;
    public Context context;
    public InterstitialAd interstitialAd;
    public int sid;
    /**
     * Wall-clock time of construction; isFresh measures age from it, so changing the system clock
     * shifts the result.
     */
    public long createdTime = System.currentTimeMillis();

    @Override
    public int getAdChannelType() {
        return 17;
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
    public String getAdSource() {
        return "fbis";
    }

    @Override
    public int getAdmobAdType() {
        return -1;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public String getGifUrl() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public String getSourceType() {
        return "fbis";
    }

    @Override
    public PkxVideoController getVideoController() {
        return null;
    }

    public FacebookInterstitialNative(Context context, int sid, InterstitialAd interstitialAd) {
        this.context = context;
        this.interstitialAd = interstitialAd;
        this.sid = sid;
    }

    public boolean isFresh() {
        // 1,800,000 ms is 30 minutes: an ad built 29 minutes ago passes, one built 31 minutes ago
        // fails.
        return System.currentTimeMillis() - this.createdTime <= 1800000;
    }

    @Override
    public void destroy() {
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
    }

    @Override
    public Object getRealData() {
        return this.interstitialAd;
    }

    @Override
    public int getSid() {
        return this.sid;
    }

    @Override
    public void registerViewForInteraction(View view) {
        // Reported before the show attempt, so it counts even when the ad cannot be shown.
        StatsReporter.reportFbisImpression(this.context, this.sid);
        // A missing, unloaded or invalidated ad is never shown and reports 614; otherwise show()
        // is called and its boolean result selects 665 or 666.
        if (this.interstitialAd == null || !this.interstitialAd.isAdLoaded() || this.interstitialAd.isAdInvalidated()) {
            StatsReporter.reportShowEnd(this.context, this.sid, "614");
        } else if (this.interstitialAd.show()) {
            StatsReporter.reportShowEnd(this.context, this.sid, "665");
        } else {
            StatsReporter.reportShowEnd(this.context, this.sid, "666");
        }
    }

    @Override
    public void unregisterView() {
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack carpListener) {
        this.carpListener = carpListener;
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickViews) {
        // Unlike the single-view overload, this one reports a show on the channel instead of an
        // impression; the show logic that follows is the same.
        StatsReporter.reportShowOnChannel(this.context, "fbis", this.sid);
        if (this.interstitialAd == null || !this.interstitialAd.isAdLoaded() || this.interstitialAd.isAdInvalidated()) {
            StatsReporter.reportShowEnd(this.context, this.sid, "614");
        } else if (this.interstitialAd.show()) {
            StatsReporter.reportShowEnd(this.context, this.sid, "665");
        } else {
            StatsReporter.reportShowEnd(this.context, this.sid, "666");
        }
    }

    @Override
    public String getAdBody() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return null;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public float getAdStarRating() {
        // The same rating is returned for every ad, whatever its content.
        return 4.5f;
    }

    @Override
    public String getAdTitle() {
        return null;
    }
}
