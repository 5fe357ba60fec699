/*
 * Forwards cache loader results to the PkxController's data callback on the main thread: already
 * on the main thread it calls the callback directly, otherwise it posts a task.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;

public class NativeDataListener extends AdLoadCallback {
    public final PkxController owner;

    public NativeDataListener(PkxController controller) {
        owner = controller;
    }

    @Override
    public void onNativeAd(Native data) {
        if (MainThreadUtil.isMainThread()) {
            PkxDataCallBack callback = PkxController.getCallback(owner);
            if (callback != null) {
                callback.onLoaded(data);
            }
        } else {
            MainThreadUtil.post(new LoadedCallbackTask(this, data));
        }
    }

    @Override
    public void onAdFailed(AdCacheLoader loader, CarpError error) {
        // Only failures whose loader equals EmptyResultHolder.EMPTY reach the callback; all others
        // are ignored.
        if (EmptyResultHolder.EMPTY.equals(loader)) {
            if (MainThreadUtil.isMainThread()) {
                PkxDataCallBack callback = PkxController.getCallback(owner);
                if (callback != null) {
                    callback.onError(error);
                }
            } else {
                MainThreadUtil.post(new ErrorCallbackTask(this, error));
            }
        }
    }

    @Override
    public void onAdLoaded(AdCacheLoader loader) {
        // Always posted, even on the main thread; the runnable calls onClick on the controller's
        // callback.
        MainThreadUtil.post(new ClickCallbackRunnable(this));
    }
}
