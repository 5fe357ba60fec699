// Stand-in for Facebook Audience Network's native ad (5.x), which can't be had here. A load
// answers on the main looper with an ad made from the placement id: headline "Facebook ad
// <placement id>", a body naming the placement and "Open" as call to action; it has no social
// context, rating or media. While AudienceNetworkAds.failLoads is set, the listener hears onError
// with AdError.NO_FILL instead. A registered view reports its clicks; destroy releases the ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase implements Ad {
    private static int serial;

    private final String placementId;
    private final String id;
    private NativeAdListener listener;
    private boolean loaded;
    private String headline;
    private String bodyText;
    private String callToAction;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
        id = placementId + ":" + (++serial);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // With no listener set, this stub never fills the ad, so isAdLoaded stays false;
            // Audience Network loads regardless.
            if (listener == null) {
                return;
            }
            if (AudienceNetworkAds.failLoads) {
                listener.onError(this, AdError.NO_FILL);
                return;
            }
            fill("");
            listener.onAdLoaded(this);
        });
    }

    /** Makes the ad's texts; the suffix tells apart the ads that one NativeAdsManager load makes. */
    void fill(String suffix) {
        headline = "Facebook ad " + placementId + suffix;
        bodyText = "Ad from Audience Network placement " + placementId;
        callToAction = "Open";
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getId() {
        return id;
    }

    public String getAdHeadline() {
        return headline;
    }

    public String getAdBodyText() {
        return bodyText;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getAdSocialContext() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView) {
        register(view);
    }

    /**
     * clickableViews is ignored here and the whole view takes clicks, while Audience Network makes
     * only the listed views clickable.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        register(view);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView) {
        register(view);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
        register(view);
    }

    private void register(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public void destroy() {
        unregisterView();
        listener = null;
        loaded = false;
        headline = null;
        bodyText = null;
        callToAction = null;
    }
}
