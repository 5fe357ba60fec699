/*
 * Wraps the app-private "ipl_conversion" preferences in one lazily created instance; it only
 * reads, returning an empty string or 0 for anything never stored.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The install-attribution preferences ("ipl_conversion"): the context-report count, the install's
 * sign, system versions, referrer and deep link.
 */
public class ConversionStore {
    public static ConversionStore instance;
    public final SharedPreferences preferences;

    private ConversionStore(Context context) {
        // Using the application context keeps a passed Activity from being held by the static
        // instance.
        preferences = context.getApplicationContext().getSharedPreferences("ipl_conversion", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads can't build two instances; later calls ignore their context.
     */
    public static synchronized ConversionStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConversionStore(context);
        }
        return instance;
    }

    public long getCount() {
        return preferences.getLong("cnt_af", 0L);
    }

    public boolean hasReferrer() {
        // Tells an unset referrer apart from a stored empty one, which getReferrerInfo can't do.
        return preferences.contains("referrer");
    }

    public InstallInfo getReferrerInfo() {
        // Only referrer is filled; the other fields keep their defaults.
        InstallInfo info = new InstallInfo();
        info.referrer = preferences.getString("referrer", "");
        return info;
    }

    public boolean hasDeepLink() {
        return preferences.contains("deep_link");
    }

    public String getDeepLink() {
        return preferences.getString("deep_link", "");
    }
}
