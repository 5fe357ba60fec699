/*
 * On a tap, reports a click event for the activity's ad data using its host context, then finishes
 * the interstitial. The report is sent before finish() starts teardown.
 */
package com.galvotor.proguard;

import android.view.View;

import com.weldedex.promo.sf.interstitial.InterstitialActivity;

public class CloseClickListener implements View.OnClickListener {
    public final InterstitialActivity activity;

    public CloseClickListener(InterstitialActivity interstitialActivity) {
        this.activity = interstitialActivity;
    }

    @Override
    public void onClick(View v) {
        SdkUtils.reportClickEvent(InterstitialActivity.getHostContext(activity), InterstitialActivity.getAdData(activity));
        activity.finish();
    }
}
