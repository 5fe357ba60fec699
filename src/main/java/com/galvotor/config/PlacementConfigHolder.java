package com.galvotor.config;

import java.util.List;
import java.util.Map;

/**
 * Of the builder's values, only defaultPriority is kept as a field.
 */
public class PlacementConfigHolder {

    public PlacementConfigHolder(PlacementConfig config){
        int placementId = config.placementId;
        String mPlacementId = String.valueOf(placementId);
        List<String> facebookNativeAdIds = config.facebookNativeAdIds;
        List<String> facebookInterstitialAdIds = config.facebookInterstitialAdIds;
        String facebookVideoAdId = config.facebookVideoAdId;
        String admobNativeAdId = config.admobNativeAdId;
        List<String> admobBannerAdIds = config.admobBannerAdIds;
        List<String> admobInterstitialIds = config.admobInterstitialIds;
        List<String> applovinInterstitialIds = config.applovinInterstitialIds;
        String admobVideoId = config.admobVideoId;
        String unityGameId = config.unityGameId;
        String unityPlacementId = config.unityPlacementId;
        // Copied when build() runs, so later changes to the PlacementConfig do not reach this
        // holder. PkxConfig setters may still fill it in while it is empty.
        this.defaultPriority = config.defaultPriority;
        String mTag = config.tag;
        Map<String, Object> keyValues = config.keyValues;
        String vungleAppId = config.vungleAppId;
        String vunglePlacementId = config.vunglePlacementId;
    }

    /**
     * Serialized as "defPri", the only key this class contributes to the JSON.
     */
    @KeyName("defPri")
    public String defaultPriority;

}
