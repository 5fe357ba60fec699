/*
 * Carries one placement's values, taken from a PlacementConfig, with each field's JSON key given
 * by its KeyName annotation for JsonSerializer to use.
 */
package com.galvotor.config;

import java.util.List;
import java.util.Map;

/**
 * One placement's values, under the keys of the placement entries that SettingsStore.parse reads
 * (and, for video placements, PkxVideoSDK.init).
 */
public class PlacementConfigHolder {

    /**
     * Copies field references one by one, so the lists and map are the builder's own objects.
     */
    public PlacementConfigHolder(PlacementConfig config){
        this.placementId = config.placementId;
        this.facebookNativeAdIds = config.facebookNativeAdIds;
        this.facebookInterstitialAdIds = config.facebookInterstitialAdIds;
        this.facebookVideoAdId = config.facebookVideoAdId;
        this.admobNativeAdId = config.admobNativeAdId;
        this.admobBannerAdIds = config.admobBannerAdIds;
        this.admobInterstitialIds = config.admobInterstitialIds;
        this.applovinInterstitialIds = config.applovinInterstitialIds;
        this.admobVideoId = config.admobVideoId;
        this.unityGameId = config.unityGameId;
        this.unityPlacementId = config.unityPlacementId;
        this.defaultPriority = config.defaultPriority;
        this.keyValues = config.keyValues;
        this.vungleAppId = config.vungleAppId;
        this.vunglePlacementId = config.vunglePlacementId;
    }

    /**
     * Being an int, it is never null, so every holder serializes to an object with at least "pid",
     * which is 0 when no id was set.
     */
    @KeyName("pid")
    public int placementId;

    /**
     * If the holder went through a PkxConfig list method other than nativeAdList, an empty value
     * here was already replaced by that list's default.
     */
    @KeyName("defPri")
    public String defaultPriority;

    @KeyName("fbids")
    public List<String> facebookNativeAdIds;

    @KeyName("fbisids")
    public List<String> facebookInterstitialAdIds;

    @KeyName("fbid")
    public String facebookVideoAdId;

    @KeyName("amid")
    public String admobNativeAdId;

    @KeyName("ambids")
    public List<String> admobBannerAdIds;

    @KeyName("amisids")
    public List<String> admobInterstitialIds;

    @KeyName("alisids")
    public List<String> applovinInterstitialIds;

    /**
     * Shares the key "amid" with admobNativeAdId; when both are set, JsonSerializer's put keeps
     * whichever field getFields returns later.
     */
    @KeyName("amid")
    public String admobVideoId;

    @KeyName("ut_gid")
    public String unityGameId;

    @KeyName("ut_pid")
    public String unityPlacementId;

    @KeyName("vg_app_id")
    public String vungleAppId;

    @KeyName("vg_pid")
    public String vunglePlacementId;

    /**
     * Keys the builder has no setter for (addKeyVal, addKeyList), such as "isisids" or "ad_type".
     */
    @ValueMap
    public Map<String, Object> keyValues;

}
