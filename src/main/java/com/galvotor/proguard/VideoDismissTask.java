/*
 * Runnable that dismisses the PromoVideoWrapper's popup when there is one; with no popup it does
 * nothing.
 */
package com.galvotor.proguard;

import com.weldedex.promo.sf.video.PromoVideoWrapper;

public class VideoDismissTask implements Runnable {
  public final PromoVideoWrapper wrapper;

  public VideoDismissTask(PromoVideoWrapper wrapper) {
    this.wrapper = wrapper;
  }

  @Override
  public void run() {
    if (PromoVideoWrapper.getPopup(this.wrapper) != null) {
      PromoVideoWrapper.getPopup(this.wrapper).dismiss();
    }
  }
}
