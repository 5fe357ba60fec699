/*
 * Collects ad placement settings through chained calls and turns them into a PkxConfigHolder. Each
 * list method appends PlacementConfigHolder instances to the list for one ad type, first giving
 * any holder with an empty defaultPriority a fixed default for that type. The int overloads build
 * those holders from PlacementConfig. build reads PlacementConfig.lastPlacementId, the id of the
 * most recently built placement, so the calls that build placements must come before it for a
 * backup entry to be added.
 */
package com.galvotor.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public final class PkxConfig {

    /**
     * PkxConfigHolder's constructor takes the list references it reads as they are at build time.
     * Adding to a list that already existed still shows in the holder afterwards, while a list
     * first created after build does not.
     */
    public List<PlacementConfigHolder> nativeAds;

    public List<PlacementConfigHolder> nativeAdList;

    public List<PlacementConfigHolder> bannerAds;

    public List<PlacementConfigHolder> interstitialAds;

    public List<PlacementConfigHolder> videoAds;

    public List<PlacementConfigHolder> backupNativeAds;

    public PlacementConfigHolder exitOfferwallAd;

    public String appLicense;

    public String crabKey;

    public static PkxConfig create() {
        return new PkxConfig();
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so such a value leaves any earlier
     * appLicense in place instead of clearing it.
     */
    public PkxConfig appLicense(String appLicense) {
        if (TextUtils.isEmpty(appLicense)) {
            return this;
        }
        this.appLicense = appLicense;
        return this;
    }

    public PkxConfig crabKey(String crabKey) {
        if (TextUtils.isEmpty(crabKey)) {
            return this;
        }
        this.crabKey = crabKey;
        return this;
    }

    /**
     * Only the passed holder changes, getting a default priority when it has none; this builder
     * keeps no reference to it.
     */
    public PkxConfig splashAd(PlacementConfigHolder splashAd) {
        if (splashAd == null) {
            return this;
        }
        if (TextUtils.isEmpty(splashAd.defaultPriority)) {
            splashAd.defaultPriority = "admobis#" + "fbis";
        }
        return this;
    }

    public PkxConfig fullScreenAd(PlacementConfigHolder fullScreenAd) {
        if (fullScreenAd == null) {
            return this;
        }
        if (TextUtils.isEmpty(fullScreenAd.defaultPriority)) {
            fullScreenAd.defaultPriority = "admobis#" + "fbis";
        }
        return this;
    }

    public PkxConfig exitOfferwallAd(PlacementConfigHolder exitOfferwallAd) {
        if (exitOfferwallAd == null) {
            return this;
        }
        this.exitOfferwallAd = exitOfferwallAd;
        return this;
    }

    /**
     * Routes through videoAd, so the holder lands in videoAds and gets the video default priority
     * when it has none.
     */
    public PkxConfig notificationAd(PlacementConfigHolder notificationAd) {
        if (notificationAd == null) {
            return this;
        }
        this.videoAd(notificationAd);
        return this;
    }

    /**
     * Null entries are skipped when defaults are filled in but are still added to the list by
     * addAll. The holders are changed in place, not copied.
     */
    public PkxConfig bannerAd(PlacementConfigHolder... placementConfigHolders) {
        if (placementConfigHolders == null || placementConfigHolders.length == 0) {
            return this;
        }
        if (bannerAds == null) {
            bannerAds = new ArrayList<>();
        }
        PlacementConfigHolder bannerAd = null;
        int length = placementConfigHolders.length;
        for (int i = 0; i < length; i++) {
            bannerAd = placementConfigHolders[i];
            if (bannerAd != null && TextUtils.isEmpty(bannerAd.defaultPriority)) {
                bannerAd.defaultPriority = "admobb";
            }
        }
        bannerAds.addAll(Arrays.asList(placementConfigHolders));
        return this;
    }

    public PkxConfig interstitialAd(PlacementConfigHolder... placementConfigHolders) {
        if (placementConfigHolders == null || placementConfigHolders.length == 0) {
            return this;
        }
        if (interstitialAds == null) {
            interstitialAds = new ArrayList<>();
        }
        PlacementConfigHolder interstitialAd;
        int length = placementConfigHolders.length;
        for (int i = 0; i < length; i++) {
            interstitialAd = placementConfigHolders[i];
            if (interstitialAd != null && TextUtils.isEmpty(interstitialAd.defaultPriority)) {
                interstitialAd.defaultPriority = "admobis#fbis";
            }
        }
        interstitialAds.addAll(Arrays.asList(placementConfigHolders));
        return this;
    }

    /**
     * Every id becomes a placement holding only that id, zero and negative ids included. Each
     * build updates PlacementConfig.lastPlacementId, so the last id here is the one build may
     * later use for the backup entry.
     */
    public PkxConfig nativeAd(int... adIds) {
        if (adIds == null || adIds.length == 0) {
            return this;
        }
        for (int adId : adIds) {
            this.nativeAd(PlacementConfig.create(adId).build());
        }
        return this;
    }

    public PkxConfig nativeAd(PlacementConfigHolder... placementConfigHolders) {
        if (placementConfigHolders == null || placementConfigHolders.length == 0) {
            return this;
        }
        if (nativeAds == null) {
            nativeAds = new ArrayList<>();
        }
        PlacementConfigHolder nativeAd;
        int length = placementConfigHolders.length;
        for (int i = 0; i < length; i++) {
            nativeAd = placementConfigHolders[i];
            if (nativeAd != null && TextUtils.isEmpty(nativeAd.defaultPriority)) {
                nativeAd.defaultPriority = "admob#facebook";
            }
        }
        nativeAds.addAll(Arrays.asList(placementConfigHolders));
        return this;
    }

    public PkxConfig videoAd(PlacementConfigHolder... placementConfigHolders) {
        if (placementConfigHolders == null || placementConfigHolders.length == 0) {
            return this;
        }
        if (videoAds == null) {
            videoAds = new ArrayList<>();
        }
        PlacementConfigHolder videoAd;
        int length = placementConfigHolders.length;
        for (int i = 0; i < length; i++) {
            videoAd = placementConfigHolders[i];
            if (videoAd != null && TextUtils.isEmpty(videoAd.defaultPriority)) {
                videoAd.defaultPriority = "admobv#facebook#unity#applovin";
            }
        }
        videoAds.addAll(Arrays.asList(placementConfigHolders));
        return this;
    }

    /**
     * Unlike the other list methods, this one leaves defaultPriority as given.
     */
    public PkxConfig nativeAdList(PlacementConfigHolder... placementConfigHolders) {
        if (placementConfigHolders == null || placementConfigHolders.length == 0) {
            return this;
        }
        if (nativeAdList == null) {
            nativeAdList = new ArrayList<>();
        }
        nativeAdList.addAll(Arrays.asList(placementConfigHolders));
        return this;
    }

    /**
     * Ids of zero or below are ignored, and each valid call appends one more placement tagged
     * TAG_TP. Its PlacementConfig.build also sets lastPlacementId to this id.
     */
    public PkxConfig natveAdBackup(int adId) {
        if (adId <= 0) {
            return this;
        }
        if (backupNativeAds == null) {
            backupNativeAds = new ArrayList<>();
        }
        backupNativeAds.add(PlacementConfig.create().placementId(adId).setTag(PlacementConfig.TAG_TP).build());
        return this;
    }

    public PkxConfig nativeAdAndAdmob(int adId, String admobId) {
        if (adId <= 0) {
            return this;
        }
        PlacementConfigHolder nativeConfig = PlacementConfig.create(adId).admobNativeAdId(admobId).build();
        this.nativeAd(nativeConfig);
        return this;
    }

    /**
     * A non-positive adId drops the whole call, extra ids included. Otherwise this builds one
     * placement with those ids and passes it through bannerAd for the default priority; the other
     * AndAdmob methods do the same for their own lists.
     */
    public PkxConfig bannerAdAndAdmob(int adId, String... admobId) {
        if (adId <= 0) {
            return this;
        }
        PlacementConfigHolder bannerConfig = PlacementConfig.create(adId).admobBannerAdId(admobId).build();
        this.bannerAd(bannerConfig);
        return this;
    }

    public PkxConfig interstitialAdAndAdmob(int adId, String... admobId) {
        if (adId <= 0) {
            return this;
        }
        PlacementConfigHolder interstitialConfig = PlacementConfig.create(adId).admobInterstitialId(admobId).build();
        this.interstitialAd(interstitialConfig);
        return this;
    }

    public PkxConfig videoAdAndAdmob(int adId, String admobId) {
        if (adId <= 0) {
            return this;
        }
        PlacementConfigHolder videoConfig = PlacementConfig.create(adId).admobVideoId(admobId).build();
        this.videoAd(videoConfig);
        return this;
    }

    public PkxConfigHolder build() {
        // The backup entry is added only when natveAdBackup has added none. lastPlacementId starts
        // at -999, so if no placement has been built yet in this process, nothing is added. For
        // example, after nativeAd(12), with no other placement built in between, the backup gets
        // id 12.
        if (backupNativeAds == null || backupNativeAds.size() == 0) {
            int placementId = PlacementConfig.lastPlacementId;
            if (placementId > 0) {
                natveAdBackup(placementId);
            }
        }
        // Calling build again reuses the same lists, so the backup added by the first call keeps
        // later calls from adding another.
        return new PkxConfigHolder(this);
    }


}
