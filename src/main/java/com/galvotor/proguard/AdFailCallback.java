/*
 * Records the outcome of an IronSource interstitial load on the adapter's failed flag. onFail sets
 * the flag, and onSuccess clears it only when data is non-null.
 */
package com.galvotor.proguard;

public class AdFailCallback implements ResultCallback {
    public final IronSourceInterstitialAdapter mOwner;

    public AdFailCallback(IronSourceInterstitialAdapter ad) {
        this.mOwner = ad;
    }

    @Override
    public void onSuccess(int size, Object data) {
        // data must be an IsisNative or null, because the cast runs before the null check.
        IsisNative ad = (IsisNative) data;
        if (ad != null) mOwner.failed = false;
    }

    @Override
    public void onFail(int code, String message) {
        mOwner.failed = true;
    }

    @Override
    public void onStart() { }
}
