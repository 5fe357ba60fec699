package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.galvotor.InterstitialAlmondActivity;

/**
 * Messages run on the looper given to the constructor.
 */
public class RefreshHandler extends Handler {

    public final InterstitialAlmondActivity activity;

    public RefreshHandler(InterstitialAlmondActivity act, Looper mainLooper) {
        super(mainLooper);
        this.activity = act;
    }

    // what: 0 = content ad, 1 = app install ad, 2 = reload check
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            NativeContentAd ad = (NativeContentAd) msg.obj;
            // Ads that arrive after the title view is gone or hidden are dropped, not rendered.
            if (InterstitialAlmondActivity.getTitleView(activity) != null && InterstitialAlmondActivity.getTitleView(activity).isShown())
                InterstitialAlmondActivity.renderAdFor(activity, ad);
        } else if (msg.what == 1) {
            NativeAppInstallAd ad = (NativeAppInstallAd) msg.obj;
            if (InterstitialAlmondActivity.getTitleView(activity) != null && InterstitialAlmondActivity.getTitleView(activity).isShown())
                InterstitialAlmondActivity.renderAdFor(activity, ad);
        } else if (msg.what == 2) {
            // getNativeAd is dereferenced here to look up its AdMob unit id, before the null check
            // further down.
            if (InterstitialAlmondActivity.getHandler(activity) != null && InterstitialAlmondActivity.getMainContainer(activity)
                    .isShown() && !TextUtils.isEmpty(PrefsManager.getInstance(activity).getAdmobUnitId(InterstitialAlmondActivity.getNativeAd(activity).getSid()))) {
                int sid = PrefsManager.getInstance(activity).getLoopNativeSid();
                // When the shown ad's sid matches a positive loop-native sid, reload only if starling
                // is set; otherwise reload only if it is empty.
                if (InterstitialAlmondActivity.getNativeAd(activity) != null && InterstitialAlmondActivity.getNativeAd(activity).getSid() == sid && sid > 0) {
                    if (!TextUtils.isEmpty(InterstitialAlmondActivity.getLoopNativeSid(activity))) {
                        InterstitialAlmondActivity.triggerLoad(activity);
                    }
                } else {
                    if (TextUtils.isEmpty(InterstitialAlmondActivity.getLoopNativeSid(activity))) {
                        InterstitialAlmondActivity.triggerLoad(activity);
                    }
                }
            }
        }
    }
}
