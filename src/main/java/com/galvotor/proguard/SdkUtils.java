package com.galvotor.proguard;

import android.content.Context;

import com.weldedex.promo.sf.stump.Data;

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
     * The timing of a promo ad request ("tke"), like the download and online ones.
     */
    public static void reportTkeEvent(Context context, int sid, int code, long elapsed, String logId) {
        BehaviorReporter.reportBehaviorEvent(context, sid, code, elapsed, "tke", logId);
    }

    /**
     * A promo interstitial's show outcome (co 0 shown, 4 image failed, 6 no ad); data is null
     * when there was no ad.
     */
    public static void reportShowEvent(Context context, Data data, int code) {
        reportPromoEvent(context, data, code, "dlis_show");
    }

    /**
     * Sent when a promo interstitial is closed (its close button or back).
     */
    public static void reportClickEvent(Context context, Data data) {
        reportPromoEvent(context, data, 0, "dlis_click");
    }

    private static void reportPromoEvent(Context context, Data data, int code, String key) {
        BehaviorReporter.reportBehaviorEvent(context, data == null ? 0 : Integer.parseInt(data.placementId),
                code, 0, key, data == null ? null : data.sourceId);
    }
}
