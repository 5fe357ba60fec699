/*
 * Fetches Facebook deferred app link data for the given app id and hands it to the completion
 * handler. The fetch happens only while LogConfig.testEnabled is true.
 */
package com.galvotor.proguard;

import android.content.Context;

import com.facebook.applinks.AppLinkData;
import com.ipl.iplclient.basic.IPLLib;

/**
 * 延时深度链接
 */
public class DeeplinkLoader implements IPLLib.b {

    public void a(final Context context, final String apid,
                  final AppLinkData.CompletionHandler coh) {
        if (LogConfig.testEnabled) {
            AppLinkData.fetchDeferredAppLinkData(context, apid, coh); // 拉取facebook中的深度链接
        }
    }
}
