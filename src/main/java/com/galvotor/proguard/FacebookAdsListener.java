/*
 * Handles NativeAdsManager results for a FacebookNativeSource by updating its loaded, failed and
 * loading flags and notifying its listener. On success, each unique native ad is taken from the
 * manager, wrapped in a FacebookListNativeAd and added to the source's nativeList under that
 * list's lock, and message 3 is removed from the source's handler. Both paths report the outcome
 * and the time since loadStartTime through BehaviorReporter.
 */
package com.galvotor.proguard;

import android.os.SystemClock;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.galvotor.entity.strategy.Native;

import java.util.HashSet;
import java.util.Set;

public class FacebookAdsListener implements NativeAdsManager.Listener {

  public final FacebookNativeSource owner;
  /**
   * Holds the wrapper created last in onAdsLoaded.
   */
  public FacebookListNativeAd adWrapper;

  public FacebookAdsListener(FacebookNativeSource owner) {
    this.owner = owner;
    this.adWrapper = null;
  }

  @Override
  public void onAdError(AdError adError) {
    FacebookNativeSource source = this.owner;
    source.loaded = false;
    source.failed = true;
    source.loading = false;
    if (source.listener != null) {
      // The flags are set before the listener runs, so the listener already sees the failed state.
      source.listener.onSourceFailed("facebook", source.loadPending);
    }
    BehaviorReporter.reportFbEvent(this.owner.context,
            adError.getErrorCode(),
            SystemClock.elapsedRealtime() - this.owner.loadStartTime,
            this.owner.sid);
  }

  @Override
  public void onAdsLoaded() {
    int numNativeAds = this.owner.adsManager.getUniqueNativeAdCount();
    // The wrappers are gathered in a HashSet, so their order in nativeList follows the set's
    // iteration rather than the manager's order.
    Set<Native> ads = new HashSet(numNativeAds);
    for (int i = 0; i < numNativeAds; i++) {
      NativeAd nativeAd = this.owner.adsManager.nextNativeAd();
      this.adWrapper = new FacebookListNativeAd(nativeAd, this.owner.context, this.owner.placementId, this.owner.sid);
      ads.add(this.adWrapper);
    }
    boolean hasAds = false;
    synchronized (this.owner.nativeList) {
      for (Native ad : ads) {
        if (ad != null) {
          this.owner.nativeList.add(ad);
          // loadedCount grows by one for each non-null ad added and is not reset here.
          this.owner.loadedCount++;
        }
      }
    }
    FacebookNativeSource source = this.owner;
    // loaded covers the whole nativeList, including ads kept from earlier loads.
    if (source.nativeList.size() != 0) {
      hasAds = true;
    }
    source.loaded = hasAds;
    source.loading = false;
    source.handler.removeMessages(3);
    if (source.listener != null) {
      source.listener.onSourceLoaded("facebook", source.loadPending);
    }
    BehaviorReporter.reportFbEvent(this.owner.context,
            200,
            SystemClock.elapsedRealtime() - this.owner.loadStartTime,
            this.owner.sid);
  }
}
