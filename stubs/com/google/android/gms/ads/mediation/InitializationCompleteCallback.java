// Stand-in for Google Mobile Ads' mediation init callback (API before 20.0).
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}
