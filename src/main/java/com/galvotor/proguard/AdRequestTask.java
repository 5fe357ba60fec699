/*
 * Builds and sends one ad request on whatever thread runs it. The constructor fixes the query
 * inputs; run() gets the device parameters from ParamBuilder, adds the paging, placement and key
 * fields, and hands the URL to HttpClient. A ResponseHandler carrying this task and the start time
 * goes with it. The callback hears here only of a malformed URL, with code 3001; other outcomes
 * reach it by way of ResponseHandler.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galvotor.CarpError;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Asks the server for up to count ads of one sid and adType ("online"); the answer goes through
 * ResponseHandler, which keeps its record under sourceTag.
 */
public class AdRequestTask implements Runnable {
    public final RequestContext host;
    public final String adSlot;
    public final int page;
    public final int sid;
    public final int count;
    public final String adType;
    public final String baseUrl;
    public final String sourceTag;
    public final ResultCallback callback;

    public AdRequestTask(RequestContext host, String adSlot, int page, int sid, int count, String adType, String baseUrl, ResultCallback callback) {
        this.host = host;
        this.adSlot = adSlot;
        this.page = page;
        this.sid = sid;
        this.count = count;
        this.adType = adType;
        this.baseUrl = baseUrl;
        // The tag joins type and sid, so adType "online" with sid 12 gives "online_12".
        this.sourceTag = adType + "_" + sid;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Taken before the parameters are built, so the handler's elapsed time covers the whole
        // request, parameter building included.
        long startTime = SystemClock.elapsedRealtime();
        Context context = RequestContext.getAppContext(host);
        List<AudienceItem> params = ParamBuilder.build(context, adSlot);
        params.add(new AudienceItem("ps", String.valueOf(count)));
        params.add(new AudienceItem("pn", String.valueOf(page)));
        params.add(new AudienceItem("sid", String.valueOf(sid)));
        params.add(new AudienceItem("sType", adType));
        params.add(new AudienceItem("pk", PrefsManager.getInstance(context).getKey()));
        String report = RequestContext.buildReport(host, context);
        // An empty or null report adds no parameter at all rather than an empty one.
        if (!TextUtils.isEmpty(report)) {
            params.add(new AudienceItem("report", report));
        }
        try {
            URL url = new URL(baseUrl + QueryEncoder.encode(params));
            HttpClient.request(url, new ResponseHandler(this, startTime), PrefsManager.getInstance(context).getSignKey(sid));
        } catch (MalformedURLException e) {
            callback.onFail(3001, CarpError.UNKNOW_ZC_ERROR.getErrorMessage());
        }
    }
}
