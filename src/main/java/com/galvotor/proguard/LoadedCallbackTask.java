/*
 * Runnable that hands a loaded Native ad to the owner's PkxDataCallBack, looked up when run; if no
 * callback is registered by then, it destroys the ad so the ad is not left holding resources.
 */
package com.galvotor.proguard;

import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;

public class LoadedCallbackTask implements Runnable {
    public final Native nativeAd;
    public final NativeDataListener listener;

    public LoadedCallbackTask(NativeDataListener listener, Native nativeAd) {
        this.listener = listener;
        this.nativeAd = nativeAd;
    }

    @Override
    public void run() {
        PkxDataCallBack callback = PkxController.getCallback(this.listener.owner);
        if (callback != null) {
            callback.onLoaded(this.nativeAd);
        } else {
            this.nativeAd.destroy();
        }
    }
}
