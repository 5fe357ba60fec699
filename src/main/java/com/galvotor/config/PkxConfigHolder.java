/*
 * Holds the finished configuration under the JSON key names in its KeyName annotations and writes
 * it out through JsonSerializer.
 */
package com.galvotor.config;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class PkxConfigHolder {

    /**
     * Assigns references, so these lists are the builder's own list objects.
     */
    public PkxConfigHolder(PkxConfig config) {
        this.nativeAds = config.nativeAds;
        this.bannerAds = config.bannerAds;
        this.interstitialAds = config.interstitialAds;
        this.nativeAdList = config.nativeAdList;
        this.videoAds = config.videoAds;
        this.exitOfferwallAd = config.exitOfferwallAd;
        this.appLicense = config.appLicense;
        this.crabKey = config.crabKey;
    }

    /**
     * Banners and interstitials are native placements too: the three lists join in one "native"
     * array (JsonSerializer.mergeArray).
     */
    @KeyName("native")
    public List<PlacementConfigHolder> nativeAds;

    /**
     * Where the elements of these three lists fall within "native" follows the order of getFields,
     * which the JDK leaves unspecified.
     */
    @KeyName("native")
    public List<PlacementConfigHolder> bannerAds;

    @KeyName("native")
    public List<PlacementConfigHolder> interstitialAds;

    @KeyName("list")
    public List<PlacementConfigHolder> nativeAdList;

    @KeyName("video")
    public List<PlacementConfigHolder> videoAds;

    @KeyName("exit_ad")
    public PlacementConfigHolder exitOfferwallAd;

    @KeyName("app_license")
    public String appLicense;

    @KeyName("k_b")
    public String crabKey;

    /**
     * Builds a fresh JSONObject on every call; it is null only when every public field here is
     * null.
     */
    public JSONObject toJSONObject() {
        return JsonSerializer.serialize(this);
    }

    /**
     * Same content as toJSONObject, as compact text; null when that is null.
     */
    public String toJSONString() {
        JSONObject jsonObject = JsonSerializer.serialize(this);
        return jsonObject == null ? null : jsonObject.toString();
    }

}
