package com.galvotor.proguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
     * ImageLoader2's file cache: the image at path, or null when there is none or it does not
     * decode.
     */
    public static Bitmap decodeBitmapFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes a downloaded image into ImageLoader2's file cache as dir/fileName, dated as the
     * server's Last-Modified (0 when it gave none).
     */
    public static void saveBitmap(String dir, String fileName, Bitmap bitmap, long lastModified) {
        File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        if (lastModified > 0) {
            file.setLastModified(lastModified);
        }
    }
}
