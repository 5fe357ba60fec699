// Stand-in for the Facebook adapter of Google Mobile Ads mediation (API before 20.0), with the
// obfuscated nested types and `this$0` fields that the project's listeners reach. Loads answer on
// the main looper: the listener hears onAdLoaded, or onAdFailedToLoad(ERROR_CODE_NO_FILL) while
// AudienceNetworkAds.failLoads is set.
package com.google.ads.mediation.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;

public class FacebookAdapter implements MediationInterstitialAdapter, MediationNativeAdapter {
    public MediationInterstitialListener mInterstitialListener;
    public MediationNativeListener mNativeListener;

    public void createAndLoadInterstitial(Context context, String placementId, MediationAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AudienceNetworkAds.failLoads) {
                mInterstitialListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL);
            } else {
                mInterstitialListener.onAdLoaded(this);
            }
        });
    }

    public void createAndLoadNativeAd(Context context, String placementId, NativeMediationAdRequest request, Bundle extras) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AudienceNetworkAds.failLoads) {
                mNativeListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL);
            } else {
                mNativeListener.onAdLoaded(this, new h(this));
            }
        });
    }

    /** Load outcome of a native ad: a() on failure, b() on success. */
    public interface e {
        void a();

        void b();
    }

    public static class f {
        public FacebookAdapter this$0;
    }

    public static class g {
        public FacebookAdapter this$0;
    }

    /** A mapped native ad. */
    public static class h extends NativeAdMapper {
        public FacebookAdapter this$0;

        h(FacebookAdapter adapter) {
            this$0 = adapter;
        }
    }

    /** A mapped app-install native ad. */
    public static class a extends NativeAdMapper {
        public FacebookAdapter this$0;
    }
}
