/*
 * Runnable that passes IPLLib's parameter to the singleton's preference storage method b and hands
 * the returned InstallInfo to the referrer task's callback.
 */
package com.galvotor.proguard;

import com.ipl.iplclient.basic.IPLLib;

public class InstallInfoDeliveryTask implements Runnable {

    public final InstallReferrerTask callback;

    public InstallInfoDeliveryTask(InstallReferrerTask callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        InstallInfo installInfo = IPLLib.sInstance.iplPrefStorage.b(IPLLib.sInstance.parameter);
        callback.callback.onInstallInfo(installInfo);
    }
}
