/*
 * Declares the callbacks an ad cache loader reports to: loaded, failed and native-ad results must
 * be handled, while shown and closed do nothing unless overridden.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.entity.strategy.Native;

public abstract class AdLoadCallback {

    public abstract void onAdLoaded(AdCacheLoader loader);

    public abstract void onAdFailed(AdCacheLoader loader, CarpError error);

    public void onAdShown(AdCacheLoader loader) { }

    public abstract void onNativeAd(Native nativeAd);

    public void onAdClosed(AdCacheLoader holder) { }
}
