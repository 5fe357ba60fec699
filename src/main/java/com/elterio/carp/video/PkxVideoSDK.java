/*
 * Static entry point and global settings for the video SDK. init stores the application context
 * and opens the preferences behind PrefStore. It then copies per-pid ids from a JSON string into
 * PrefStore, records each pid in VideoSdkCore.initializedSids, registers ActivityMonitor's
 * lifecycle callbacks and queues an SdkInitTask. The other methods read or overwrite static flags
 * kept here, in VideoSdkCore or in NetworkChecker, and none of them checks that init has run.
 */
package com.elterio.carp.video;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elterio.carp.NetworkChecker;
import com.elterio.carp.PrefStore;
import com.elterio.carp.PrefsHolder;
import com.elterio.carp.PullHandler;
import com.elterio.carp.SdkInitTask;
import com.elterio.carp.VideoSdkCore;

import com.galvotor.proguard.ActivityMonitor;
import com.galvotor.proguard.ThreadPoolManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Public Entry class. */
public class PkxVideoSDK {
    public static final String adxTestUnitId = "/6499/example/rewarded-video";
    public static final String boomTestUnitId = "ca-app-pub-3940256099942544/5224354917";


    /**
     * Read once from the platform log level for tag "PKX_VIDEO" when the class loads;
     * setDebugLogEnable overrides it.
     */
    public static boolean logDebug = Log.isLoggable("PKX_VIDEO", Log.DEBUG);
    public static String boomTestDeviceId = "";
    public static Boolean boomIsTest = Boolean.FALSE;


    public static String getBoomTestDeviceId() {
        return boomTestDeviceId;
    }

    /**
     * The context is not used; the flag lives in NetworkChecker and is written by
     * setConsentStatus, which also ignores its context.
     */
    public static boolean getConsentStatus(Context context) {
        return NetworkChecker.consentGranted;
    }

    public static String getVersionName() {
        return "gamev1.2.0";
    }

