/*
 * Passes a loaded app-install ad to the activity, then sends it as message what=1 to the
 * activity's handler 300 ms later. The content-ad listener sends what=0, so the handler can tell
 * the two apart.
 */
package com.galvotor.proguard;

import android.os.Message;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.galvotor.InterstitialAlmondActivity;

public class InterstitialAppInstallListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {

    public final InterstitialAlmondActivity activity;

    public InterstitialAppInstallListener(InterstitialAlmondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        InterstitialAlmondActivity.passInstallAd(activity, nativeAppInstallAd);
        Message message = Message.obtain();
        message.what = 1;
        message.obj = nativeAppInstallAd;
        // With no handler nothing is sent, though the ad was already passed on.
        if (InterstitialAlmondActivity.getHandler(activity) != null) {
            InterstitialAlmondActivity.getHandler(activity).sendMessageDelayed(message, 300L);
        }
    }
}
