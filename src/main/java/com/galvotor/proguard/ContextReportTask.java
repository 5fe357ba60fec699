/*
 * Runs the shared IPLLib instance's synchronous context report on whichever thread executes it.
 */
package com.galvotor.proguard;

import com.ipl.iplclient.basic.IPLLib;

public final class ContextReportTask implements Runnable {

    @Override
    public void run() {
        IPLLib.sInstance.reportContextInformationInternalSync();
    }
}
