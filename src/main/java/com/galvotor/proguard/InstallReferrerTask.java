/*
 * Wraps this task in an InstallInfoDeliveryTask and hands it to the shared IPLLib instance's
 * runOnInstallReferrerConfirmed, keeping the callback for that task to use.
 */
package com.galvotor.proguard;

import com.ipl.iplclient.basic.IPLLib;

public final class InstallReferrerTask implements Runnable {
    public final IPLLib.ReferrerCallback callback;

    public InstallReferrerTask(IPLLib.ReferrerCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        IPLLib.sInstance.runOnInstallReferrerConfirmed(new InstallInfoDeliveryTask(this));
    }
}
