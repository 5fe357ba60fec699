/*
 * Runs only when the library says install info still needs reporting: it fills in the advertising
 * ID, sends the info through the library's sender and then marks it reported.
 */
package com.galvotor.proguard;

import com.ipl.iplclient.basic.IPLLib;

public class InstallInfoReporter implements Runnable {
    public final IPLLib lib;
    public final InstallInfo info;

    public InstallInfoReporter(IPLLib lib, InstallInfo info) {
        this.lib = lib;
        this.info = info;
    }

    @Override
    public void run() {
        if (lib.needReportInstallInfo()) {
            info.gaid = AdvertisingIdHelper.getAdvertisingId(lib.context);
            ((IplDefaultSender) lib.sender).reportInstallInfo(info);
            lib.installInfoReported();
        }
    }
}
