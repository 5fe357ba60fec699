/*
 * Adapts a loaded AppLovin ad to the Native interface so it can be shown as a full-screen
 * interstitial. Most descriptive getters return null or fixed values, and the ad itself is reached
 * through getRealData. Showing goes through registerViewForInteraction, which builds a dialog,
 * wires listeners that get this object, reports stats and renders the ad. setPkxCarpListener
 * supplies the callback that notifyDismissed uses.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.view.View;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

public class AppLovinInterstitialNative implements Native {

    /**
     * Null until registerViewForInteraction runs with a non-null ad, and replaced by a new dialog
     * on each such call.
     */
    public AppLovinInterstitialAdDialog interstitialDialog;
    public Context context;
    public AppLovinAd ad;
    public PkxDataCallBack dataCallback;
    /**
     * Set when the instance is constructed and read only by isValid.
     */
    public long createdAt = System.currentTimeMillis();
    public int sid;
    public boolean rendered = false;
    /**
     * When true, notifyDismissed skips the callback but still reports its stats event.
     */
    public boolean dismissed = false;

    public AppLovinInterstitialNative(Context context, int sid, AppLovinAd ad) {
        this.context = context;
        this.ad = ad;
        this.sid = sid;
    }

    // an ad stays usable for 30 minutes after creation
    public boolean isValid() {
        // 1000 * 60 * 30L is 1,800,000 ms, so an ad created at time t is valid at t + 1,800,000
        // and invalid one millisecond later.
        return System.currentTimeMillis() - createdAt <= 1000 * 60 * 30L;
    }

    public void notifyDismissed() {
        if (dataCallback != null && !dismissed) {
            dataCallback.onDismissed();
        }
        // Reported on every call, even when no callback is set or the ad was already marked
        // dismissed.
        StatsReporter.reportClzEvent(context, "alis", sid);
    }

    @Override
    public void unregisterView() {
    }

    @Override
    public void destroy() {
        // After this, getRealData returns null and registerViewForInteraction takes its else
        // branch, reporting code "641".
        ad = null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public int getAdChannelType() {
        return 27;
    }

    @Override
    public int getAdmobAdType() {
        return -1;
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public String getBrand() {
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
    public String getAdTitle() {
        return null;
    }

    @Override
    public String getAdBody() {
        return null;
    }

    @Override
    public float getAdStarRating() {
        return 4.5f;
    }

    @Override
    public String getGifUrl() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return null;
    }

    @Override
    public String getAdSource() {
        return "alis";
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public String getSourceType() {
        return "alis";
    }

    @Override
    public Object getRealData() {
        return ad;
    }

    @Override
    public PkxVideoController getVideoController() {
        return null;
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public int getSid() {
        return sid;
    }

    @Override
    public void registerViewForInteraction(View container) {
        if (ad != null) {
            interstitialDialog = AppLovinInterstitialAd
                    .create(AppLovinSdk.getInstance(context), context);
            interstitialDialog.setAdClickListener(new AdClickListener(this));
            interstitialDialog.setAdDisplayListener(new AdDisplayListener(this));
            interstitialDialog.setAdVideoPlaybackListener(new VideoPlaybackListener(this));
            // The impression is reported before showAndRender is called.
            StatsReporter.reportAlisImpression(context, sid);
            interstitialDialog.showAndRender(ad);
            // AdDisplayListener is the display listener in place when showAndRender is called, and
            // it is then swapped for AppLovinDisplayListener.
            interstitialDialog.setAdDisplayListener(new AppLovinDisplayListener(this));
        } else {
            // Reached when no ad was given or destroy has cleared it, so nothing is shown.
            StatsReporter.reportShowEnd(context, sid, "641");
        }
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack adListener) {
        // May stay null, in which case notifyDismissed only reports stats.
        this.dataCallback = adListener;
    }

    @Override
    public void registerViewForInteraction(View container, List<View> clickable) {
        // The clickable list is ignored; the flow matches the single-argument overload except that
        // it reports a show-on-channel event instead of an impression.
        if (ad != null) {
            interstitialDialog = AppLovinInterstitialAd
                    .create(AppLovinSdk.getInstance(context), context);
            interstitialDialog.setAdClickListener(new AdClickListener(this));
            interstitialDialog.setAdDisplayListener(new AdDisplayListener(this));
            interstitialDialog.setAdVideoPlaybackListener(new VideoPlaybackListener(this));
            StatsReporter.reportShowOnChannel(context, "alis", sid);
            interstitialDialog.showAndRender(ad);
            interstitialDialog.setAdDisplayListener(new AppLovinDisplayListener(this));
        } else {
            StatsReporter.reportShowEnd(context, sid, "641");
        }
    }

}
