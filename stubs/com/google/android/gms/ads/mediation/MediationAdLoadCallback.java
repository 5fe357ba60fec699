// Stand-in for Google Mobile Ads' mediation load callback (API before 20.0): an adapter hands it
// its loaded ad and gets back the callback for that ad's events.
package com.google.android.gms.ads.mediation;

public interface MediationAdLoadCallback<AdT, CallbackT> {
    CallbackT onSuccess(AdT ad);

    void onFailure(String error);
}
