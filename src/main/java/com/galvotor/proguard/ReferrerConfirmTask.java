/*
 * Makes sure a referrer is stored before the next step runs. With none stored, it reports
 * "force_referrer_confirm" and saves one built from a null value and retryCount. next runs
 * afterwards in both cases, on the same thread.
 */
package com.galvotor.proguard;

import com.ipl.iplclient.basic.IPLLib;

public class ReferrerConfirmTask implements Runnable {
    public final Runnable next;
    public final int retryCount;
    public final IPLLib lib;

    public ReferrerConfirmTask(IPLLib lib, int retryCount, Runnable next) {
        this.lib = lib;
        this.retryCount = retryCount;
        this.next = next;
    }

    @Override
    public void run() {
        if (!lib.iplPrefStorage.hasReferrer()) {
            IPLLib.sInstance.sender.reportEmpty("force_referrer_confirm");
            lib.iplPrefStorage.saveReferrer(lib.iplPrefStorage.createReferrer((String) null, retryCount));
        }
        next.run();
    }
}
