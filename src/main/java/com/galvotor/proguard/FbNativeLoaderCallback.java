/*
 * Implements FacebookAdapter.e. b passes the nativeAd stored at construction to
 * mNativeListener.onAdLoaded, and a calls onAdFailedToLoad with code 3. Both calls pass
 * owner.this$0 as the first argument.
 */
package com.galvotor.proguard;

import com.google.ads.mediation.facebook.FacebookAdapter;

public class FbNativeLoaderCallback implements FacebookAdapter.e {

    public final FacebookAdapter.f owner;
    public final FacebookAdapter.h nativeAd;

    public FbNativeLoaderCallback(FacebookAdapter.f host, FacebookAdapter.h nativeAd) {
        this.owner = host;
        this.nativeAd = nativeAd;
    }

    @Override
    public void b() {
        owner.this$0.mNativeListener.onAdLoaded(owner.this$0, nativeAd);
    }

    @Override
    public void a() {
        // The failure code is fixed at 3 whatever caused the failure.
        owner.this$0.mNativeListener.onAdFailedToLoad(owner.this$0, 3);
    }

}
