/*
 * Wraps an AdMob AdView as a Native ad so that banner ads fit the same interface as other sources.
 * Most text, image and link getters return null, and getRealData hands back the AdView itself. The
 * wrapper counts as valid for two hours after construction. Registering a view only sends a show
 * report tagged "admobb".
 */
package com.galvotor.proguard;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

public class AdmobNativeAd implements Native {

    public Context context;
    public AdView adView;
    /**
     * Wall-clock milliseconds at construction, which isValid measures age against.
     */
    public long createTime;
    public int sid;
    public PkxDataCallBack callBack;

    public AdmobNativeAd(Context context, int sid, AdView adView){
        this.createTime = System.currentTimeMillis();
        this.context = context;
        this.adView = adView;
        this.sid = sid;
    }

    public boolean isValid(){
        // 2 * 60 * 60 * 1000 = 7,200,000 ms, so an ad exactly two hours old is still valid.
        // Because the age uses the wall clock, changing the device clock moves this window.
        return System.currentTimeMillis() - createTime <= (2 * 60 * 60 * 1000);
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack listener) {
        callBack = listener;
    }

    @Override
    public void registerViewForInteraction(View root, List<View> nonIntractionViews) {
        // Both overloads ignore their view arguments and send the same show report. Each call
        // reports again, so registering twice reports twice.
        StatsReporter.reportShowWithIds(context, sid,"admobb",-1996L);
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public void registerViewForInteraction(View root) {
        StatsReporter.reportShowWithIds(context, sid,"admobb",-1996L);
    }

    /**
     * Teardown is handed to AdViewDestroyTask through MainThreadRunner. Nothing is queued when
     * adView is null.
     */
    @Override
    public void destroy() {
        if (adView != null) {
            MainThreadRunner.runOnMainThread(new AdViewDestroyTask(this));
        }
    }


    @Override
    public int getAdChannelType() {
        // Fixed channel type 11 for every instance.
        return 11;
    }

    @Override
    public String getSourceType() {
        return "admobb";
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
    public String getAdSource() {
        return "admobb";
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return null;
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public float getAdStarRating() {
        // A constant 4.5 rating, independent of the ad.
        return 4.5f;
    }

    @Override
    public String getAdCoverImageUrl() {
        return null;
    }

    @Override
    public PkxVideoController getVideoController() {
        return null;
    }

    @Override
    public int getSid() {
        return sid;
    }

    @Override
    public String getGifUrl() {
        return null;
    }

    @Override
    public int getAdmobAdType() {
        // -1 is returned regardless of the wrapped view.
        return -1;
    }

    @Override
    public Object getRealData() {
        return adView;
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public View getCardView() {
        return null;
    }
}
