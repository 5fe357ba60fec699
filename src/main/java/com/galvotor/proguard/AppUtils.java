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

    /**
     * Browser packages in order of preference, for links opened outside the app.
     */
    public static java.util.List<String> getPriorityBrowsers(Context context) {
        return java.util.Arrays.asList("com.android.chrome", "com.sec.android.app.sbrowser", "com.android.browser");
    }
}
