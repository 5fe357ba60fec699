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
    PromoVideoWrapper target = this.wrapper;
    // Anchor mode is set before the coordinates; position becomes X and duration becomes Y, and
    // only then is the popup updated.
    PromoVideoWrapper.setAnchorMode(target, -1);
    PromoVideoWrapper.setX(target, this.position);
    PromoVideoWrapper.setY(this.wrapper, this.duration);
    target = this.wrapper;
    PromoVideoWrapper.updatePopup(target);
  }
}
