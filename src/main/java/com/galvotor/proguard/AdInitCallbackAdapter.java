/*
 * Adapts AdNetworkInitializer's callback to the mediation InitializationCompleteCallback. Success
 * passes straight through, and a failure forwards the error text with "Initialization failed: " in
 * front, so "timeout" arrives as "Initialization failed: timeout".
 */
package com.galvotor.proguard;

import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;

public class AdInitCallbackAdapter implements AdNetworkInitializer.AdInitCallback {

    public final InitializationCompleteCallback callback;

    public AdInitCallbackAdapter(FacebookMediationAdapter initializer, InitializationCompleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        callback.onInitializationSucceeded();
    }

    @Override
    public void onFailure(String error) {
        callback.onInitializationFailed("Initialization failed: " + error);
    }

}
