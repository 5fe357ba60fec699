/*
 * Wraps an IronSource banner layout as a Native that lives for two hours. The layout itself is
 * handed out through getRealData. registerViewForInteraction only reports a show. destroy posts a
 * BannerDestroyTask to the main thread to release the layout and pauses IronSource for the stored
 * activity.
 */
package com.galvotor.proguard;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

public class BannerAd implements Native {
  public Context context;
  public IronSourceBannerLayout bannerLayout;
  public long createdAt = System.currentTimeMillis();
  public int sid;
  public PkxDataCallBack listener;
  /**
   * Kept so destroy can call IronSource.onPause. If it is null, that step is skipped.
   */
  public Activity activity;

  static {
    BannerAd.class.getSimpleName();
  }

  public BannerAd(Context context, int sid, IronSourceBannerLayout bannerLayout, Activity activity) {
    this.context = context;
    this.bannerLayout = bannerLayout;
    this.sid = sid;
    this.activity = activity;
  }

  public boolean isValid() {
    // 2 * 60 * 60 * 1000 = 7,200,000 ms. An instance checked 7,200,001 ms after creation is
    // invalid.
    if (System.currentTimeMillis() - createdAt > 2 * 60 * 60 * 1000) {//数据超过2小时失效
      return false;
    }
    return true;
  }

  @Override
  public String getAdSource() {
    return "isb";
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
    return "isb";
  }

  @Override
  public int getAdmobAdType() {
    return -1;
  }

  @Override
  public int getAdChannelType() {
    return 32;
  }

  @Override
  public void destroy() {
    // The banner is destroyed through MainThreadRunner rather than on the caller's thread. No task
    // is posted when the layout is null.
    if (bannerLayout != null) {
      MainThreadRunner.runOnMainThread(new BannerDestroyTask(this));
    }
    // Runs right after posting the task, so it may happen before the banner has actually been
    // destroyed.
    if (activity != null) {
      IronSource.onPause(activity);
    }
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
        this.listener = carpListener;
    }

    @Override
    public void registerViewForInteraction(View view) {
        // Only the show is reported. The banner is displayed by whoever placed the layout from
        // getRealData, and the view argument is ignored.
        StatsReporter.reportShowNamed(context, sid, "isb");
    }

    @Override
    public Object getRealData() {
        return bannerLayout;
    }

    @Override
    public void registerViewForInteraction(View view, List<View> list) {
        StatsReporter.reportShowNamed(context, sid, "isb");
    }

    /**
     * Static accessor that BannerDestroyTask uses to reach the layout.
     */
    public static IronSourceBannerLayout getBannerLayout(BannerAd bannerAd) {
        return bannerAd.bannerLayout;
    }

  @Override
  public String getBrand() {
    return null;
  }
}
