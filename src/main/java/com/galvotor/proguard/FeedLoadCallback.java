/*
 * Handles the HTTP answer to a RequestTask's feed request. A 200 response is parsed: its datas
 * object becomes a Model passed to the task's callback, the raw JSON is saved as the record for
 * the task's extra key, and the averageExp sent with the response is stored for the sid. Each path
 * that answers the callback also reports a code and the time elapsed since startTime.
 */
package com.galvotor.proguard;

import android.os.SystemClock;

import com.galvotor.CarpError;
import com.galvotor.entity.Data;
import com.galvotor.entity.Model;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedLoadCallback extends HttpClient.ResponseCallback {
    private final RequestTask owner;
    private final long startTime;

    public FeedLoadCallback(RequestTask owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    /**
     * Any transport failure reaches the caller as 2001. Its own code goes only to the timing
     * report.
     */
    public void onFail(int code, String message) {
        owner.callback.onFail(2001, CarpError.INTERNAL_ZC_ERROR.getErrorMessage());
        BehaviorReporter.reportDownloadPriority(RequestContext.getAppContext(owner.loader), owner.sid,
                code, SystemClock.elapsedRealtime() - startTime, owner.dllVersion, null);
    }

    public void onSuccess(int code, Object obj) {
        HttpClient.ResponseData data = (HttpClient.ResponseData)obj;
        // A non-200 code or null data calls neither the callback nor the report, so the caller
        // gets no answer.
        if (code == HttpURLConnection.HTTP_OK && data != null) {
            try {
                // A missing or non-object datas throws JSONException and ends in the 2000 failure
                // below; a missing logId only gives an empty string.
                JSONObject datas = data.json.getJSONObject("datas");

                String logId = datas.optString("logId");

                // The record is refreshed with the full response and the wall-clock time before
                // the Model is built, so the saved copy and the Model share record.time.
                RequestContext.RequestRecord record = owner.loader.getRecord(owner.extra);
                record.json = data.json.toString();
                record.time = System.currentTimeMillis();
                record.key = owner.extra;
                owner.loader.saveRecord(record);

                Model model = new Model(RequestContext.getAppContext(owner.loader), owner.placement, owner.sid,
                        owner.sType, datas, record.time);

                if ("normal".equals(owner.dllVersion)) {
                    List<Data> filterList = new ArrayList<>();

                    for (Data c: model.dataList) {
                        if (c.dataType == 1) {
                            filterList.add(c);
                        }
                    }
                }

                // The callback gets the HTTP code, here always 200, together with the parsed
                // Model.
                owner.callback.onSuccess(code, model);

                long averageExp = data.averageExp;
                PrefsManager.getInstance(RequestContext.getAppContext(owner.loader)).setAverageExp(owner.sid, averageExp);

                BehaviorReporter.reportDownloadPriority(RequestContext.getAppContext(owner.loader), owner.sid,
                        code, SystemClock.elapsedRealtime() - startTime, owner.dllVersion, logId);
            } catch (JSONException e) {
                owner.callback.onFail(2000, CarpError.SERVER_ZC_ERROR.getErrorMessage());
                // A parse failure is reported with -101 in place of the HTTP code and with no
                // logId.
                BehaviorReporter.reportDownloadPriority(RequestContext.getAppContext(owner.loader), owner.sid,
                        -101, SystemClock.elapsedRealtime() - startTime, owner.dllVersion, null);
            }
        }
    }
}
