package com.galvotor.proguard;

/**
 * Looks up the tracker from the owner each time it runs.
 */
public class ClickReporter implements Runnable {
  public final AdEventDispatcher owner;

  public ClickReporter(AdEventDispatcher owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    AdEventDispatcher.getTracker(owner).reportAdClicked();
  }
}
