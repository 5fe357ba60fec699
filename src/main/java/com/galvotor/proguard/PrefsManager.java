package com.galvotor.proguard;

import android.content.Context;
import android.content.SharedPreferences;

import com.ipl.iplclient.basic.IPLLib;

import org.json.JSONArray;

import java.util.List;

/**
 * The SDK's preferences store ("pkx_prefs"), holding what the server config and the SDK itself
 * keep between runs.
 */
public class PrefsManager {
    public static PrefsManager instance;
    public final SharedPreferences prefs;
    public final Context context;

    private PrefsManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = context.getApplicationContext().getSharedPreferences("pkx_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The first context passed wins, and only its application context is kept; later contexts are
     * ignored.
     */
    public static synchronized PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public void putInt(String key, int value) {
        // Every write here uses apply: memory changes at once, and the disk write happens in the
        // background.
        prefs.edit().putInt(key, value).apply();
    }

    public void setIronSourceAppKey(String appKey) {
        prefs.edit().putString("ironsource_appkey", appKey).apply();
    }

    /**
     * Stored as a JSON array, which FilbertNativePool.loadFilbertIds reads back.
     */
    public void putFbIds(int pid, List<String> ids) {
        // One key per pid, e.g. pid 7 is stored under "key_filbertid_set7".
        prefs.edit().putString("key_filbertid_set" + pid, new JSONArray(ids).toString()).apply();
    }

    public void putFb1Ids(int pid, List<String> ids) {
        prefs.edit().putString("key_filbert1id_set" + pid, new JSONArray(ids).toString()).apply();
    }

    /**
     * The reporting level the SDK's reporters gate on (1 to 4, 4 the strictest and opt-in).
     */
    public int getLevel() {
        // 3 when the server has set no level.
        return prefs.getInt("level", 3);
    }

    /**
     * ElteRioFlyerHelper reads these counters back under the same keys.
     */
    public int getOpenAppCount() {
        return prefs.getInt("open_app_count", 0);
    }

    public void setOpenAppCount(int count) {
        prefs.edit().putInt("open_app_count", count).apply();
    }

    public int getSequentDays() {
        return prefs.getInt("sequent_open_app_day", 0);
    }

    public void setSequentDays(int days) {
        prefs.edit().putInt("sequent_open_app_day", days).apply();
    }

    /**
     * The time the app was first opened: recorded by the first call, on the app's first start.
     */
    public long getFirstOpenTime() {
        if (!prefs.contains("first_open_time")) {
            // Stored with apply, yet the read below already sees it because SharedPreferences
            // updates memory at once.
            prefs.edit().putLong("first_open_time", System.currentTimeMillis()).apply();
        }
        return prefs.getLong("first_open_time", 0);
    }

    public long getLastOpenTime() {
        return prefs.getLong("last_open_time", 0);
    }

    public void setLastOpenTime(long time) {
        prefs.edit().putLong("last_open_time", time).apply();
    }

    /**
     * A placement's load state for the stats (1 filling, 2 filled, 0 shown).
     */
    public int getStatus(int sid) {
        return prefs.getInt("status_" + sid, 0);
    }

    public void setStatus(int sid, int status) {
        prefs.edit().putInt("status_" + sid, status).apply();
    }

    /**
     * A placement's source order as the server last set it ("a#b"), else defaultOrder.
     */
    public String[] loadPriorities(int sid, String defaultOrder) {
        // Example: a stored "a#b#c" gives three source names in that order.
        return prefs.getString("priority_" + sid, defaultOrder).split("#");
    }

    /**
     * Counts the priority fetches that failed.
     */
    public void recordPriorityFetchFail() {
        prefs.edit().putInt("priority_fetch_fail", prefs.getInt("priority_fetch_fail", 0) + 1).apply();
    }

    /**
     * How long each source may take before the next one is asked, per sid (2000 ms unless set).
     */
    public int getFacebookTimeout(int sid) {
        return FilePathUtils.getIntPref("filbert_", sid, prefs, 2000);
    }

    public int getAdmobTimeout(int sid) {
        return FilePathUtils.getIntPref("almond_", sid, prefs, 2000);
    }

    public int getAdxTimeout(int sid) {
        return FilePathUtils.getIntPref("apricot_", sid, prefs, 2000);
    }

    public int getDownloadTimeout(int sid) {
        return FilePathUtils.getIntPref("download_", sid, prefs, 2000);
    }

    public int getOnlineTimeout(int sid) {
        return FilePathUtils.getIntPref("online_", sid, prefs, 2000);
    }

    public int getDlhTimeout(int sid) {
        return FilePathUtils.getIntPref("dlh_", sid, prefs, 2000);
    }

    /**
     * How long PkxController waits for an ad of a sid.
     */
    public long getTimeout(int sid) {
        // 3000 ms unless set; the int value is widened to long.
        return FilePathUtils.getIntPref("timeout_", sid, prefs, 3000);
    }

    /**
     * Whether taking a cached ad starts the next load at once.
     */
    public boolean isPreloadEnabled() {
        return prefs.getBoolean("preload", true);
    }

    /**
     * The key the server gave this app, sent with each ad request as "pk".
     */
    public String getKey() {
        // An empty string, not null, when no key is stored.
        return prefs.getString("pk", "");
    }

    /**
     * The key a sid's requests are signed with, if the server gave one.
     */
    public String getSignKey(int sid) {
        // Unlike getKey, this returns null when nothing is stored for the sid.
        return prefs.getString("sign_" + sid, null);
    }

    /**
     * The server's time of a sid's last answer.
     */
    public void saveTime(int sid, long time) {
        prefs.edit().putLong("server_time_" + sid, time).apply();
    }

    public void setAverageExp(int sid, long averageExp) {
        prefs.edit().putLong("average_exp_" + sid, averageExp).apply();
    }

    /**
     * A call under key is allowed once the key's minimum interval ("key_limit", ms; none unless
     * set) has passed since updateTimestamp last recorded it.
     */
    public boolean canRequest(String key) {
        // Example: a limit of 60000 with the last call 30000 ms ago gives false. With no limit
        // stored every call passes.
        return System.currentTimeMillis() - prefs.getLong(key, 0L) >= prefs.getLong(key + "_limit", 0L);
    }

    public void updateTimestamp(String key) {
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public String getIronSourceAppKey() {
        return prefs.getString("ironsource_appkey", null);
    }

    /**
     * Matching keys go into one editor, so the whole batch of removals applies together.
     */
    public void removeByPrefix(String prefix) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * null until the first isFirstLaunch call in this process.
     */
    public Boolean firstLaunch;

    /**
     * True in the first process that asks, which marks the app as launched before.
     */
    public boolean isFirstLaunch() {
        // Cached per instance, so every later call in this process keeps the first answer after
        // the flag is written.
        if (firstLaunch == null) {
            firstLaunch = !prefs.getBoolean("launched", false);
            prefs.edit().putBoolean("launched", true).apply();
        }
        return firstLaunch;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The default interstitial placement: the config's "idle" pid, 0 without one.
     */
    public int getDefaultPlacementId() {
        return prefs.getInt("idle", 0);
    }

    public boolean isOrganic() {
        return IPLLib.isOrganicUser();
    }

    /**
     * PkxNative.fill keeps a time under the same key, so the count is a long too.
     */
    public void incrementCount(String key) {
        // The key must hold a long or nothing; getLong throws ClassCastException on a value of
        // another type.
        prefs.edit().putLong(key, prefs.getLong(key, 0L) + 1).apply();
    }

    /**
     * The time Interstitial.isShowAllowed measures its interval from; one for all placements.
     */
    public void setLastDismissTime(int sid, long time) {
        // sid is ignored, and every placement shares this single key.
        prefs.edit().putLong("key_last_show_time", time).apply();
    }

    /**
     * The loop-native sid of the full-screen config ("amn_lp"), 0 without one.
     */
    public int getLoopNativeSid() {
        try {
            // Stored as a string; a value that is not a number falls back to 0, like a missing
            // one.
            return Integer.parseInt(prefs.getString("key_loop_native", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The AdMob native unit id the app's config gives the sid, which a shown ad reloads from.
     */
    public String getAdmobUnitId(int sid) {
        // Read from SettingsStore, not from these preferences.
        return SettingsStore.getInstance(context).amIds.get(sid);
    }
}
