/*
 * Runnable that BannerAd.destroy posts through MainThreadRunner, and only when the layout is
 * non-null. It destroys that BannerAd's IronSource banner layout.
 */
package com.galvotor.proguard;

import com.ironsource.mediationsdk.IronSource;

public class BannerDestroyTask implements Runnable {
  public final BannerAd owner;

  public BannerDestroyTask(BannerAd owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    IronSource.destroyBanner(BannerAd.getBannerLayout(owner));
  }
}
