/*
 * Sends an ad click either to the Play Store app or to a browser, reporting each step along the
 * way. openInPlayStore first rewrites the click URL through buildPlayUri so that it carries the
 * ad's package as the id parameter and points at the store details page, then starts the store
 * app. If that start throws, it clears the opening flag and falls back to openInBrowser.
 * openInBrowser picks a browser package, preferring the order from AppUtils.getPriorityBrowsers,
 * and shows a toast through the main-thread handler when nothing can handle the URL.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvotor.common.tough.R;

import java.util.List;
import java.util.Set;

public abstract class AbstractUrlOpener implements Handler.Callback {

    private static final String TAG = AbstractUrlOpener.class.getSimpleName();

    // avoid multiple click
    public volatile boolean opening;

    /**
     * Sent with every load-URL report; stays empty until a caller assigns it.
     */
    public String referrer = "";
    public Context context;
    public Handler handler;
    public Toast toast;

    /**
     * The handler is created only when the opener is constructed on the main thread, and showToast
     * posts through it, so build the opener there if toasts are needed.
     */
    public AbstractUrlOpener(Context context) {
        this.context = context;
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handler = new Handler(this);
        }
    }

    public static Toast getToast(AbstractUrlOpener opener) {
        return opener.toast;
    }

    public static Context getContext(AbstractUrlOpener opener) {
        return opener.context;
    }

    /**
     * Returns the toast it stored so a caller can assign and use it in one expression.
     */
    public static Toast setToast(AbstractUrlOpener opener, Toast toast) {
        opener.toast = toast;
        return toast;
    }

    /**
     * Messages are not consumed here; returning false lets Handler fall back to its own
     * handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Reports the load before anything else, and only a tap when the URL is null; otherwise it
     * builds a VIEW intent in a new task and launches it only if some activity resolves it.
     */
    public void openInBrowser(AdItem adItem, String clickUrl) {

        // Only this method returns early on the flag; openInPlayStore sets it without checking.
        if (opening) {
            return;
        }
        opening = true;

        BehaviorReporter.reportLoadUrlInfo(context, adItem, referrer);

        if (clickUrl == null) {
            StatsReporter.reportTapEvent(context, adItem);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PackageManager packageManager = context.getPackageManager();
            boolean hasActivity = packageManager.resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY) != null;

            if (hasActivity) {
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                List<String> broPkgs = AppUtils.getPriorityBrowsers(context);
                String targetPkg = null;
                // The outer loop follows the priority order, so the first priority browser that
                // handles the URL wins, e.g. priorities [A, B] and handlers [B, A] pick A.
                for (String priPkg : broPkgs) {
                    for (ResolveInfo resolveInfo : resolveInfos) {
                        if (priPkg.equals(resolveInfo.activityInfo.packageName)) {
                            targetPkg = priPkg;
                            break;
                        }
                    }

                    if (targetPkg != null) {
                        break;
                    }
                }

                // No priority browser matched, so the first handler returned by
                // queryIntentActivities is used.
                if (targetPkg == null) {
                    targetPkg = resolveInfos.get(0).activityInfo.packageName;
                }

                intent.setPackage(targetPkg);

                // Custom-tabs extras that name this app's package as the session and allow instant
                // apps.
                intent.putExtra("androidx.browser.customtabs.extra.SESSION",
                        context.getPackageName());
                intent.putExtra("androidx.browser.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                context.startActivity(intent);
                StatsReporter.reportBrowserTap(context, adItem);
            } else {

                // Nothing can open the URL, so a message is shown and a plain tap is reported
                // instead of a browser tap.
                showToast(R.string.fi_no_browser_play);
                StatsReporter.reportTapEvent(context, adItem);
            }
        }
    }

    public void openInPlayStore(AdItem adItem, String clickUrl) {
        boolean malformedUrl = opening;
        opening = true;
        // first report load plus url
        BehaviorReporter.reportLoadUrlInfo(context, adItem, referrer);

        // replace the target app's package
        Uri playUri = Uri.parse(clickUrl);
        // If rewriting throws, the message and every stack frame are joined with commas into one
        // exception report, and the plainly parsed click URL is used instead.
        try {
            playUri = buildPlayUri(adItem.pkg, clickUrl);
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append(e.getMessage());
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                builder.append(",");
                builder.append(stackTraceElement);
            }
            StatsReporter.reportExceptionEvent(context, adItem, builder.toString());
        }

        // Reports both the original click URL and the URL actually opened.
        BehaviorReporter.reportGpUrlInfo(context, adItem, clickUrl, playUri.toString());

        final Intent intent = new Intent(Intent.ACTION_VIEW, playUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinned to the Play Store package, so startActivity throws when that app cannot take the
        // intent, and the catch below falls back to a browser.
        intent.setPackage("com.android.vending");

        try {
            context.startActivity(intent);
            StatsReporter.reportStoreTap(context, adItem);
        } catch (Exception e) {
            // Cleared first because openInBrowser returns at once while opening is true.
            opening = false;
            openInBrowser(adItem, clickUrl);
        }
    }

    /**
     * The string is resolved now, and the toast itself is shown on the handler's thread.
     */
    public void showToast(int resId) {
        String msg = context.getString(resId);
        handler.post(new ToastRunnable(this, msg));
    }

    public static Uri buildPlayUri(String pkg, String url) {
        Uri ret = Uri.parse(url);
        final String queryPkg = ret.getQueryParameter("id");
        final int indexQueryName = url.indexOf("id=");

        if (TextUtils.isEmpty(queryPkg) && indexQueryName <= 0) {
            StringBuilder sb = new StringBuilder(url);
            Set<String> paNames = ret.getQueryParameterNames();
            if (paNames.size() <= 0) {
                sb.append("?id=" + pkg);
            } else if (url.endsWith("?")) {
                sb.append("id=" + pkg);
            } else if (url.endsWith("&")) {
                sb.append("id=" + pkg);
            } else {
                sb.append("&id=" + pkg);
            }
            ret = Uri.parse(sb.toString());
        } else if (!TextUtils.isEmpty(pkg)) {
            if (!queryPkg.equals(pkg)) {
                String tmpUrl = url.replaceAll("(id=[^&]*)", "id=" + pkg);
                ret = Uri.parse(tmpUrl);
            }
        }

        String schemeHead = "https://play.google.com/store/apps/details";
        String retUrl = ret.toString();

        // Only Play web URLs are normalized: the part before the first "?" is replaced by the
        // details page when it differs, and the text after it is kept.
        if (retUrl.startsWith("http://play.google.com")
                || retUrl.startsWith("https://play.google.com")) {
            if (retUrl.contains("?")) {
                String[] tempSegments = retUrl.split("\\?");
                if (!tempSegments[0].endsWith("play.google.com/store/apps/details")) {
                    tempSegments[0] = schemeHead;
                    retUrl = tempSegments[0] + "?" + tempSegments[1];
                }
            } else {
                // A Play URL with no query at all is replaced by the details page for pkg, built
                // by joining the prefix and pkg.
                retUrl = FilePathUtils.concat(schemeHead + "?id=", pkg);
            }
        }

        return Uri.parse(retUrl);
    }

    /**
     * Null or blank input gives false; any other URL is matched by prefix against the Play and
     * Market web hosts or the market scheme.
     */
    public static boolean isPlayUrl(String url) {

        if (url == null || url.trim().length() == 0) {
            return false;
        }

        if (url.startsWith("http://market.android.com")
                || url.startsWith("https://market.android.com")
                || url.startsWith("https://play.google.com")
                || url.startsWith("http://play.google.com")
                || url.startsWith("market://")) {
            return true;
        }

        return false;
    }
}
