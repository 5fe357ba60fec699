/*
 * AdProvider base carrying a public SharedPreferences field; VideoSdkCore supplies the concrete
 * instance.
 */
package com.elterio.carp;

import android.content.SharedPreferences;

public abstract class SdkBridge implements AdProvider {
    public SharedPreferences prefs;
}
