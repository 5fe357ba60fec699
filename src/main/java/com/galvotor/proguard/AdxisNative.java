/*
 * Wraps a Google PublisherInterstitialAd as a Native. Most creative getters return null. Showing
 * the ad means calling registerViewForInteraction, which reports the show and then either displays
 * the interstitial or reports code 644. The instance is tied to its creation time and expires 30
 * minutes later.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

public class AdxisNative implements Native {
  public Context context;
  public PublisherInterstitialAd interstitialAd;
  /**
   * Set once at construction. This is the only input isValid uses.
   */
  public long createdAt = System.currentTimeMillis();
  public int sid;
  public PkxDataCallBack carpListener;


  public AdxisNative(Context context, int sid, PublisherInterstitialAd interstitialAd) {
    this.context = context;
    this.interstitialAd = interstitialAd;
    this.sid = sid;
  }

  public boolean isValid() {
    // 30 * 60 * 1000 = 1,800,000 ms. An instance checked 1,800,001 ms after creation is invalid,
    // while one checked at exactly 1,800,000 ms is still valid.
    if (System.currentTimeMillis() - createdAt > 30 * 60 * 1000) {//数据超过30分钟失效
      return false;
    }
    return true;
  }

  @Override
  public String getAdSource() {
    return "adxis";
  }

  /**
   * The text, image, package and id getters all return null here. Callers that render a native
   * layout get no content from this type.
   */
  @Override
  public String getAdTitle() {
    return null;
  }

  @Override
  public String getAdBody() {
    return null;
  }

  @Override
  public String getAdSocialContext() {
    return null;
  }

  @Override
  public float getAdStarRating() {
    return 4.5f;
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
  public String getAdCoverImageUrl() {
    return null;
  }

  @Override
  public String getGifUrl() {
    return null;
  }

  @Override
  public void unregisterView() {

  }

  @Override
  public int getSid() {
    return sid;
  }

  @Override
  public String getSourceType() {
    return "adxis";
  }

  @Override
  public int getAdmobAdType() {
    return -1;
  }

  @Override
  public int getAdChannelType() {
    return 28;
  }

  @Override
  public void destroy() {
    // Only drops the reference. Afterwards getRealData returns null and both
    // registerViewForInteraction overloads take the 644 branch.
    interstitialAd = null;
  }

  @Override
  public String getPkgName() {
    return null;
  }

  @Override
  public String getId() {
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
    public void setPkxCarpListener(PkxDataCallBack carpListener) {
        this.carpListener = carpListener;
    }

    @Override
    public void registerViewForInteraction(View view) {
        // The show is reported before the loaded check, so it is counted even when the ad then
        // cannot be displayed.
        StatsReporter.reportShowOnChannel(context, "adxis", sid);

        // The null check covers a destroyed instance. isLoaded keeps show from being called on an
        // ad that has not finished loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {//广告不可展示时上报 644
            StatsReporter.reportShowEnd(context, sid, "644");
        }
    }

    @Override
    public Object getRealData() {
        // Exposes the wrapped interstitial so callers can use the Google object directly. After
        // destroy this returns null.
        return interstitialAd;
    }

    @Override
    public void registerViewForInteraction(View view, List<View> list) {
        // Same steps as the single-view overload. The list of views is ignored.
        StatsReporter.reportShowOnChannel(context, "adxis", sid);

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {//广告不可展示时上报 644
            StatsReporter.reportShowEnd(context, sid, "644");
        }
    }

  @Override
  public String getBrand() {
    return null;
  }
}
