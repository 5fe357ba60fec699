/*
 * Runnable that tells the InterstitialManager's listener, reached through loader.manager, that the
 * manager's current ad has loaded. Both the listener and the ad are read when the task runs.
 */
package com.galvotor.proguard;

public class PromoLoadedNotifier implements Runnable {
  public final PromoInterstitialRelay loader;

  public PromoLoadedNotifier(PromoInterstitialRelay loader) {
    this.loader = loader;
  }

  @Override
  public void run() {
      InterstitialManager.getListener(loader.manager)
              .onLoaded(InterstitialManager.getAd(loader.manager));
  }
}
