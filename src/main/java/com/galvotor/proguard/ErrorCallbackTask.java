/*
 * Runnable that passes a CarpError to the PkxDataCallBack of the listener's owner, which it looks
 * up when run, not when built; if that callback is null by then, the error is dropped.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;

public class ErrorCallbackTask implements Runnable {
    public final CarpError error;
    public final NativeDataListener wrapper;

    public ErrorCallbackTask(NativeDataListener listener, CarpError error) {
        this.wrapper = listener;
        this.error = error;
    }

    @Override
    public void run() {
        PkxDataCallBack callback = PkxController.getCallback(this.wrapper.owner);
        if (callback != null) {
            callback.onError(this.error);
        }
    }
}
