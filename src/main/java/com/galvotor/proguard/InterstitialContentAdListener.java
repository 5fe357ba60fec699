/*
 * Passes a loaded content ad to the activity, then sends it as message what=0 to the activity's
 * handler 300 ms later. The app-install listener uses what=1, so the two can be told apart.
 */
package com.galvotor.proguard;

import android.os.Message;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.galvotor.InterstitialAlmondActivity;

public class InterstitialContentAdListener implements NativeContentAd.OnContentAdLoadedListener {

    public final InterstitialAlmondActivity activity;

    public InterstitialContentAdListener(InterstitialAlmondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        InterstitialAlmondActivity.passContentAd(activity, nativeContentAd);
        Message message = Message.obtain();
        message.what = 0;
        message.obj = nativeContentAd;
        // With no handler nothing is sent, though the ad was already passed on.
        if (InterstitialAlmondActivity.getHandler(activity) != null) {
            InterstitialAlmondActivity.getHandler(activity).sendMessageDelayed(message, 300L);
        }
    }
}
