/*
 * Static wrapper over one SharedPreferences instance installed by init. Each typed getter and
 * putter checks it first, logs, and throws IllegalStateException when init has not run. Writes use
 * apply, so they are asynchronous. The two look-count helpers instead read a separate private
 * file, "_tough_prefs", from a passed Context and do not need init.
 */
package com.elterio.carp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * SharedPreferences默认存储
 */
public class PrefStore {
    private final static String TAG = "ae";
    private static SharedPreferences prefs;

    public static void init(SharedPreferences prefs) {
        PrefStore.prefs = prefs;
    }

    private static SharedPreferences requirePrefs() {
        if (prefs == null) {
            Log.e("ERROR", "PkxVideoSDK  is not initialized!");
            Log.e("ERROR", "PkxVideoSDK  is not initialized!");
            throw new IllegalStateException("PkxVideoCarp is not initialized!");
        }
        return prefs;
    }

    public static void putLong(String key, long value) {
        SharedPreferences sp = requirePrefs();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = requirePrefs();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = requirePrefs();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as true, not false.
     */
    public static boolean getBoolean(String key) {
        SharedPreferences sp = requirePrefs();
        return sp.getBoolean(key, true);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences sp = requirePrefs();
        return sp.getInt(key, defaultValue);
    }

    /**
     * A missing key reads as 0; the pull scheduler in SdkInitTask then sees a huge elapsed time
     * and schedules a pull with no delay.
     */
    public static long getLong(String key) {
        SharedPreferences sp = requirePrefs();
        return sp.getLong(key, 0L);
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences sp = requirePrefs();
        return sp.getString(key, defaultValue);
    }

    /**
     * Defaults to 3, the level at which the bridge forwards behavior, impression and click reports
     * alike.
     */
    public static int getLogLevel() {
        return getInt("key_vsdk_log_pt", 3);
    }

    public static int getLookCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("_tough_prefs", Context.MODE_PRIVATE);
        return sp.getInt("key_hava_look", 0);
    }

    /**
     * Adds one to key_hava_look only when key_jili_is_new_user is non-zero and pid differs from
     * pid_jl_vd; e.g. flag 1, stored pid 5 and pid 7 move the count from 2 to 3. pid itself is not
     * stored.
     */
    public static void incrementLookCount(Context context, int pid) {
        SharedPreferences sp = context.getSharedPreferences("_tough_prefs", Context.MODE_PRIVATE);
        int newUser = sp.getInt("key_jili_is_new_user", 0);
        if (newUser == 0) {
            return;
        }

        int jl_pid = sp.getInt("pid_jl_vd", 0);
        if (jl_pid == pid) {
            return;
        }
        int lookCount = getLookCount(context);
        lookCount++;
        SharedPreferences.Editor editor = context.getSharedPreferences("_tough_prefs", Context.MODE_PRIVATE).edit();
        editor.putInt("key_hava_look", lookCount);
        editor.apply();

    }
}
