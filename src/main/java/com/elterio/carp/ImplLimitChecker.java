/*
 * Reads the "_house_prefs" SharedPreferences to decide whether a stored count is still below the
 * "impl_limit" value. A null context, a zero limit, a missing pull time or a pull time more than
 * 24 h old all return true.
 */
package com.elterio.carp;

import android.content.Context;

public class ImplLimitChecker {
    private static final String TAG = "m";

    private static int getPrefInt(Context context, String key) {
        return context.getSharedPreferences("_house_prefs", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static boolean isUnderLimit(Context c) {
        if (c == null) {
            return true;
        } else {
            c = c.getApplicationContext();
            int limit = getPrefInt(c, "impl_limit");
            if (limit == 0) {
                return true;
            } else {
                // Builds the key "impl_limit_native_". The count is read under that key and the
                // pull time under "impl_limit_native__pull_time".
                String[] types = {"impl_limit", "native"};
                StringBuilder keyBuilder = new StringBuilder();

                for (int i = 0; i < 2; ++i) {
                    keyBuilder.append(types[i]);
                    keyBuilder.append("_");
                }

                String key = keyBuilder.toString();
                long pullTime = c.getSharedPreferences("_house_prefs", Context.MODE_PRIVATE).getLong(key + "_pull_time", 0);
                if (pullTime == 0) {
                    return true;
                } else {
                    long elapsed = System.currentTimeMillis() - pullTime;
                    if (elapsed > 86400000L) {
                        return true;
                    } else {
                        int count = getPrefInt(c, key);
                        // Example: with limit 5 and a pull time within 24 h, count 4 returns true
                        // and count 5 returns false.
                        return elapsed <= 86400000L && count < limit;
                    }
                }


            }
        }
    }
}
