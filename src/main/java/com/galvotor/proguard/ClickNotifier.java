package com.galvotor.proguard;

/**
 * Like PromoLoadedNotifier, but reports a click on the manager's current ad.
 */
public class ClickNotifier implements Runnable {
  public final PromoInterstitialRelay owner;

  public ClickNotifier(PromoInterstitialRelay owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
      InterstitialManager.getListener(owner.manager)
              .onClicked(InterstitialManager.getAd(owner.manager));

  }
}
