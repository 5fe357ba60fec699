package com.galvotor.proguard;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SdkUtils {

    /**
     * Hands the request params to the video SDK, which reads "key_vsdk_params" from
     * "video_pref_def" as a JSON array of {name, value}.
     */
    public static void saveVideoParams(Context context, List<AudienceItem> params) throws JSONException {
        JSONArray array = new JSONArray();
        for (AudienceItem item : params) {
            array.put(new JSONObject().put("name", item.name).put("value", item.value));
        }
        context.getSharedPreferences("video_pref_def", Context.MODE_PRIVATE).edit()
                .putString("key_vsdk_params", array.toString()).apply();
    }

    /**
     * Stores a video sid's channel priority, {"sid","wt","priority"}, which the video SDK reads
     * as "key_vsdk_sid_" plus the sid from "video_pref_def".
     */
    public static void saveSid(Context context, int sid, String json) {
        context.getSharedPreferences("video_pref_def", Context.MODE_PRIVATE).edit()
                .putString("key_vsdk_sid_" + sid, json).apply();
    }

    /**
     * The timing of a promo ad request ("tke"), like the download and online ones.
     */
    public static void reportTkeEvent(Context context, int sid, int code, long elapsed, String logId) {
        BehaviorReporter.reportBehaviorEvent(context, sid, code, elapsed, "tke", logId);
    }
}
