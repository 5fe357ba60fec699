package com.galvotor.proguard;

import android.content.Context;

/**
 * Writes the instant-user flag that AdPrefs.isInstantUser reads.
 */
public class UserStateManager {

    public static void clearInstantUser(Context context) {
        // Stores false rather than removing the key, leaving an explicit value for AdPrefs to
        // read.
        AdPrefs.applyEditor(context.getSharedPreferences("unware_sfs_limit_config", Context.MODE_PRIVATE)
                .edit().putBoolean("key_is_instant_user", false));
    }
}
