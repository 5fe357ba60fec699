/*
 * Relays a load result into the Facebook mediation adapter: a() reports ERROR_CODE_NO_FILL through
 * onAdFailedToLoad, and b() reports success through onAdLoaded with the stored adChoices object.
 * Both call mNativeListener on nativeListener's enclosing instance and pass that instance as the
 * first argument.
 */
package com.galvotor.proguard;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdRequest;

public class NativeAdListener2 implements FacebookAdapter.e {

    public final FacebookAdapter.g nativeListener;
    public final FacebookAdapter.a adChoices;

    public NativeAdListener2(FacebookAdapter.g nativeListener,
                             FacebookAdapter.a adChoices) {
        this.nativeListener = nativeListener;
        this.adChoices = adChoices;
    }

    @Override
    public void a() {
        nativeListener.this$0.mNativeListener.onAdFailedToLoad(nativeListener.this$0, AdRequest.ERROR_CODE_NO_FILL);
    }

    @Override
    public void b() {
        nativeListener.this$0.mNativeListener.onAdLoaded(nativeListener.this$0, adChoices);
    }

}
