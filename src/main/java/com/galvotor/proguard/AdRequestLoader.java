/*
 * Runnable that builds an AdMob ad request and loads it into the given banner AdView; the
 * BannerAdLoader argument is accepted but not kept.
 */
package com.galvotor.proguard;

import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galvotor.stump.PkxAudience;

public class AdRequestLoader implements Runnable {
  public final AdView adView;

  public AdRequestLoader(BannerAdLoader holder, AdView bannerView) {
    this.adView = bannerView;
  }

  @Override
  public void run() {
    AdRequest.Builder builder = new AdRequest.Builder();
    // The test device is added only when PkxAudience.admobTestDeviceId is non-empty;
    // TextUtils.isEmpty treats null as empty too.
    if (!TextUtils.isEmpty(PkxAudience.admobTestDeviceId)) {
      builder.addTestDevice(PkxAudience.admobTestDeviceId);
    }
    adView.loadAd(builder.build());
  }
}