    /**
     * Preferences are set before parsing, because every parsed id is written through PrefStore.
     * The expected shape is {"video":[{...}]}. For example, {"pid":5,"fbid":"x"} stores "fbid5" =
     * "x" and adds 5 to VideoSdkCore.initializedSids.
     */
    public static void init(Context context, String pidsJson) {
        Context applicationContext = context.getApplicationContext();
        VideoSdkCore.appContext = applicationContext;
        PrefsHolder prefsHolder = VideoSdkCore.prefsHolder;
        // Created only when nothing was assigned before, so preferences set earlier, or by a
        // previous init, are kept.
        if (prefsHolder.preferences == null) {
            prefsHolder.preferences = applicationContext.getSharedPreferences("video_pref_def", Context.MODE_PRIVATE);
        }
        PrefStore.init(prefsHolder.preferences);
        try {
            // IllegalArgumentException is not caught by the JSONException handler below. A null or
            // empty string therefore reaches the caller after preferences are set up but before
            // lifecycle registration and SdkInitTask.
            if (TextUtils.isEmpty(pidsJson)) {
                throw new IllegalArgumentException("pidsJson cannot be null");
            }
            // A missing or non-array "video" gives null, which skips parsing and lets init go on
            // normally.
            JSONArray array = new JSONObject(pidsJson).optJSONArray("video");
            ArrayList<String> vgPids = new ArrayList<>();
            if (array != null) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    // A non-object element throws JSONException, which ends the loop: later items
                    // and the vgPids save are skipped, while earlier items stay stored.
                    JSONObject item = array.getJSONObject(i);
                    // A missing pid becomes -1, which fails the pid > 0 check; missing ids are
                    // skipped by the isEmpty checks.
                    int pid = item.optInt("pid", -1);
                    String utGid = item.optString("ut_gid");
                    String ironSourceAppKey = item.optString("ironsource_appkey");
                    String utPid = item.optString("ut_pid");
                    String vgPid = item.optString("vg_pid");
                    String vgAppId = item.optString("vg_app_id");
                    String fbId = item.optString("fbid");
                    String amId = item.optString("amid");
                    String intowowId = item.optString("intowow_id");
                    String appLovinZoneId = item.optString("applovin_zone_id");
                    String ironSourceId = item.optString("ironsource_id");
                    String buId = item.optString("buid");
                    // These three are stored under fixed keys whatever the pid, so with several
                    // items the last non-empty value wins.
                    if (!TextUtils.isEmpty(utGid)) {
                        PrefStore.putString("ut_gid", utGid);
                    }
                    if (!TextUtils.isEmpty(vgAppId)) {
                        PrefStore.putString("vg_app_id", vgAppId);
                    }
                    if (!TextUtils.isEmpty(ironSourceAppKey)) {
                        PrefStore.putString("ironsource_appkey", ironSourceAppKey);
                    }
                    // Per-pid ids need a positive pid and are stored under the name plus the pid.
                    // ut_pid and vg_pid are stored under "utid" and "vgid", so vg_pid "x" with pid
                    // 7 becomes "vgid7".
                    if (pid > 0) {
                        if (!TextUtils.isEmpty(fbId)) {
                            PrefStore.putString("fbid".concat(String.valueOf(pid)), fbId);
                        }
                        if (!TextUtils.isEmpty(amId)) {
                            PrefStore.putString("amid".concat(String.valueOf(pid)), amId);
                        }
                        if (!TextUtils.isEmpty(intowowId)) {
                            PrefStore.putString("intowow_id".concat(String.valueOf(pid)), intowowId);
                        }
                        if (!TextUtils.isEmpty(appLovinZoneId)) {
                            PrefStore.putString("applovin_zone_id".concat(String.valueOf(pid)), appLovinZoneId);
                        }
                        if (!TextUtils.isEmpty(ironSourceId)) {
                            PrefStore.putString("ironsource_id".concat(String.valueOf(pid)), ironSourceId);
                        }
                        if (!TextUtils.isEmpty(utPid)) {
                            PrefStore.putString("utid".concat(String.valueOf(pid)), utPid);
                        }
                        if (!TextUtils.isEmpty(vgPid)) {
                            PrefStore.putString("vgid".concat(String.valueOf(pid)), vgPid);
                            vgPids.add(vgPid);
                        }
                        if (!TextUtils.isEmpty(buId)) {
                            PrefStore.putString("buid".concat(String.valueOf(pid)), buId);
                        }
                        // The pid counts as initialized even when the item carries no per-pid ids.
                        VideoSdkCore.initializedSids.add(pid);
                    }
                }
            }
            // vg_pid values are gathered across items and saved together once, and only if at
            // least one was found.
            if (!vgPids.isEmpty()) {
                VideoSdkCore.saveVgids(vgPids);
            }
        } catch (JSONException e) {
            // The exception is dropped, and lifecycle registration and SdkInitTask still run.
            e.getMessage();
        }
        ActivityMonitor tracker = ActivityMonitor.getInstance();
        Application application = null;
        // Lifecycle callbacks need an Application. If none is found, only the error log records it
        // and ActivityMonitor.registered stays unchanged.
        try {
            // The second lookup covers a context that is not itself the Application.
            if (applicationContext instanceof Application) {
                application = (Application) applicationContext;
            } else {
                Context appContextOfApp = applicationContext.getApplicationContext();
                if (appContextOfApp instanceof Application) {
                    application = (Application) appContextOfApp;
                }
            }
            if (application == null) {
                Log.e(ActivityMonitor.TAG, "not Application instance is achieved, malfunction of some mediation SDK may be found");
            } else {
                // registered is set only after registerActivityLifecycleCallbacks returns without
                // an exception.
                application.registerActivityLifecycleCallbacks(tracker.lifecycleCallbacks);
                ActivityMonitor.registered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Core initialization is handed to ThreadPoolManager instead of running inline here.
        ThreadPoolManager.execute(new SdkInitTask(applicationContext));
    }

    /**
     * Same test as PkxVideo.isRainbowPriority, with no instance needed: short codes match and
     * mapped names do not.
     */
    public static boolean isRainbowPriority(String rainbowPriority) {
        return PkxVideoImpl.R_NAME_MAP.keySet().contains(rainbowPriority);
    }

    public static void setBoomTestDeviceId(String boomTestDeviceId) {
        PkxVideoSDK.boomTestDeviceId = boomTestDeviceId;
    }


    public static void setBoomTestUnitId(Boolean bol) {
        boomIsTest = bol;
    }


    /**
     * PkxVideoImpl calls onStartShow on this callback just before each ad it shows.
     */
    public static void setCallback(Callback callback) {
        VideoSdkCore.callback = callback;
    }

    public static void setConsentStatus(Context context, boolean status) {
        NetworkChecker.consentGranted = status;
    }

    public static void setDebugLogEnable(boolean enable) {
        logDebug = enable;
    }

    /**
     * PullHandler is started for any value, even null. "prod" clears VideoSdkCore.initialized,
     * "dev" and "test" set it, and any other value leaves it as it was.
     */
    public static void setEnvironment(String env) {
        PullHandler.ensureStarted();
        if ("prod".equals(env)) {
            VideoSdkCore.initialized = false;
        } else if ("dev".equals(env) || "test".equals(env)) {
            VideoSdkCore.initialized = true;
        }
    }

    /**
     * onStartShow runs on the thread that called playCarp, and any exceptions it throws are caught
     * there.
     */
    public interface Callback {

        void onClick(int sid, String rName);

        /**
         * Invoked when a request was fill and to show.
         */
        void onStartShow();
    }
}
