/*
 * Forwards AppLovin video playback events to its AppLovinInterstitialNative owner.
 */
package com.galvotor.proguard;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.galvotor.PkxDataCallBack;

public class VideoPlaybackListener implements AppLovinAdVideoPlaybackListener {

    public final AppLovinInterstitialNative owner;
    public VideoPlaybackListener(AppLovinInterstitialNative owner) {
        this.owner = owner;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        PkxDataCallBack dataCallback = owner.dataCallback;
        // onDisplayed fires only on the first playback start. rendered is set afterwards in every
        // case, so later starts stay silent even when no callback was present the first time.
        if (dataCallback != null && !owner.rendered) {
            dataCallback.onDisplayed();
        }
        owner.rendered = true;
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
        // notifyDismissed runs before dismissed is set, so it still sees the earlier flag value.
        owner.notifyDismissed();
        owner.dismissed = true;
    }

}
