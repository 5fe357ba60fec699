package com.galvotor.proguard;

/**
 * Like PromoLoadedNotifier, but reports a click on the manager's current ad.
 */
public class ClickNotifier implements Runnable {
  public final AdHolder3 owner;

  public ClickNotifier(AdHolder3 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
      InterstitialManager.getListener(owner.manager)
              .onClicked(InterstitialManager.getAd(owner.manager));

  }
}
