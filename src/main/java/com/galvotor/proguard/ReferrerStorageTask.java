/*
 * Reads the referrer stored in the shared IPLLib instance's preferences and passes it to the
 * callback given at construction.
 */
package com.galvotor.proguard;

import com.ipl.iplclient.basic.IPLLib;

public final class ReferrerStorageTask implements Runnable {
    public final IPLLib.ReferrerCallback callback;

    public ReferrerStorageTask(IPLLib.ReferrerCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        callback.onReferrer(IPLLib.sInstance.iplPrefStorage.getReferrer());
    }
}
