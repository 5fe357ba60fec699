/*
 * Read-only holder for the outcome of one rewarded play: whether the view counted as successful,
 * whether the call to action was clicked, and an optional reward Bundle. PkxVideoImpl passes the
 * same object to each listener's onEnd.
 */
package com.elterio.carp.video;

import android.os.Bundle;

public class CarpResult {

  private boolean successfulView;
  private boolean callToActionClicked;
  private Bundle rewardData;

  /**
   * This constructor leaves rewardData null, so getRewardData and toString report null.
   */
  public CarpResult(boolean successfulView, boolean callToActionClicked) {
    this.successfulView = successfulView;
    this.callToActionClicked = callToActionClicked;
  }

  public CarpResult(boolean successfulView, boolean callToActionClicked, Bundle rewardData) {
    this.successfulView = successfulView;
    this.callToActionClicked = callToActionClicked;
    this.rewardData = rewardData;
  }

  public Bundle getRewardData() {
    return rewardData;
  }

  public boolean isCallToActionClicked() {
    return callToActionClicked;
  }

  public boolean isSuccessfulView() {
    return successfulView;
  }

  @Override
  public String toString() {
    return "CarpResult{"
        + "successfulView="
        + successfulView
        + ", callToActionClicked="
        + callToActionClicked
        + ", rewardData="
        + rewardData
        + '}';
  }
}
