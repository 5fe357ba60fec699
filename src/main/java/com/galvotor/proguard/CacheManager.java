/*
 * Turns a slot's list of ad source names into loader objects. loadAdSources first keeps only the
 * names found in adNames, dropping admob and admob1 on API level 10. If SettingsStore maps the
 * adType to a priority that has a group in sourceGroups, it then keeps only that group's names.
 * Finally, a PkxAudience.priorityOverrides entry for the adType replaces the list outright. For
 * each name left, it builds the matching loader with a timeout from the preferences, stores it in
 * the caller's map under that name and adds the timeout to a running total. computeWeight supplies
 * the weight passed to some of these loaders.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.galvotor.entity.strategy.Native;
import com.galvotor.stump.PkxAudience;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {

    /**
     * These are the known source names, and adNamesFromAdIds drops any id not listed here.
     * facebook1 and admob1 pass that filter, but loadAdSources builds no loader for them, so they
     * appear only in the returned ids.
     */
    public static final String[] adNames = {
        "facebook1",
                "facebook",
                "download",
                "admob1",
                "admob",
                "online",
                "dlh",
                "admobb",
                "isb",
                "adx",
                "admobis",
                "fbis",
                "alis",
                "isis",
                "adxis",
                "bufv"
    };

    // 为确保非法情形使用默认策略，adType的优先级必须从1开始
    public static final SparseArray<List<String>> sourceGroups = new SparseArray<List<String>>();

    static {
        CacheManager.class.getSimpleName();
        // Priority 1 allows only admobb and isb, and priority 2 allows the eight names below. A
        // priority with no entry here, including 0 when adTypes has none, leaves the list
        // unfiltered.
        sourceGroups.put(1, Arrays.asList("admobb", "isb"));
        sourceGroups.put(2, Arrays.asList(new String[] { "admobis", "fbis", "alis", "isis", "adxis", "admob", "admob1" , "bufv" }));
    }

    /**
     * Result of loadAdSources. ids holds the names finally chosen, and cost is the sum of the
     * timeouts of every loader built.
     */
    public static class CacheEntry {

        public String[] ids = null;

        public long cost = 0;

        public CacheEntry(String[] ids, long cost) {
            this.ids = ids;
            this.cost = cost;
        }

    }

    @SuppressWarnings("unused")
    public static Set<String> createSet() {
        Set<String> set = new HashSet<String>();
        return set;
    }

    /**
     * Every source name, the set of sources that NativePullController may start in turn.
     */
    public static Set<String> getDefault() {
        return new HashSet<String>(Arrays.asList(adNames));
    }

    /**
     * Fills sources and returns the chosen names with their summed timeout. It returns null when
     * context, sources or adIds is null, or when adIds is empty. Entries already in the map under
     * the same name are replaced. If filtering leaves nothing, the result has empty ids and cost
     * 0. Example: {"admobb","isb"} at priority 1, with neither pref stored, builds two loaders at
     * 2000 each, so cost is 4000.
     */
    public static CacheEntry loadAdSources(Context context,
                                           int adType,
                                           int adCount,
                                           String[] adIds,
                                           ConcurrentHashMap<String, AdCacheLoader<Native>> sources) {
        if (context == null || adIds == null || adIds.length == 0 || sources == null) return null;
        adIds = adNamesFromAdIds(context, adIds);
        Integer priority = SettingsStore.getInstance(context).adTypes.get(adType);
        // A missing priority becomes key 0, which has no group, so the filter below is skipped.
        List<String> allowedSources = sourceGroups.get(priority == null ? 0 : priority);
        if (allowedSources != null) {
            List<String> adIdsList = new ArrayList<String>();
            for (String name : adIds) {
                if (allowedSources.contains(name)) {
                    adIdsList.add(name);
                }
            }
            adIds = new String[adIdsList.size()];
            adIdsList.toArray(adIds);
        }
        // An override replaces the filtered list entirely, so its names skip both the adNames
        // check and the group filter.
        SparseArray<String[]> sourcesByType = PkxAudience.priorityOverrides;
        if (sourcesByType != null && sourcesByType.get(adType) != null) {
            adIds = sourcesByType.get(adType);
        }
        if (adIds == null) {
            return null;
        }

        long totalTimeout = 0;

        // Each block below runs at most once per call, in this fixed order, wherever the name sits
        // in adIds. Only facebook, admob, online, admobb, isb and adx get a computed weight.
        if (containsName("facebook", adIds)) {

            int weight = computeWeight(adIds, adCount, "facebook");

            int fbTimeout = PrefsManager.getInstance(context)
                    .getFacebookTimeout(adType);
            totalTimeout += fbTimeout;
            FilbertNativePool ad = new FilbertNativePool(context, adType, null, fbTimeout, weight);

            sources.put("facebook", ad);
        }

        if (containsName("admob", adIds)) {

            int weight = computeWeight(adIds, adCount, "admob");

            int admobTimeout = PrefsManager.getInstance(context).getAdmobTimeout(adType);
            totalTimeout += admobTimeout;
            AdmobNativeLoader ad = new AdmobNativeLoader(context, adType, admobTimeout, weight);

            sources.put("admob", ad);

        }

        if (containsName("download", adIds)) {

            long downloadTimeout = PrefsManager.getInstance(context).getDownloadTimeout(adType);
            totalTimeout += downloadTimeout;
            NativeCacheLoader ad = new NativeCacheLoader(context, adType,
                    downloadTimeout);

            sources.put("download", ad);

        }

        if (containsName("online", adIds)) {

            int weight = computeWeight(adIds, adCount, "online");

            long onlineTimeout = PrefsManager.getInstance(context).getOnlineTimeout(adType);
            totalTimeout += onlineTimeout;
            OnlineAdLoader ad = new OnlineAdLoader(context, adType, onlineTimeout, weight);

            sources.put("online", ad);

        }

        if (containsName("dlh", adIds)) {

            long dlhTimeout = PrefsManager.getInstance(context).getDlhTimeout(adType);
            totalTimeout += dlhTimeout;

            HighPriorityDownloadSource ad = new HighPriorityDownloadSource(context, adType, dlhTimeout);
            sources.put("dlh", ad);

        }

        if (containsName("admobb", adIds)) {

            int weight = computeWeight(adIds, adCount, "admobb");

            // These timeouts are read from prefs keyed by a prefix plus adType and default to 2000
            // when unset. For example, adType 3 reads key almondb_3.
            int admobBannerTimeout = FilePathUtils.getIntPref("almondb_",adType, PrefsManager.getInstance(context).getPrefs(),
                    2000);
            totalTimeout += admobBannerTimeout;

            BannerAdLoader admobBanner = new BannerAdLoader(context, adType, admobBannerTimeout, weight);

            sources.put("admobb", admobBanner);
        }

        if (containsName("isb", adIds)) {

            int weight = computeWeight(adIds, adCount, "isb");

            int isb = FilePathUtils.getIntPref("isb_", adType, PrefsManager.getInstance(context).getPrefs(),
                    2000);
            totalTimeout += isb;

            BannerController lemonBanner = new BannerController(context, adType, isb, weight);

            sources.put("isb", lemonBanner);
        }

        if (containsName("adx", adIds)) {

            int weight = computeWeight(adIds, adCount, "adx");

            int adxTimeout = PrefsManager.getInstance(context).getAdxTimeout(adType);
            totalTimeout += adxTimeout;
            NativeAdLoader ad = new NativeAdLoader(context, adType, adxTimeout, weight);

            sources.put("adx", ad);
        }

        if (containsName("admobis", adIds)) {

            int admobISTimeout = FilePathUtils.getIntPref("almondis_", adType, PrefsManager.getInstance(context).getPrefs(), 2000);
            totalTimeout += admobISTimeout;

            AdCacheLoader2 admobIS = new AdCacheLoader2(context, adType, admobISTimeout);

            sources.put("admobis", admobIS);

        }

        if (containsName("alis", adIds)) {

            int appleIS = FilePathUtils.getIntPref("appleis_", adType, PrefsManager.getInstance(context).getPrefs(),
                    2000);
            totalTimeout += appleIS;
            InterstitialLoader accordISAd = new InterstitialLoader(context, adType, appleIS);

            sources.put("alis", accordISAd);

        }

        if (containsName("isis", adIds)) {

            int lemonIS = FilePathUtils.getIntPref("lemonis_", adType, PrefsManager.getInstance(context).getPrefs(),
                2000);
            totalTimeout += lemonIS;
            IronSourceInterstitialAdapter lemonISAd = new IronSourceInterstitialAdapter(context, adType, lemonIS);

            sources.put("isis", lemonISAd);

        }

        if (containsName("fbis", adIds)) {

            int fbIS = FilePathUtils.getIntPref("filbertis_", adType, PrefsManager.getInstance(context).getPrefs(),
                2000);
            totalTimeout += fbIS;
            FbInterstitialLoader fbISAd = new FbInterstitialLoader(context, adType, fbIS);

            sources.put("fbis", fbISAd);

        }

        if (containsName("adxis", adIds)) {

            int adxIS = FilePathUtils.getIntPref("apricotis_", adType, PrefsManager.getInstance(context).getPrefs(),
                    2000);
            totalTimeout += adxIS;
            AdxInterstitialLoader adxISAd = new AdxInterstitialLoader(context, adType, adxIS);

            sources.put("adxis", adxISAd);

        }

        if (containsName("bufv", adIds)) {

            PrefsManager.getInstance(context).getPrefs().getInt("buis_" + adType, 2000);
        }

        return new CacheEntry(adIds, totalTimeout);

    }

    /**
     * Keeps the ids that appear in adNames, in their order and with duplicates, and drops admob
     * and admob1 on API level 10. Example: {"admob","x","isb"} gives {"isb"} on API 10 and
     * {"admob","isb"} elsewhere. Null or empty input, or a null context, is returned unchanged.
     */
    private static String[] adNamesFromAdIds(Context context, String[] adIds) {

        if (adIds != null && adIds.length != 0 && context != null) {

            List<String> names = new ArrayList<String>();
            List<String> namesList = Arrays.asList(adNames);

            for (int i = 0; i < adIds.length; i++) {
                // API 10 上不使用 admob 和 admob1
                if (namesList.contains(adIds[i]) && (!"admob".equals(adIds[i]) || Build.VERSION.SDK_INT != 10) &&
                        (!"admob1".equals(adIds[i]) || Build.VERSION.SDK_INT != 10)) {
                    names.add(adIds[i]);
                }
            }

            adIds = new String[names.size()];
            for (int i = 0; i < names.size(); i++) {
                adIds[i] = names.get(i);
            }

        }

        return adIds;

    }

    /**
     * Linear exact-match search. It returns false for a null name or for a null or empty array.
     */
    public static boolean containsName(String name, String[] adIds) {

        if (adIds == null || adIds.length == 0 || name == null) {
            return false;
        }

        for (int i = 0; i < adIds.length; i++) {
            if (name.equals(adIds[i])) {
                return true;
            }
        }

        return false;

    }

    /**
     * Returns 0 on bad input. Otherwise it returns 1, unless adCount exceeds the number of sources
     * other than download and dlh. In that case the first such source takes the surplus.
     */
    public static int computeWeight(String[] adIds, int adCount, String name) {

        if (adIds == null || adIds.length == 0 || name == null) {
            return 0;
        }

        // A count below 1, including 0 or a negative value, is treated as 1.
        if (adCount < 1) {
            adCount = 1;
        }
        // The cap applies only when adCount also exceeds adIds.length - 1. So 9 with three ids
        // becomes 5, while 6 with eight ids stays 6.
        if (adCount > adIds.length - 1 && adCount > 5) { // 用5来限制blendAdCount可填的最大值
            adCount = 5;
        }

        // download and dlh take no share of the split; remove drops only the first copy of each.
        List<String> list = new ArrayList<String>(Arrays.asList(adIds));
        if (list.contains("download")) {
            list.remove("download");
        }
        if (list.contains("dlh")) {
            list.remove("dlh");
        }
        if (adCount > list.size()) {

            // Example: {facebook, admob, download} with adCount 4 leaves {facebook, admob}. Since
            // 4 > 2, facebook gets 4 - 1 = 3 and admob gets 1, which adds back up to 4.
            if (list.size() > 0 && list.get(0).equals(name)) {
                return adCount - (list.size() - 1);
            }
            return 1;

        }

        return 1;

    }

}
