/*
 * Wraps a Facebook NativeAd behind the Native interface: text fields and the rating come from the
 * ad, while cover, icon, brand, package, gif, video controller and card view are null. The
 * constructor attaches a FacebookNativeListener, which reads the public listener and filbertData
 * fields to forward clicks and errors. The FilbertData built here is what the show and click
 * reports carry. Two wrappers are equal when their headlines match, so collections treat ads with
 * the same headline as one.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.FilbertData;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

public class FacebookListNativeAd implements Native {
    public PkxDataCallBack listener;
    NativeAd nativeAd;
    Context context;
    int sid;
    /**
     * Built during field initialization, before the constructor body runs, and handed to the ad in
     * the constructor.
     */
    NativeAdListener nativeAdListener = new FacebookNativeListener(this);
    public FilbertData filbertData;

    public FacebookListNativeAd(NativeAd nativeAd, Context context, String id, int sid) {
        this.nativeAd = nativeAd;
        this.context = context;
        this.sid = sid;

        this.nativeAd.setAdListener(this.nativeAdListener);
        filbertData = new FilbertData(nativeAd);
        // The sid is copied into filbertData so the show and click reports carry the placement.
        filbertData.sid = sid;
    }

    @Override
    public void destroy() {
        nativeAd.destroy();
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || !(object instanceof FacebookListNativeAd)) {
            return false;
        }
        FacebookListNativeAd fbn = (FacebookListNativeAd) object;
        // Only the headline is compared; id, body and sid play no part, matching hashCode below.
        return nativeAd.getAdHeadline().equals(fbn.nativeAd.getAdHeadline());
    }

    @Override
    public String getAdBody() {
        return nativeAd.getAdBodyText();
    }

    @Override
    public String getAdCallToAction() {
        return nativeAd.getAdCallToAction();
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
    public String getAdSocialContext() {
        return nativeAd.getAdSocialContext();
    }

    @Override
    public float getAdStarRating() {

        // Without a rating from Facebook the ad reports 4.5 stars.
        NativeAdBase.Rating rating = nativeAd.getAdStarRating();
        if (rating != null) {
            return (float) rating.getValue();
        }
        return 4.5f;
    }

    @Override
    public String getAdTitle() {
        return nativeAd.getAdHeadline();
    }

    @Override
    public String getBrand() {
        return null;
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
    public int getAdmobAdType() {
        return -1;
    }

    @Override
    public int getAdChannelType() {
        // Channel type 2 and source "facebook" identify this wrapper to code that reads Native
        // items.
        return 2;
    }

    @Override
    public String getAdSource() {
        return "facebook";
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public String getGifUrl() {
        return null;
    }

    @Override
    public String getSourceType() {
        return "facebook";
    }

    @Override
    public String getId() {
        return nativeAd.getId();
    }

    @Override
    public Object getRealData() {
        return nativeAd;
    }

    @Override
    public int getSid() {
        return sid;
    }

    @Override
    public int hashCode() {

        int hash = 0;
        // A null headline hashes to 0, giving 31; otherwise 31 plus the headline's hash, so equal
        // headlines give equal hashes.
        if (nativeAd.getAdHeadline() == null) {
            hash = 0;
        } else {
            hash = nativeAd.getAdHeadline().hashCode();
        }
        return 31 + hash;
    }


    /**
     * Hands the view (and the clickable views) to the Facebook ad, which then reports its clicks,
     * and reports the show.
     */
    @Override
    public void registerViewForInteraction(View view) {
        // Registers with no list of clickable views.
        registerViewForInteraction(view, null);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> list) {
        nativeAd.registerViewForInteraction(view, null, list);
        // A show is reported on every registration, so registering the same ad twice reports two
        // shows.
        StatsReporter.reportFacebookShow(context, new AdItem(filbertData));
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack pkxCarpListener) {
        listener = pkxCarpListener;
    }


    public void unregisterView() {
        nativeAd.unregisterView();
    }
}
