/*
 * Builds the settings of one ad placement through chained setters and freezes them into a
 * PlacementConfigHolder via build. List setters append to lists created on first use, single-value
 * setters overwrite, and addKeyVal and addKeyList fill a free-form map. build also records the
 * placement id in the static lastPlacementId, which PkxConfig.build reads.
 */
package com.galvotor.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public final class PlacementConfig {

    /**
     * Tag given to the fallback placements that PkxConfig.natveAdBackup creates.
     */
    static final String TAG_TP = "download_tp";

    /**
     * Shared by every instance and overwritten by each build. -999 marks that none has been built,
     * and PkxConfig.build ignores values of zero or below.
     */
    public static int lastPlacementId = -999;

    public int placementId;

    public String defaultPriority;

    public List<String> facebookNativeAdIds;

    public List<String> facebookInterstitialAdIds;

    public String facebookVideoAdId;

    public String admobNativeAdId;

    public List<String> admobBannerAdIds;

    public List<String> admobInterstitialIds;

    public List<String> applovinInterstitialIds;

    public String admobVideoId;

    public String unityGameId;

    public String unityPlacementId;

    public String vungleAppId;

    public String vunglePlacementId;

    public String tag;

    public Map<String, Object> keyValues;

    public PlacementConfig() {
    }

    public static PlacementConfig create() {
        return new PlacementConfig();
    }

    public PlacementConfig(int placementId) {
        this.placementId = placementId;
    }

    public static PlacementConfig create(int placementId) {
        return new PlacementConfig(placementId);
    }

    public PlacementConfig placementId(int placementId) {
        this.placementId = placementId;
        return this;
    }

    public PlacementConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Replaces any earlier value for the key. The stored list is Arrays.asList over the given
     * array, so it has a fixed size. A missing or empty values array leaves the map untouched.
     */
    public PlacementConfig addKeyList(String key, String... values) {
        if (key == null) {
            return this;
        }
        if (values == null || values.length == 0) {
            return this;
        }
        if (keyValues == null) {
            keyValues = new HashMap<>();
        }
        keyValues.put(key, Arrays.asList(values));
        return this;
    }

    /**
     * A null key or val is ignored rather than stored; an existing key is replaced.
     */
    public PlacementConfig addKeyVal(String key, String val) {
        if (key == null) {
            return this;
        }
        if (val == null) {
            return this;
        }
        if (keyValues == null) {
            keyValues = new HashMap<>();
        }
        keyValues.put(key, val);
        return this;
    }


    /**
     * Joins the non-empty parts with "#" and replaces any earlier value: defaultPriority("a", "",
     * null, "b") gives "a#b". If every part is empty the result is "", which the PkxConfig list
     * methods treat as unset and replace with their own default.
     */
    public PlacementConfig defaultPriority(String... priority) {
        if (priority == null || priority.length == 0) {
            return this;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < priority.length; i++) {
            if (TextUtils.isEmpty(priority[i])) {
                continue;
            }
            if (sb.length() != 0) {
                sb.append("#");
            }
            sb.append(priority[i]);
        }
        defaultPriority = sb.toString();
        return this;
    }

    /**
     * A call with no ids still creates an empty list, which serializes as an empty array. Null ids
     * are kept, and repeated calls accumulate.
     */
    public PlacementConfig facebookNativeAdId(String... nativeIds) {
        if (nativeIds == null) {
            return this;
        }
        if (facebookNativeAdIds == null) {
            facebookNativeAdIds = new ArrayList<>();
        }
        facebookNativeAdIds.addAll(Arrays.asList(nativeIds));
        return this;
    }

    public PlacementConfig facebookInterstitialAdId(String... interstitialIds) {
        if (interstitialIds == null) {
            return this;
        }
        if (facebookInterstitialAdIds == null) {
            facebookInterstitialAdIds = new ArrayList<>();
        }
        facebookInterstitialAdIds.addAll(Arrays.asList(interstitialIds));
        return this;
    }

    /**
     * Single-value setters overwrite, and null clears the value.
     */
    public PlacementConfig facebookVideoAdId(String videoId) {
        this.facebookVideoAdId = videoId;
        return this;
    }

    public PlacementConfig admobNativeAdId(String nativeId) {
        this.admobNativeAdId = nativeId;
        return this;
    }

    public PlacementConfig admobBannerAdId(String... bannerIds) {
        if (bannerIds == null) {
            return this;
        }
        if (admobBannerAdIds == null) {
            admobBannerAdIds = new ArrayList<>();
        }
        admobBannerAdIds.addAll(Arrays.asList(bannerIds));
        return this;
    }

    public PlacementConfig admobInterstitialId(String... interstitialIds) {
        if (interstitialIds == null) {
            return this;
        }
        if (admobInterstitialIds == null) {
            admobInterstitialIds = new ArrayList<>();
        }
        admobInterstitialIds.addAll(Arrays.asList(interstitialIds));
        return this;
    }

    public PlacementConfig applovinInterstitialId(String... interstitialIds) {
        if (interstitialIds == null) {
            return this;
        }
        if (applovinInterstitialIds == null) {
            applovinInterstitialIds = new ArrayList<>();
        }
        applovinInterstitialIds.addAll(Arrays.asList(interstitialIds));
        return this;
    }

    public PlacementConfig admobVideoId(String videoId) {
        this.admobVideoId = videoId;
        return this;
    }

    public PlacementConfig unityGameId(String gameId) {
        this.unityGameId = gameId;
        return this;
    }

    public PlacementConfig unityPlacementId(String placementId) {
        this.unityPlacementId = placementId;
        return this;
    }

    public PlacementConfig vungleAppId(String appId) {
        this.vungleAppId = appId;
        return this;
    }

    public PlacementConfig vunglePlacementId(String placementId) {
        this.vunglePlacementId = placementId;
        return this;
    }

    /**
     * The holder shares this builder's lists and map, so calling a list setter after build also
     * changes the built holder. build may be called more than once and updates lastPlacementId
     * each time.
     */
    public PlacementConfigHolder build() {
        lastPlacementId = this.placementId;
        return new PlacementConfigHolder(this);
    }

}
