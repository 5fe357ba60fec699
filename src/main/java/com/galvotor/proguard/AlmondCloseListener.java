/*
 * On a tap, closes the Almond interstitial by calling dismissFor with true for the activity
 * captured at construction.
 */
package com.galvotor.proguard;

import android.view.View;

import com.galvotor.InterstitialAlmondActivity;

public class AlmondCloseListener implements View.OnClickListener {
    public final InterstitialAlmondActivity activity;

    public AlmondCloseListener(InterstitialAlmondActivity interstitialAlmondActivity) {
        this.activity = interstitialAlmondActivity;
    }

    @Override
    public void onClick(View v) {
        InterstitialAlmondActivity.dismissFor(activity, true);
    }
}
