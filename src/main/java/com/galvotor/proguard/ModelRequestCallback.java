/*
 * Turns an HTTP response for a native-ad request into a Model for the request's listener. It saves
 * the response timestamp per slot, then reports the status code and elapsed time since startTime.
 * A transport failure is reported to the listener as 2001. A body without a "datas" object is
 * reported as 2000 and tracked with code -101.
 */
package com.galvotor.proguard;

import android.os.SystemClock;

import com.galvotor.CarpError;
import com.weldedex.promo.sf.stump.Model;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class ModelRequestCallback extends HttpClient.ResponseCallback {

    public final NativeAdRequestTask request;

    public final long startTime;

    public ModelRequestCallback(NativeAdRequestTask request, long startTime) {

        this.request = request;
        this.startTime = startTime;
    }

    @Override
    public void onFail(int errorCode, String message) {
        // Whatever code failed, the listener sees 2001, while the tracking event keeps the real
        // errorCode.
        request.listener.onFail(2001, CarpError.INTERNAL_ZC_ERROR.getErrorMessage());
        SdkUtils.reportTkeEvent(request.appContext, request.slotId, errorCode, SystemClock.elapsedRealtime() - startTime, null);
    }

    @Override
    public void onSuccess(int stateCode, Object obj) {
        HttpClient.ResponseData data = (HttpClient.ResponseData) obj;
        // A non-200 status or null data reaches neither the listener nor the tracking event.
        if (stateCode == HttpURLConnection.HTTP_OK && data != null) {
            try {
                JSONObject jsonObject = data.json.getJSONObject("datas");
                String logId = jsonObject.optString("logId");
                // The page-size argument is fixed at 20.
                Model model = new Model(request.userId,
                        logId,
                        request.slotId,
                        request.slotType,
                        request.pageNumber,
                        Integer.parseInt("20"),
                        jsonObject);

                // The listener hears first, so if it throws, the time is not saved and no success
                // event is sent.
                request.listener.onSuccess(stateCode, model);

                // saveTime receives the timestamp carried on the response data, not the local
                // clock.
                long requestTime = data.timestamp;
                // stateCode 将一定等于200.
                PrefsManager.getInstance(request.appContext).saveTime(request.slotId, requestTime);
                SdkUtils.reportTkeEvent(request.appContext, request.slotId, stateCode, SystemClock.elapsedRealtime() - startTime, logId);
            } catch (JSONException e) {
                request.listener.onFail(2000, CarpError.SERVER_ZC_ERROR.getErrorMessage());
                SdkUtils.reportTkeEvent(request.appContext, request.slotId, -101, SystemClock.elapsedRealtime() - startTime, null);
            }
        }
    }
}
