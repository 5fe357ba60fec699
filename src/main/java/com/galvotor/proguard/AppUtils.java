/*
 * Static helpers shared across the SDK: a process-wide application context, network and package
 * checks, app launching, browser preference, Base64 encoding, joining strings and dp-to-pixel
 * conversion.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.galvotor.entity.Data;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * App-wide helpers. appContext is set as soon as PkxCacheProvider or PkxAudience.init runs.
 */
public class AppUtils {
    public static Context appContext;

    public static void setAppContext(Context context) {
        // Stores the application context, not the caller's, so an Activity passed in is not kept
        // alive by the static field.
        appContext = context.getApplicationContext();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service and no active network both count as offline.
        return info != null && info.isConnected();
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        // A null or empty package name returns false without querying the package manager.
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // An app with no launcher entry gives a null intent, and nothing is started. NEW_TASK lets
        // the activity start from a context that is not an Activity.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Browsers an ad link prefers, in order, when several can open it.
     */
    public static List<String> getPriorityBrowsers(Context context) {
        return Arrays.asList("com.android.chrome", "com.android.browser");
    }

    public static String encodeBase64(String value) {
        // NO_WRAP keeps the output on one line, with no line breaks inserted every 76 characters.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Loads one of an ad's tracking urls (or a redirect of it) in the WebView.
     */
    public static void loadUrlWithHeaders(WebView webView, String url, Data data) {
        webView.loadUrl(url);
    }

    public static String joinWithHash(String[] values) {
        return TextUtils.join("#", values);
    }

    /**
     * A placement id must be positive.
     */
    public static void requireValidSid(int sid) {
        // Zero and negative sids throw before any work is done with them.
        if (sid <= 0) {
            throw new IllegalArgumentException("invalid sid " + sid);
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 1 dp at density 0.75
        // gives 0.75, rounded to 1.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
