/*
 * Runs on a pool thread and builds one GET request. It takes the common parameters from
 * ParamBuilder and adds page size, page, sid, slot type and dll version. Their encoded query goes
 * after baseUrl. ModelRequestCallback gets this task and its start time, so the answer and any
 * failure reach listener.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.SystemClock;

import com.galvotor.CarpError;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * RequestTask's twin for promo ads (DownloadAdLoader): asks the server for one page of a slot's ads
 * and hands the answer to ModelRequestCallback, which builds the promo Model.
 */
public class NativeAdRequestTask implements Runnable {
    public final Context appContext;
    public final String userId;
    public final int pageNumber;
    public final int slotId;
    public final String slotType;
    public final String dllVersion;
    public final String baseUrl;
    public final ResultCallback listener;

    public NativeAdRequestTask(Context context, String userId, int pageNumber, int slotId, String slotType,
                               String dllVersion, String baseUrl, ResultCallback listener) {
        // The task keeps only the application context, not whatever context the caller passed in.
        this.appContext = context.getApplicationContext();
        this.userId = userId;
        this.pageNumber = pageNumber;
        this.slotId = slotId;
        this.slotType = slotType;
        this.dllVersion = dllVersion;
        this.baseUrl = baseUrl;
        this.listener = listener;
    }

    @Override
    public void run() {
        // elapsedRealtime does not move with wall-clock changes, so a duration measured from it
        // stays valid.
        long startTime = SystemClock.elapsedRealtime();
        List<AudienceItem> params = ParamBuilder.build(appContext, userId);
        // The page size is fixed at 20, and pn picks which page of that size comes back.
        params.add(new AudienceItem("ps", "20"));
        params.add(new AudienceItem("pn", String.valueOf(pageNumber)));
        params.add(new AudienceItem("sid", String.valueOf(slotId)));
        params.add(new AudienceItem("sType", slotType));
        params.add(new AudienceItem("dllv", dllVersion));
        try {
            // The query is appended directly, so baseUrl must already end in '?' or '&'. The sign
            // key is per slot and is null when the server gave none.
            URL url = new URL(baseUrl + QueryEncoder.encode(params));
            HttpClient.request(url, new ModelRequestCallback(this, startTime), PrefsManager.getInstance(appContext).getSignKey(slotId));
        } catch (MalformedURLException e) {
            // A malformed URL is reported through the listener as code 3001 instead of throwing on
            // the pool thread.
            listener.onFail(3001, CarpError.UNKNOW_ZC_ERROR.getErrorMessage());
        }
    }
}
