// Stand-in for Google Mobile Ads' interstitial (API before 20.0), which can't be had here. A load
// answers on the main looper with onAdLoaded, or onAdFailedToLoad(ERROR_CODE_NO_FILL) while
// MobileAds.failLoads is set. show opens the ad and then closes it, as if the user closed it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A missing unit id answers no fill here; the library's loadAd throws
            // IllegalStateException instead.
            loaded = !MobileAds.failLoads && adUnitId != null;
            if (adListener == null) {
                return;
            }
            if (loaded) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The ad is served by AdMob itself, not through a mediation adapter. */
    public String getMediationAdapterClassName() {
        return null;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
