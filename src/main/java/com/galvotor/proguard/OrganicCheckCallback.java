/*
 * Reports the organic check result under ipl_org, as isorg or notorg.
 */
package com.galvotor.proguard;

import com.ipl.iplclient.basic.IPLLib;

public final class OrganicCheckCallback implements IPLLib.e<Boolean> {

    @Override
    public void a(Boolean data) {
        IplDefaultSender.reportKeyValue("ipl_org", data ? "isorg" : "notorg");
    }
}
