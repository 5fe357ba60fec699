/*
 * Handles the response to a priority config fetch. It stores the server timestamp, applies the
 * returned JSON on a 200, and reports the result code and elapsed time to BehaviorReporter.
 * Failures, 304 responses and JSON errors schedule the next fetch through the task, and a failure
 * is also counted in PrefsManager.
 */
package com.galvotor.proguard;

import android.content.SharedPreferences;
import android.os.SystemClock;


import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class PriorityRequestCallback extends HttpClient.ResponseCallback {
    public final PriorityScheduler.PriorityFetchTask request;
    /**
     * Elapsed-realtime value taken at fetch start; each report sends now minus this value, the
     * request's duration in milliseconds.
     */
    public final long startTime;

    public PriorityRequestCallback(PriorityScheduler.PriorityFetchTask request, long startFetchActivateTime) {
        this.request = request;
        startTime = startFetchActivateTime;
    }

    @Override
    public void onFail(int code, String error) {
        PrefsManager.getInstance(PriorityScheduler.PriorityFetchTask.getContext(request)).recordPriorityFetchFail();
        BehaviorReporter.reportSource(PriorityScheduler.PriorityFetchTask.getContext(request), code, SystemClock.elapsedRealtime() - startTime);
        PriorityScheduler.PriorityFetchTask.scheduleNextFetch(request, 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(int code, Object object) {
        HttpClient.ResponseData<JSONObject> result = (HttpClient.ResponseData<JSONObject>) object;
        PrefsManager prefsManager = PrefsManager.getInstance(PriorityScheduler.PriorityFetchTask.getContext(request));
        long serverTime = result.timestamp;
        SharedPreferences.Editor editor = prefsManager.getPrefs().edit();
        // The server timestamp is stored for every response that reaches onSuccess, including a
        // 304 and one whose JSON fails to apply.
        editor.putLong("ls_priotity_server", serverTime);
        AdPrefs.applyEditor(editor);
        JSONObject response = result.data;
        try {
            // A 200 without a body, or any other code besides 304, only reaches the report below.
            if (HttpURLConnection.HTTP_OK == code && response != null) {
                PriorityScheduler.PriorityFetchTask.applyConfig(request, response);
            } else if (HttpURLConnection.HTTP_NOT_MODIFIED == code) {
                PriorityScheduler.PriorityFetchTask.scheduleNextFetch(request, 0);
                // A 304 returns before the report, so it is not sent to BehaviorReporter.
                return;
            }
            BehaviorReporter.reportSource(PriorityScheduler.PriorityFetchTask.getContext(request), code, SystemClock.elapsedRealtime() - startTime);
        } catch (JSONException e) {
            // A JSON error from applyConfig is reported with -101 in place of the HTTP code.
            PriorityScheduler.PriorityFetchTask.scheduleNextFetch(request, 0);
            BehaviorReporter.reportSource(PriorityScheduler.PriorityFetchTask.getContext(request), -101, SystemClock.elapsedRealtime() - startTime);
        }
    }
}
