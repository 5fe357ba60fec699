/*
 * Opens ad URLs either in a browser with Custom Tabs extras or in the Play Store, and reports each
 * outcome as a stats event. Both overrides set opening and skip a repeat open until launch clears
 * it again. When Play cannot start, openInPlayStore falls back to the same browser-picking steps
 * as openInBrowser.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.galvotor.common.tough.R;

import java.util.List;

public class ChromeTabOpener extends BrowserLauncher {

    public ChromeTabOpener(Context context) {
        super(context);
    }

    @Override
    public void openInBrowser(AdItem adItem, String url) {
        // Ignores a repeat call until launch resets the flag.
        if (opening) {
            return;
        }
        opening = true;
        // A null url opens nothing and is reported as "tct".
        if (url == null) {
            StatsReporter.reportKeEvent(context2, "tct", adItem);
            return;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager pm = context2.getPackageManager();
            // resolveActivity is checked first, so apps below holds at least one entry and
            // apps.get(0) is reached only when a handler exists.
            if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                String browserPkg = null;
                // Takes the first preferred browser that can handle the intent, else the first
                // resolved app. E.g. preferred [P1, P2] with resolved [P2, P3] picks P2.
                for (String pkg : AppUtils.getPriorityBrowsers(context2)) {
                    boolean bFound = false;
                    for (ResolveInfo item : apps) {
                        if (pkg.equals(item.activityInfo.packageName)) {
                            bFound = true;
                            break;
                        }
                    }
                    if (bFound) {
                        browserPkg = pkg;
                        break;
                    }
                }
                if (browserPkg == null) {
                    browserPkg = apps.get(0).activityInfo.packageName;
                }
                intent.setPackage(browserPkg);
                // Tags the intent with the Custom Tabs session and instant-apps extra keys before
                // starting it outside an activity task.
                intent.putExtra("androidx.browser.customtabs.extra.SESSION", context2.getPackageName());
                intent.putExtra("androidx.browser.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                context2.startActivity(intent);
                RequestContext.getInstance(context2).markClicked(adItem);
                StatsReporter.reportKeEvent(context2, "tctb", adItem);
            } else {
                // 无可用浏览器：弹出提示
                String message = context.getString(R.string.fi_no_browser_play);
                // No handler can view the URL, so a toast is posted through the owner's handler
                // and "tct" is reported.
                handler.post(new ToastRunnable(this, message));
                StatsReporter.reportKeEvent(context2, "tct", adItem);
            }
        }
    }

    /**
     * Opens the URL in Google Play; falls back to a browser if that fails.
     */
    @Override
    public void openInPlayStore(AdItem adItem, String url) {
        boolean opening = this.opening;
        this.opening = true;
        // A null url opens nothing, as in the browser fallback below.
        if (url == null) {
            StatsReporter.reportTapEvent(context2, adItem);
            return;
        }
        Uri playUri = Uri.parse(url);
        // If buildPlayUri throws, playUri stays the parsed url, and the error message plus each
        // stack frame, comma-joined, is reported.
        try {
            String packageName = adItem.pkg;
            playUri = AbstractUrlOpener.buildPlayUri(packageName, url);
        } catch (Exception e) {
            StringBuilder buf = new StringBuilder();
            buf.append(e.getMessage());
            StackTraceElement[] traces = e.getStackTrace();
            for (StackTraceElement trace : traces) {
                buf.append(",");
                buf.append(trace);
            }
            StatsReporter.reportExceptionEvent(context2, adItem, buf.toString());
        }
        // Reports both the raw url and the Uri actually sent to Play.
        BehaviorReporter.reportGpUrlInfo(this.context2, adItem, url, playUri.toString());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, playUri);
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinned to the Play Store package, so startActivity throws if Play cannot take it, which
        // leads to the browser fallback.
        marketIntent.setPackage("com.android.vending");
        try {
            context2.startActivity(marketIntent);
            RequestContext.getInstance(context2).markClicked(adItem);
            StatsReporter.reportKeEvent(context2, "tctp", adItem);
        } catch (Exception e) {
            this.opening = false;
            if (!this.opening) {
                this.opening = true;
                if (url == null) {
                    StatsReporter.reportTapEvent(context2, adItem);
                    return;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PackageManager pm = context2.getPackageManager();
                    if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        String browserPkg = null;
                        for (String pkg : AppUtils.getPriorityBrowsers(context2)) {
                            boolean bFound = false;
                            for (ResolveInfo item : apps) {
                                if (pkg.equals(item.activityInfo.packageName)) {
                                    bFound = true;
                                    break;
                                }
                            }
                            if (bFound) {
                                browserPkg = pkg;
                                break;
                            }
                        }
                        if (browserPkg == null) {
                            browserPkg = apps.get(0).activityInfo.packageName;
                        }
                        intent.setPackage(browserPkg);
                        intent.putExtra("androidx.browser.customtabs.extra.SESSION", context2.getPackageName());
                        intent.putExtra("androidx.browser.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                        context2.startActivity(intent);
                        RequestContext.getInstance(context2).markClicked(adItem);
                        StatsReporter.reportKeEvent(context2, "tctb", adItem);
                    } else {
                        // Here the toast comes from the base showToast, and the miss is reported
                        // as a tap event, not "tct".
                        showToast(R.string.fi_no_browser_play);
                        StatsReporter.reportTapEvent(context2, adItem);
                    }
                }
            }
        }
    }

}
