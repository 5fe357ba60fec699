/*
 * Holds process-wide SDK state in static fields, along with the concrete SdkBridge used across the
 * SDK. The bridge reads stored params and per-sid priorities from PrefStore. It lazily creates one
 * PkxNativeManager per sid for list loading. It forwards event JSON to ToolStatsCore, gated by the
 * stored log level. PrefStore must be initialized before any bridge method that reads preferences.
 */
package com.elterio.carp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvotor.list.ListArrivalListener;
import com.galvotor.list.PkxNativeManager;
import com.galvotor.stats.ToolStatsCore;
import com.elterio.carp.video.PkxVideoSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoSdkCore {
    private final static String TAG = "ac";
    public static boolean initialized;
    public static PkxVideoSDK.Callback callback;
    public static Context appContext;
    public static PrefsHolder prefsHolder = new PrefsHolder();
    public static HashSet<Integer> initializedSids = new HashSet<Integer>();
    public static SdkBridge bridge = new SdkBridge() {
        @Override
        public List<SdkParam> getParams() {
            // Parsed once and then cached; while nothing valid is stored, including an empty
            // array, each call re-reads and returns null.
            if (cachedParams == null) {
                try {
                    String json = PrefStore.getString("key_vsdk_params", null);
                    if (!TextUtils.isEmpty(json)) {
                        JSONArray jsonArray = new JSONArray(json);
                        int len = jsonArray.length();
                        if (len > 0) {
                            List<SdkParam> params = new ArrayList<SdkParam>();
                            for (int i = 0; i < len; i++) {
                                JSONObject jo = jsonArray.optJSONObject(i);
                                SdkParam param = new SdkParam(jo.optString("name"), jo.optString("value"));
                                params.add(param);
                            }
                            // Cached as an unmodifiable list, so callers cannot alter the shared
                            // copy.
                            cachedParams = Collections.unmodifiableList(params);
                            return cachedParams;
                        }
                    }
                } catch (Exception e) {
                    Log.e("PKX-HOUSE-vSDK", LogFormatter.format("params ERROR",
                            "no params available!\nno params available!" + e.getMessage()));
                }
            }
            return cachedParams;
        }

        @Override
        public List<String> getPriority(int sid, String waterfall) {
            // Stored per-sid JSON wins and waterfall is only the fallback text; if both are empty
            // or invalid, the result is ["admobv"].
            String priorityJson = PrefStore.getString("key_vsdk_sid_" + sid, waterfall);
            SidPriority sidPriority = SidPriority.parseOrDefault(sid, priorityJson);
            return sidPriority.priority;
        }

        @Override
        public void loadList(Context context, int sid, ListArrivalListener listener) {
            // Double-checked creation under the map lock, so two threads asking for the same sid
            // share one manager built with 20 as its third argument; later calls replace its
            // listener and load again.
            if (nativeManagers.get(sid) == null) {
                synchronized (nativeManagers) {
                    if (nativeManagers.get(sid) == null) {
                        PkxNativeManager nativeManager = new PkxNativeManager(context, sid, 20);
                        nativeManagers.put(sid, nativeManager);
                    }
                }
            }
            PkxNativeManager nativeManager = nativeManagers.get(sid);
            nativeManager.setListener(listener);
            nativeManager.load();
        }

        // Needs log level 3 or higher, whereas impression and click need only 1; e.g. level 2
        // drops only behavior, and level 0 drops all three.
        @Override
        public void reportBehavior(Context context, String json) {
            // 日志级别达到要求才上报
            if (3 > PrefStore.getLogLevel())
                return;
            // Behavior goes out with flag 1 under the fixed tag "behavior"; impression and click
            // below use the caller's tag and flag 0.
            ToolStatsCore.getInstance(context).reportEvent("behavior", json, 1);

        }

        @Override
        public void reportImpression(Context context, String tag, String json) {
            // 日志级别达到要求才上报
            if (1 > PrefStore.getLogLevel())
                return;
            ToolStatsCore.getInstance(context).reportEvent(tag, json, 0);
        }


        @Override
        public void reportClick(Context context, String tag, String json) {
            // 日志级别达到要求才上报
            if (1 > PrefStore.getLogLevel())
                return;
            ToolStatsCore.getInstance(context).reportEvent(tag, json, 0);
        }

    };
    /**
     * Null until getParams parses a non-empty stored array.
     */
    static List<SdkParam> cachedParams;
    /**
     * Set by SdkInitTask after its setup so the setup is not repeated.
     */
    static boolean pullerStarted = false;
    static final Map<Integer, PkxNativeManager> nativeManagers = new ConcurrentHashMap<Integer, PkxNativeManager>();
    /**
     * Written with apply; SdkInitTask measures its eight-hour pull delay from this value.
     */
    public static void recordLastVideoClient() {
        PrefStore.putLong("ls_video_client", System.currentTimeMillis());
    }

    /**
     * Joins the ids with '#' and trims the trailing separator, e.g. ["a","b"] is stored as "a#b";
     * an empty list stores an empty value.
     */
    public static void saveVgids(List<String> vgids) {
        StringBuilder sb = new StringBuilder();
        for (String vgid : vgids) {
            sb.append(vgid).append("#");
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        PrefStore.putString("all_vgid", sb.toString());
    }

}
