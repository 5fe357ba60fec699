/*
 * Routes an ad tap. An installed package is reported as "tcta" and launched. Otherwise openType 0
 * opens playUrl in a browser. openType 1 opens Play only when oversea, Play is installed and
 * isPlayUrl passes; elsewhere it uses the browser. Other openType values open nothing.
 */
package com.galvotor.proguard;

import android.content.Context;

import com.galvotor.stump.PkxAudience;

public class BrowserLauncher extends AbstractUrlOpener {
    public Context context2;
    public BrowserLauncher(Context context) {
        super(context);
        context2 = context;
    }

    public void launch(AdItem adItem, boolean tap) {
        // Cleared first so an earlier open does not block this one; the ChromeTabOpener overrides
        // return early while it is set.
        this.opening = false;

        if (AppUtils.isPackageInstalled(context2, adItem.pkg)) {
            StatsReporter.reportKeEvent(context, "tcta", adItem);
            AppUtils.launchApp(context, adItem.pkg);
        } else {
            if (tap) {
                StatsReporter.reportTapWithNative(context2, adItem);
            }
            if (adItem.openType == 0) {
                openInBrowser(adItem, adItem.playUrl);
            } else if (adItem.openType == 1) {
                // Stays false, with nothing opened, when oversea with Play installed but playUrl
                // fails isPlayUrl.
                adItem.enabled = false;
                if (PkxAudience.isOversea()) {
                    if (AppUtils.isPackageInstalled(context2, "com.android.vending")) {
                        String gpUrl = adItem.playUrl;
                        if (isPlayUrl(gpUrl)) {
                            adItem.enabled = true;
                            openInPlayStore(adItem, gpUrl);
                        }
                    } else {
                        openInBrowser(adItem, adItem.playUrl);
                    }
                } else {
                    openInBrowser(adItem, adItem.playUrl);
                }
            }
        }
    }
}
