package com.galvotor.proguard;

import android.content.Context;
import android.widget.PopupWindow;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weldedex.promo.sf.stump.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SdkUtils {
    /**
     * The app usage-time store AppUsedTimeTracker keeps its counters in; PkxAudience.init sets it.
     */
    public static SharedPreferences sharedPrefs;

    /**
     * Hands the request params to the video SDK, which reads "key_vsdk_params" from
     * "video_pref_def" as a JSON array of {name, value}.
     */
    public static void saveVideoParams(Context context, List<AudienceItem> params) throws JSONException {
        JSONArray array = new JSONArray();
        for (AudienceItem item : params) {
            // Each item becomes one {name, value} object, in list order; duplicate names are kept,
            // not merged.
            array.put(new JSONObject().put("name", item.name).put("value", item.value));
        }
        // The whole array replaces any earlier value; apply writes to disk in the background.
        context.getSharedPreferences("video_pref_def", Context.MODE_PRIVATE).edit()
                .putString("key_vsdk_params", array.toString()).apply();
    }

    /**
     * Stores a video sid's channel priority, {"sid","wt","priority"}, which the video SDK reads
     * as "key_vsdk_sid_" plus the sid from "video_pref_def".
     */
    public static void saveSid(Context context, int sid, String json) {
        // One key per sid, so saving a sid again overwrites its previous json.
        context.getSharedPreferences("video_pref_def", Context.MODE_PRIVATE).edit()
                .putString("key_vsdk_sid_" + sid, json).apply();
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
        // Example: a 300-wide popup in a 720-wide container gets (720 - 300) / 2 = 210; a popup
        // wider than the container gets a negative offset.
        return (containerWidth - width) / 2;
    }

    /**
     * The window type the popup is shown with (a WindowManager.LayoutParams type).
     */
    public static void setPopupLayoutType(PopupWindow popupWindow, int type) {
        popupWindow.setWindowLayoutType(type);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logErrorMessage(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void logFormatted(String tag, String format, Object[] args) {
        // String.format uses the default locale and throws on a format that does not match args,
        // before anything is logged.
        Log.d(tag, String.format(format, args));
    }

    public static void closeQuietly(Closeable closeable) {
        trailer.IoUtils.closeQuietly(closeable);
    }

    /** The installer's package name, null when unknown. */
    public static String getInstallerPackage(Context context, String packageName) {
        try {
            // Any failure, such as an unknown package, gives null, the same as an unknown
            // installer.
            return context.getPackageManager().getInstallerPackageName(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isExecutable(String path) {
        return new File(path).canExecute();
    }

    /** Bytes of the data partition. */
    public static long getTotalStorage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getAvailableStorage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /**
     * The raw level, out of EXTRA_SCALE; it is not turned into a percentage here.
     */
    public static int getBatteryLevel(Context context) {
        return batteryExtra(context, BatteryManager.EXTRA_LEVEL);
    }

    /**
     * In tenths of a degree Celsius, e.g. 325 for 32.5 °C.
     */
    public static int getBatteryTemperature(Context context) {
        return batteryExtra(context, BatteryManager.EXTRA_TEMPERATURE);
    }

    public static int getBatteryPlugged(Context context) {
        return batteryExtra(context, BatteryManager.EXTRA_PLUGGED);
    }

    /** An extra of the sticky battery broadcast, -1 when there is none. */
    private static int batteryExtra(Context context, String name) {
        // A null receiver only fetches the last sticky battery intent; nothing stays registered,
        // so there is nothing to unregister.
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? -1 : battery.getIntExtra(name, -1);
    }

    /**
     * BitmapLoader's file cache: the image at path, or null when there is none or it does not
     * decode.
     */
    public static Bitmap decodeBitmapFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (RuntimeException e) {
            // Android answers null; Robolectric's decoder throws on bytes it can't read.
            return null;
        }
    }

    /**
     * Writes a downloaded image into BitmapLoader's file cache as dir/fileName, dated as the
     * server's Last-Modified (0 when it gave none).
     */
    public static void saveBitmap(String dir, String fileName, Bitmap bitmap, long lastModified) {
        File file = new File(dir, fileName);
        // The mkdirs result is not checked: if the folder is missing, opening the stream throws
        // and the method returns.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        // 0 means no Last-Modified came, so the file keeps its write time.
        if (lastModified > 0) {
            file.setLastModified(lastModified);
        }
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

    /**
     * A promo video's show is asked for (PromoVideo.show with a ready ad).
     */
    public static void reportShowRequest(Context context, Data data) {
        reportPromoEvent(context, data, 0, "dlvd_request");
    }

    /**
     * A promo video's show outcome (co 0 shown, 1 new user, 2 too soon, 3 show cap, 5 switch off).
     */
    public static void reportShowResult(Context context, Data data, int code) {
        reportPromoEvent(context, data, code, "dlvd_show");
    }

    /**
     * A promo ad dropped because its app is installed already.
     */
    public static void reportInstalled(Context context, Data data) {
        reportPromoEvent(context, data, 0, "dl_installed");
    }

    private static void reportPromoEvent(Context context, Data data, int code, String key) {
        // placementId must parse as an int or this throws NumberFormatException; without data, sid
        // 0 and a null log id are sent.
        BehaviorReporter.reportBehaviorEvent(context, data == null ? 0 : Integer.parseInt(data.placementId),
                code, 0, key, data == null ? null : data.sourceId);
    }

    /**
     * A blurred square from the bitmap's centre: shrunk by radius, so drawing it full size blurs it.
     */
    public static Bitmap createBlurredThumbnail(Bitmap bitmap, int radius) {
        // Example: 400x300 gives side 300, cut from x 50, y 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return createWideBlurredThumbnail(square, radius);
    }

    /**
     * The whole bitmap blurred the same way.
     */
    public static Bitmap createWideBlurredThumbnail(Bitmap bitmap, int radius) {
        // A radius below 1 counts as 1, keeping the full size.
        int r = Math.max(1, radius);
        // Example: 300x300 with radius 8 gives 37x37; each side is at least one pixel. Filtering
        // smooths the shrink.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / r), Math.max(1, bitmap.getHeight() / r), true);
    }
}
