/*
 * Handles taps on the interstitial. It opens the ad in a Chrome tab at most once per two seconds,
 * but notifies the controller's listener on every tap.
 */
package com.galvotor.proguard;

import android.view.View;

import com.weldedex.promo.sf.interstitial.InterstitialActivity;

public class InterstitialClickListener implements View.OnClickListener {
    public final InterstitialActivity activity;

    public InterstitialClickListener(InterstitialActivity interstitialActivity) {
        this.activity = interstitialActivity;
    }

    @Override
    public void onClick(View v) {
        // Debounces against the display time, which is reset to now before the tab opens. Example:
        // shown at 0 ms, a tap at 1500 ms skips the open, and a tap at 2500 ms opens it and blocks
        // further opens until after 4500 ms.
        if (System.currentTimeMillis() - InterstitialActivity.getDisplayTime(this.activity) > 2000) {
                AdItem adItem = new AdItem(InterstitialActivity.getAdData(this.activity).entity);
                InterstitialActivity.setDisplayTime(this.activity, System.currentTimeMillis());
                StatsReporter.reportKeEvent(InterstitialActivity.getHostContext(this.activity), "tctc", adItem);
                new ChromeTabOpener(InterstitialActivity.getHostContext(this.activity)).launch(adItem, false);
        }

        InterstitialActivity.getController(this.activity).listener.onClicked();
    }
}
