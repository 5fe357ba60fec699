/*
 * Handles per-source load outcomes for a NativePullController through that controller's static
 * accessors. On the carp path, every outcome ends in finishCarpLoad. Otherwise the source name
 * goes into the controller's request queue. On timeout or failure, promote is also called with the
 * ordered keys and the default CacheManager. Failure and load both write status 2 for the
 * controller's ad format before branching.
 */
package com.galvotor.proguard;

public class LoadOutcomeHandler implements LoadOutcomeListener {
  public final NativePullController manager;

  public LoadOutcomeHandler(NativePullController manager) {
    this.manager = manager;
  }

  public void onSourceTimedOut(String adSource, boolean carp) {
      if (carp) {
          NativePullController.finishCarpLoad(this.manager);
      } else if (!NativePullController.getRequestQueue(this.manager).contains(adSource)) {
          NativePullController.getRequestQueue(this.manager).add(adSource);
          NativePullController.promote(this.manager, NativePullController.getOrderedKeys(this.manager), CacheManager.getDefault(), adSource);
      }
  }

  public void onSourceFailed(String adSource, boolean carp) {
      // A failure and a load both set the sid state to 2, while a timeout leaves it unchanged.
      PrefsManager.getInstance(NativePullController.getContext(this.manager)).setStatus(NativePullController.getAdFormat(this.manager), 2);
      if (carp) {
          NativePullController.finishCarpLoad(this.manager);
      } else if (!NativePullController.getRequestQueue(this.manager).contains(adSource)) {
          NativePullController.getRequestQueue(this.manager).add(adSource);
          NativePullController.promote(this.manager, NativePullController.getOrderedKeys(this.manager), CacheManager.getDefault(), adSource);
      }
  }

  public void onSourceLoaded(String adSource, boolean carp) {
      PrefsManager.getInstance(NativePullController.getContext(this.manager)).setStatus(NativePullController.getAdFormat(this.manager), 2);
    // This branch has no contains check, unlike the other two outcomes.
    if (carp) {
        NativePullController.finishCarpLoad(this.manager);
    } else {
        // Loaded sources are only marked and never reloaded here.
        NativePullController.getRequestQueue(this.manager).add(adSource);
    }
  }

}
