/*
 * Wraps the token status JSON under "ipl_tk" and sends it via IplDefaultSender. A null status, or
 * a failure to build the wrapper, only logs when debug logging is on.
 */
package com.galvotor.proguard;

import com.ipl.iplclient.basic.IPLLib;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenStatusReporter implements IPLLib.StatusCallback {

    @Override
    public void onStatusReady(Object tkStatusJson) {
        // Any non-JSONObject status throws ClassCastException here.
        JSONObject json = (JSONObject) tkStatusJson;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ipl_tk", json);
                IplDefaultSender.reportJson(jsonObject);
            } catch (JSONException e) {
                if (LogConfig.debugEnabled) {
                    SdkUtils.logError("IPLLibDefaultSender", "TK status report error", e);
                }
            }
        } else {
            if (LogConfig.debugEnabled) {
                if (LogConfig.debugEnabled) {
                    SdkUtils.logDebug("IPLLibDefaultSender", "TK json not ready");
                }
            }
        }

    }
}
