package com.elterio.carp;

import android.content.SharedPreferences;

/**
 * Holds the "video_pref_def" preferences that PkxVideoSDK.init opens.
 */
public class PrefsHolder {
    public SharedPreferences preferences;
}
