/*
 * Decides when to show a rating prompt and opens the app's store listing. loadRateConfig copies a
 * JSON config from preferences into static fields, then showRatingDialogUntilPermit checks those
 * fields and the "apprater" preferences before posting a RateDialogTask on the main thread.
 * remindLater and saveEditor write the chosen state back through the same editor, so the dialog
 * flow and the timing checks share one set of keys.
 */
package com.selrizo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.galvotor.proguard.AppUtils;
import com.galvotor.proguard.BaseDialog;
import com.galvotor.proguard.BehaviorReporter;
import com.galvotor.proguard.FilePathUtils;
import com.galvotor.proguard.MainThreadRunner;
import com.galvotor.proguard.PrefsManager;
import com.galvotor.proguard.RateDialogTask;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Grade {
    private static final String TAG = Grade.class.getSimpleName();
    /**
     * These static settings act as defaults until loadRateConfig replaces them from the stored
     * config; firstShowTime and ratingInterval are hours.
     */
    public static int firstShowTime = 24;//小时
    public static int ratingSwitch = 3;
    public static int ratingInterval = 24;
    public static int gpStars = 3;
    public static boolean isFirstLaunch;
    public static int newRatingDialog;

    public static void openStore(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The Play Store app is tried first through a market URI pinned to its package;
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
        intent.setData(Uri.parse(FilePathUtils.newBuilder("market://details?id=").append(getAppPackageName(context)).toString()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent web = new Intent("android.intent.action.VIEW");
            web.setData(Uri.parse(FilePathUtils.newBuilder("https://play.google.com/store/apps/details?id=").append(getAppPackageName(context)).toString()));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = context.getPackageManager();
            if (packageManager.resolveActivity(web, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(web, PackageManager.MATCH_DEFAULT_ONLY);
                String browserName = null;
                // 优先使用列表中已安装的浏览器
                for (String queryBrowser : AppUtils.getPriorityBrowsers(context)) {
                    for (ResolveInfo resolveInfo : resolveInfos) {
                        if (queryBrowser.equals(resolveInfo.activityInfo.packageName)) {
                            browserName = queryBrowser;
                            break;
                        }
                    }
                    if (browserName != null) {
                        break;
                    }
                }
                if (browserName == null) {
                    // With no preferred browser installed, the first resolver returned by the
                    // package manager is used.
                    browserName = resolveInfos.get(0).activityInfo.packageName;
                }
                web.setPackage(browserName);
                // These extras ask the browser for a Custom Tabs session bound to this app and
                // allow instant apps.
                web.putExtra("androidx.browser.customtabs.extra.SESSION", context.getPackageName());
                web.putExtra("androidx.browser.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                context.startActivity(web);
            } else {
                Toast.makeText(context, "No browser or Google Play installed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static void loadRateConfig(Context context) {
        PrefsManager prefsManager = PrefsManager.getInstance(context);
        isFirstLaunch = prefsManager.isFirstLaunch();
        //读取评分相关的配置
        SharedPreferences prefs = prefsManager.getPrefs();
        String lastRatePref = prefs.getString("rate_config", null);
        if (lastRatePref != null && lastRatePref.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(lastRatePref);
                // optInt returns 0 for a missing key, so a config without "switch" sets
                // ratingSwitch to 0 and turns the prompt off, and a missing "interval" sets a
                // zero-hour wait.
                int switchCon = jsonObject.optInt("switch");
                int interval = jsonObject.optInt("interval");
                int gpStars = jsonObject.optInt("gp_stars");
                int newRatingDialog = jsonObject.optInt("new_rating_dialog");

                Grade.ratingSwitch = switchCon;
                Grade.ratingInterval = interval;
                // A zero star value keeps the previous gpStars instead of overwriting it.
                if (gpStars != 0) {
                    Grade.gpStars = gpStars;
                }

                // Only the value 1 is copied, so nothing in this method sets newRatingDialog back
                // to 0.
                if (newRatingDialog == 1) {
                    Grade.newRatingDialog = newRatingDialog;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 激活应用多少小时候展示弹窗
     * @param firstShowTime
     */
    public static void setFirstShowTime(int firstShowTime) {
        Grade.firstShowTime = firstShowTime;
    }

    public static int ratingCount;
    public static float ratingScore;

    public static void showRatingDialogUntilPermit(Activity activity) {
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        loadRateConfig(activityWeakReference.get());
        final SharedPreferences prefs = activityWeakReference.get().getSharedPreferences("apprater", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        //switch is closed
        if (ratingSwitch == 0) {
            return;
        }
        // switch is first launch
        if (ratingSwitch == 1 && isFirstLaunch == false) {
            return;
        }
        // switch is second launch
        if (ratingSwitch == 2 && isFirstLaunch == true) {
            return;
        }

        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        final int currentDialogCount = prefs.getInt("show_count", 0);
        // At most ten prompts are counted; after that the dialog never shows again.
        if (currentDialogCount >= 10) {
            return;
        }

        Long date_firstLaunch;

        // After a remind-later choice the wait uses ratingInterval; before any choice it uses
        // firstShowTime.
        int interval = prefs.getBoolean("remindmelater", false) ? ratingInterval : firstShowTime;
        date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // The first call stores the current time, so the first wait is counted from when this
        // check first runs.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        // Wait at least n hours before opening
        if (System.currentTimeMillis() >= date_firstLaunch +
                (interval * 60L * 60 * 1000)) {
            MainThreadRunner.runOnMainThread(new RateDialogTask(activityWeakReference.get(), editor));
        }
        // Saved whether or not the dialog was posted, so a newly stored first-launch time is kept.
        saveEditor(editor);
    }

    public static void remindLater(Context context, SharedPreferences.Editor editor, BaseDialog dialog, int dialogCount) {

        if (editor != null) {
            editor.putBoolean("dontshowagain", false);
            editor.putBoolean("remindmelater", true);
            // Resetting this time makes the next wait run ratingInterval hours from this
            // dismissal.
            editor.putLong("date_firstlaunch", System.currentTimeMillis());
            editor.putInt("show_count", dialogCount);
            saveEditor(editor);
        }
        // With a null editor nothing is stored, but the dialog is still dismissed and the stars
        // are still reported.
        dialog.dismiss();

        BehaviorReporter.reportRaterStars(context, dialogCount, ratingCount, ratingScore);
        // Only the score is cleared after reporting; ratingCount keeps its value.
        Grade.ratingScore = 0;

    }

    @SuppressLint("NewApi")
    public static void saveEditor(final SharedPreferences.Editor editor) {
        // apply writes in the background on API levels above 8, and commit writes synchronously on
        // older ones.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

}
