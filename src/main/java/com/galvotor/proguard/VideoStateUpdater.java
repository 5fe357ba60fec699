/*
 * Runnable that repositions a PromoVideoWrapper's popup. It sets anchor mode -1, stores the two
 * values given at construction as X and Y, then calls updatePopup. The fields named position and
 * duration are the values used as X and Y.
 */
package com.galvotor.proguard;

import com.weldedex.promo.sf.video.PromoVideoWrapper;

public class VideoStateUpdater implements Runnable {
  public final PromoVideoWrapper wrapper;
  public final int position;
  public final int duration;

  public VideoStateUpdater(PromoVideoWrapper wrapper, int position, int duration) {
    this.wrapper = wrapper;
    this.position = position;
    this.duration = duration;
  }

  @Override
  public void run() {
    PromoVideoWrapper.setAnchorMode(this.wrapper, -1);
    PromoVideoWrapper.setX(this.wrapper, this.position);
    PromoVideoWrapper.setY(this.wrapper, this.duration);
    PromoVideoWrapper.updatePopup(this.wrapper);
  }
}
