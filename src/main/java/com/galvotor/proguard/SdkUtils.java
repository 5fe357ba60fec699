package com.galvotor.proguard;

import android.content.Context;
import android.widget.PopupWindow;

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
     * The x offset that centers a popup of the given width in its container; the alignment only
     * picks the top or bottom edge, which the caller works out.
     */
    public static int centerOffset(int align, int width, int containerWidth) {
        return (containerWidth - width) / 2;
    }

    /**
     * The window type the popup is shown with (a WindowManager.LayoutParams type).
     */
    public static void setPopupLayoutType(PopupWindow popupWindow, int type) {
        popupWindow.setWindowLayoutType(type);
    }
}
