package com.galvotor.proguard;

import android.content.Context;

/**
 * App-wide helpers. appContext is set as soon as PkxCacheProvider or PkxAudience.init runs.
 */
public class AppUtils {
    public static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }
}
