// Stand-in for Facebook Audience Network's interstitial (5.x), which can't be had here. A load
// answers on the main looper with onAdLoaded, or onError(AdError.NO_FILL) while
// AudienceNetworkAds.failLoads is set. show displays the ad and then dismisses it, as if the user
// closed it; destroy releases it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // With no listener set, this stub never loads, so isAdLoaded stays false; Audience
            // Network loads regardless.
            if (listener == null) {
                return;
            }
            if (AudienceNetworkAds.failLoads) {
                listener.onError(this, AdError.NO_FILL);
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onLoggingImpression(this);
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
        destroyed = true;
    }
}
