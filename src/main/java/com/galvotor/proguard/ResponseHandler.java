/*
 * Handles the HTTP response for an AdRequestTask. On a 200 with data it reads "datas", saves the
 * full JSON as the request record for sourceTag, builds a Model, passes it to owner.callback,
 * stores the server timestamp per sid and reports a timed event. The reporter depends on adType:
 * "realTime" uses reportTbEvent, "cmbrand" uses reportCmbeEvent and anything else uses
 * reportOnlineEvent. Elapsed times are measured from the startTime given at construction.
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

public class ResponseHandler extends HttpClient.ResponseCallback {

    public final long startTime;
    public final AdRequestTask owner;

    public ResponseHandler(AdRequestTask host, long startTime) {
        this.owner = host;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(int code, Object o) {
        HttpClient.ResponseData data = (HttpClient.ResponseData) o;
        // A success call with any code other than 200, or with null data, does nothing: the
        // callback is not called and no event is sent.
        if (code == HttpURLConnection.HTTP_OK && data != null) {
            try {
                // A missing "datas" object throws JSONException and goes to the catch path. A
                // missing logId becomes "" through optString.
                JSONObject datas = data.json.getJSONObject("datas");
                String logId = datas.optString("logId");
                // The record is refilled with the whole response, the current time and sourceTag,
                // then saved before the Model is built.
                RequestContext.RequestRecord record = this.owner.host.getRecord(this.owner.sourceTag);
                record.json = data.json.toString();
                record.time = System.currentTimeMillis();
                record.key = this.owner.sourceTag;
                this.owner.host.saveRecord(record);
                // The Model gets the same timestamp that was written to the record.
                Model model = new Model(RequestContext.getAppContext(this.owner.host), this.owner.adSlot, this.owner.sid, this.owner.adType, datas, record.time);
                List<Data> dataList = model.dataList;
                List<Data> validList = new ArrayList<>();
                for (Data item : dataList) {
                    if (item.dataType == 1) {
                        validList.add(item);
                    }
                }
                // The callback receives the whole model, with items of every dataType.
                this.owner.callback.onSuccess(code, model);

                long time = data.timestamp;
                // The server-sent timestamp is stored for this sid after the callback has run.
                PrefsManager.getInstance(RequestContext.getAppContext(this.owner.host)).saveTime(this.owner.sid, time);
                if ("realTime".equals(owner.adType)){
                    BehaviorReporter.reportTbEvent(RequestContext.getAppContext(owner.host),owner.sid,code,SystemClock.elapsedRealtime() - startTime,logId);
                }else if ("cmbrand".equals(owner.adType)){
                    BehaviorReporter.reportCmbeEvent(RequestContext.getAppContext(owner.host),owner.sid,code,SystemClock.elapsedRealtime() - startTime,logId);
                }else{
                    BehaviorReporter.reportOnlineEvent(RequestContext.getAppContext(owner.host),owner.sid,code,SystemClock.elapsedRealtime() - startTime,logId);
                }
            } catch (JSONException e) {
                // A parse failure reaches the caller as 2000 with SERVER_ZC_ERROR and is reported
                // as event -101 with no logId.
                this.owner.callback.onFail(2000,
                        CarpError.SERVER_ZC_ERROR.getErrorMessage());
                if ("realTime".equals(owner.adType)){
                    BehaviorReporter.reportTbEvent(RequestContext.getAppContext(owner.host),owner.sid,-101,SystemClock.elapsedRealtime() - startTime,null);
                }else if ("cmbrand".equals(owner.adType)){
                    BehaviorReporter.reportCmbeEvent(RequestContext.getAppContext(owner.host),owner.sid,-101,SystemClock.elapsedRealtime() - startTime,null);
                }else{
                    BehaviorReporter.reportOnlineEvent(RequestContext.getAppContext(owner.host),owner.sid,-101,SystemClock.elapsedRealtime() - startTime,null);

                }
            }
        }
    }

    @Override
    public void onFail(int code, String msg) {
        // The caller always gets 2001 with INTERNAL_ZC_ERROR, whatever the failure code; the
        // actual code goes only to the event report.
        this.owner.callback.onFail(2001,
                CarpError.INTERNAL_ZC_ERROR.getErrorMessage());

        if ("realTime".equals(owner.adType)){
            BehaviorReporter.reportTbEvent(RequestContext.getAppContext(owner.host),owner.sid,code,SystemClock.elapsedRealtime() - startTime,null);
        }else if ("cmbrand".equals(owner.adType)){
            BehaviorReporter.reportCmbeEvent(RequestContext.getAppContext(owner.host),owner.sid,code,SystemClock.elapsedRealtime() - startTime,null);
        }else{
            BehaviorReporter.reportOnlineEvent(RequestContext.getAppContext(owner.host),owner.sid,code,SystemClock.elapsedRealtime() - startTime,null);

        }
    }

}
