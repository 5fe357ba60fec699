package com.galvotor.config;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class PkxConfigHolder {

    public PkxConfigHolder(PkxConfig config) {
        List<PlacementConfigHolder> nativeAds = config.nativeAds;
        List<PlacementConfigHolder> bannerAds = config.bannerAds;
        List<PlacementConfigHolder> interstitialAds = config.interstitialAds;
        List<PlacementConfigHolder> nativeAdList = config.nativeAdList;
        List<PlacementConfigHolder> videoAds = config.videoAds;
        List<PlacementConfigHolder> backupAds = config.backupNativeAds;
        PlacementConfigHolder exitOfferwallAd = config.exitOfferwallAd;
        String appLicense = config.appLicense;
    }

    /**
     * Holds only public fields annotated with KeyName or ValueMap. Null when none of them has a
     * value.
     */
    public JSONObject toJSONObject() {
        return JsonSerializer.serialize(this);
    }

    /**
     * Same content as toJSONObject, as compact text.
     */
    public String toJSONString() {
        JSONObject jsonObject = JsonSerializer.serialize(this);
        return jsonObject.toString();
    }

}
