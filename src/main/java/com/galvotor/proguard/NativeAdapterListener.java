/*
 * Implements FacebookAdapter.e by relaying to the native listener of the FacebookAdapter that owns
 * adapter: a() reports a failed load and b() reports the stored nativeAd as loaded.
 */
package com.galvotor.proguard;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdRequest;

public class NativeAdapterListener implements FacebookAdapter.e {

    public final FacebookAdapter.f adapter;
    public final FacebookAdapter.a nativeAd;

    public NativeAdapterListener(FacebookAdapter.f adapter, FacebookAdapter.a nativeAd) {
        this.adapter = adapter;
        this.nativeAd = nativeAd;
    }

    /**
     * A failure is passed to the owning adapter's native listener as ERROR_CODE_NO_FILL.
     */
    @Override
    public void a() {
        FacebookAdapter owner = this.adapter.this$0;
        owner.mNativeListener.onAdFailedToLoad(owner, AdRequest.ERROR_CODE_NO_FILL);
    }

    @Override
    public void b() {
        FacebookAdapter owner = this.adapter.this$0;
        // The owning FacebookAdapter, not this object, is passed as the adapter argument in both
        // callbacks.
        owner.mNativeListener.onAdLoaded(owner, nativeAd);
    }
}
