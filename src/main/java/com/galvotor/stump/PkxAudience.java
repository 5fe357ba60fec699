package com.galvotor.stump;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.galvotor.buis.TTAdManagerHolder;
import com.galvotor.proguard.AppLifecycleWatcher;
import com.galvotor.proguard.AppUtils;
import com.galvotor.proguard.AudienceInitTask;
import com.galvotor.proguard.CarpConfigStore;
import com.galvotor.proguard.BitmapLoader;
import com.galvotor.proguard.IplDefaultSender;
import com.galvotor.proguard.PriorityScheduler;
import com.galvotor.proguard.SdkUtils;
import com.galvotor.proguard.SettingsStore;
import com.galvotor.proguard.ThreadHelper;
import com.galvotor.proguard.ThreadPoolManager;
import com.galvotor.proguard.VideoCacheInitTask;
import com.galvotor.stats.ToolStatsCore;
import com.ipl.iplclient.basic.IPLLib;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Entry point of the SDK. The app calls init once, from Application.onCreate, with its placement
 * config (the JSON that SettingsStore.parse reads).
 */
public class PkxAudience {
    public static final String LOG_TAG = "PkxAudience";

    /**
     * When true, AdMob loaders use Google's test unit ids.
     */
    public static Boolean admobTestUnitId = Boolean.FALSE;
    public static String admobTestDeviceId;
    /**
     * Per ad type, a source list that replaces the placement's priority.
     */
    public static SparseArray<String[]> priorityOverrides;
    /**
     * The install referrer, once install attribution has one.
     */
    public static String referrer;

    /**
     * Each call registers another lifecycle watcher and queues every task again, so call it once.
     */
    public static void init(Context context, String configJson) {
        // Everything below uses the application context, so an activity passed in is not retained.
        Context appContext = context.getApplicationContext();
        AppUtils.setAppContext(appContext);
        // Ad images are cached under the app's files dir, not the external-storage default.
        BitmapLoader.getInstance().init(appContext);
        // The promo video pauses with the app. The current-activity tracker (ActivityMonitor) is
        // registered by PkxVideoSDK.init, which saveVideoConfig ends in.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new AppLifecycleWatcher());
        }
        // With no config every placement stays unknown, and loads end in MISSING_PROPERTIES.
        if (TextUtils.isEmpty(configJson)) {
            Log.e(LOG_TAG, "init: empty config, no placement is set");
            // AudienceInitTask is queued on both paths, config or not.
            ThreadPoolManager.execute(new AudienceInitTask(appContext));
        } else {
            SettingsStore.getInstance(appContext).parseJson(configJson);
            // Queued before the video SDK's own init task, which reads the flag this one writes.
            ThreadPoolManager.execute(new AudienceInitTask(appContext));
            // Rewarded video (and its init), then the interstitials' hybrid, pro and full-screen
            // settings from the config's "hybrid" array and "pro" and "fullscreen" objects.
            CarpConfigStore.saveVideoConfig(appContext, configJson);
            // A config that is not a JSON object skips all three interstitial settings silently;
            // parseJson and saveVideoConfig have already been called.
            try {
                JSONObject config = new JSONObject(configJson);
                // A missing key is passed on as an empty string.
                CarpConfigStore.saveHybridConfig(appContext, config.optString("hybrid"));
                CarpConfigStore.saveProConfig(appContext, config.optString("pro"));
                CarpConfigStore.saveFullscreenConfig(appContext, config.optString("fullscreen"));
            } catch (JSONException e) {
            }
        }
        // Creates the stats sink now, with the application context, before anything below can
        // report.
        ToolStatsCore.getInstance(appContext);
        // Install attribution: the IPL client reports through the SDK's sender into the stats.
        SdkUtils.sharedPrefs = appContext.getSharedPreferences("app_run_time", Context.MODE_PRIVATE);
        ThreadHelper.start();
        // The same parameter object goes to both the sender and init, so they share one instance.
        IPLLib.c parameter = new IPLLib.c();
        IPLLib.init(appContext, new IplDefaultSender(appContext, parameter), parameter);
        ThreadPoolManager.execute(new VideoCacheInitTask(appContext));
        PriorityScheduler.start(appContext);
        TTAdManagerHolder.init(appContext);
        Log.i(LOG_TAG, "init: placements " + SettingsStore.getInstance(appContext).pidSet);
    }

    /**
     * True outside mainland China, where the Play Store is expected.
     */
    public static boolean isOversea() {
        // Only the locale's country is checked, not the SIM or network; an empty country counts as
        // oversea.
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static String getReferrer() {
        return referrer;
    }
}
