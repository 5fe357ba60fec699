package com.galvotor.proguard;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.List;

/**
 * The SDK's preferences store ("pkx_prefs"), holding what the server config and the SDK itself
 * keep between runs.
 */
public class PrefsManager {
    public static PrefsManager instance;
    public final SharedPreferences prefs;

    private PrefsManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("pkx_prefs", Context.MODE_PRIVATE);
    }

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
        prefs.edit().putInt(key, value).apply();
    }

    public void setIronSourceAppKey(String appKey) {
        prefs.edit().putString("ironsource_appkey", appKey).apply();
    }

    /**
     * Stored as a JSON array, which FilbertNativePool.loadFilbertIds reads back.
     */
    public void putFbIds(int pid, List<String> ids) {
        prefs.edit().putString("key_filbertid_set" + pid, new JSONArray(ids).toString()).apply();
    }

    public void putFb1Ids(int pid, List<String> ids) {
        prefs.edit().putString("key_filbert1id_set" + pid, new JSONArray(ids).toString()).apply();
    }

    /**
     * The reporting level the SDK's reporters gate on (1 to 4, 4 the strictest and opt-in).
     */
    public int getLevel() {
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
}
