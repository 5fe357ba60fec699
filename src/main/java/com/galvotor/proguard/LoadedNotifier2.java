package com.galvotor.proguard;

/**
 * Reads the listener and ad from the manager when run, not at construction.
 */
public class LoadedNotifier2 implements Runnable {
  public final PromoInterstitialRelay loader;

  public LoadedNotifier2(PromoInterstitialRelay loader) {
    this.loader = loader;
  }

  @Override
  public void run() {
      InterstitialManager.getListener(loader.manager)
              .onLoaded(InterstitialManager.getAd(loader.manager));
  }
}
