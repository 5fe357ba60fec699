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

    public Boolean firstLaunch;

    /**
     * True in the first process that asks, which marks the app as launched before.
     */
    public boolean isFirstLaunch() {
        if (firstLaunch == null) {
            firstLaunch = !prefs.getBoolean("launched", false);
            prefs.edit().putBoolean("launched", true).apply();
        }
        return firstLaunch;
    }
}
