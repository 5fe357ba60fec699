/*
 * On an ad click, closes the interstitial: it finishes the activity outright when a loop native
 * sid is set, and otherwise goes through dismissFor with true. Errors and loads are ignored.
 */
package com.galvotor.proguard;

import android.text.TextUtils;

import com.galvotor.CarpError;
import com.galvotor.InterstitialAlmondActivity;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;

public class InterstitialClickCallback extends PkxDataCallBack {

    public final InterstitialAlmondActivity activity;

    public InterstitialClickCallback(InterstitialAlmondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        if (!TextUtils.isEmpty(InterstitialAlmondActivity.getLoopNativeSid(activity))) {
            activity.finish();
        } else {
            InterstitialAlmondActivity.dismissFor(activity, true);
        }
    }

    @Override
    public void onError(CarpError err) {

    }

    @Override
    public void onLoaded(Native nat) {

    }
}
