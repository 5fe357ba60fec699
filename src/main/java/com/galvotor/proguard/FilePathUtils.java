/*
 * Small helpers for building keys from a prefix plus an event type or an ad type. For example,
 * getIntPref with "isb_" and 3 reads key "isb_3".
 */
package com.galvotor.proguard;

import android.content.SharedPreferences;

public class FilePathUtils {

    public static int getIntPref(String prefix, int adType, SharedPreferences prefs, int defaultValue) {
        return prefs.getInt(prefix + adType, defaultValue);
    }

    public static String concat(String prefix, String eventType) {
        return prefix + eventType;
    }

    /**
     * Appends to the given builder in place and returns the builder's full text, not just the two
     * added parts.
     */
    public static String appendBoth(StringBuilder b, String eventType, String suffix) {
        b.append(eventType);
        b.append(suffix);
        return b.toString();
    }

    public static StringBuilder newBuilder(String eventType) {
        return new StringBuilder().append(eventType);
    }
}
