/*
 * Runnable that forwards an ad click to the rewarded-ad callback of a FacebookRewardedAd. The
 * mRewardedAdCallback field is read when the task runs, so it must be set by then.
 */
package com.galvotor.proguard;

import com.google.ads.mediation.facebook.FacebookRewardedAd;

public class ClickReporter implements Runnable {
  public final FacebookRewardedAd owner;

  public ClickReporter(FacebookRewardedAd owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.mRewardedAdCallback.reportAdClicked();
  }
}
