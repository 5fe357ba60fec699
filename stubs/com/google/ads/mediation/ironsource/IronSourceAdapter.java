// Stand-in for the IronSource adapter of Google Mobile Ads mediation (API before 20.0): the
// project reaches only the interstitial listener the adapter reports to, through `a`.
// requestInterstitialAd keeps the listener mediation hands it and answers on the main looper
// through the adapter's own tasks that the project carries: loaded, or failed with
// ERROR_CODE_NO_FILL while IronSource.failLoads is set. showInterstitial opens and then closes.
package com.google.ads.mediation.ironsource;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galvotor.proguard.IronSourceClosedNotifier;
import com.galvotor.proguard.IronSourceFailedRunnable;
import com.galvotor.proguard.IronSourceLoadedRunnable;
import com.galvotor.proguard.IronSourceOpenedNotifier;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.ironsource.mediationsdk.IronSource;

public class IronSourceAdapter implements MediationInterstitialAdapter {
    private MediationInterstitialListener interstitialListener;

    public static MediationInterstitialListener a(IronSourceAdapter adapter) {
        return adapter.interstitialListener;
    }

    public void requestInterstitialAd(Context context, MediationInterstitialListener listener,
            Bundle serverParameters, MediationAdRequest request, Bundle extras) {
        interstitialListener = listener;
        new Handler(Looper.getMainLooper()).post(IronSource.failLoads
                ? new IronSourceFailedRunnable(this, AdRequest.ERROR_CODE_NO_FILL) : new IronSourceLoadedRunnable(this));
    }

    public void showInterstitial() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new IronSourceOpenedNotifier(this));
        handler.post(new IronSourceClosedNotifier(this));
    }
}
