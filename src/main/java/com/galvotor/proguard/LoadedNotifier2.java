package com.galvotor.proguard;

/**
 * Reads the listener and ad from the manager when run, not at construction.
 */
public class LoadedNotifier2 implements Runnable {
  public final AdHolder3 loader;

  public LoadedNotifier2(AdHolder3 loader) {
    this.loader = loader;
  }

  @Override
  public void run() {
      InterstitialManager.getListener(loader.manager)
              .onLoaded(InterstitialManager.getAd(loader.manager));
  }
}
