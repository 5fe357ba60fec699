package com.galvotor.proguard;

import android.content.Context;
import android.net.Uri;

import com.galvotor.CarpError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The client of the SDK's own ad server. It asks for the ads of a sid (download: RequestTask;
 * online: AdRequestTask, on the thread pool), keeps each answer's record, and collects the shows,
 * taps and clicks of its ads, which the next request carries as "report".
 */
public class RequestContext {
    /**
     * Where the "download" (and "dlh") and "online" sources ask for ads.
     */
    public static String downloadUrl = "https://ads.example/nova/native/download?";
    public static String onlineUrl = "https://ads.example/nova/native/online?";
    /**
     * Where PriorityScheduler asks for the placements' source orders.
     */
    public static String priorityUrl = "https://ads.example/nova/priority?";

    /**
     * Built on first getInstance and kept for the life of the process.
     */
    public static RequestContext instance;
    public final Context context;
    /**
     * Guarded by the instance lock through getRecord and saveRecord.
     */
    public final Map<String, RequestRecord> records = new HashMap<>();
    /**
     * Read and swapped only under the RequestContext.class lock: buildReport is static
     * synchronized and track locks the class. An event added during a build therefore goes either
     * into that report or into the next one, never lost.
     */
    public JSONArray report = new JSONArray();

    /**
     * The raw answer last received under a key.
     */
    public static class RequestRecord {
        public String json;
        public long time;
        public String key;
    }

    public RequestContext(Context context) {
        this.context = context;
    }

    public static synchronized RequestContext getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds an activity.
            instance = new RequestContext(context.getApplicationContext());
        }
        return instance;
    }

    public static Context getAppContext(RequestContext requestContext) {
        return requestContext.context;
    }

    /**
     * The host that serves a channel ("native" or "online"), as the timing reports name it.
     */
    public static String encode(String channel) {
        // Any channel other than "online", "native" included, maps to the download host.
        return Uri.parse("online".equals(channel) ? onlineUrl : downloadUrl).getHost();
    }

    /**
     * One page of download ads for a sid; dllVersion "high" is the "dlh" source.
     */
    public void requestAds(int sid, int page, ResultCallback callback) {
        requestAds(sid, page, callback, "normal");
    }

    public void requestAds(int sid, int page, ResultCallback callback, String dllVersion) {
        // onStart is called before the network check, so when offline a callback sees onStart and
        // then onFail(1000), and no task runs.
        if (start(callback)) {
            // The license is read on every request, so a change applies from the next one. Records
            // are kept under "download_" plus the sid, e.g. "download_5".
            ThreadPoolManager.execute(new RequestTask(this, SettingsStore.getInstance(context).getLicense(), page, sid,
                    "native", dllVersion, downloadUrl, "download_" + sid, callback));
        }
    }

    /**
     * Up to count online ads for a sid.
     */
    public void fetchData(int sid, int page, ResultCallback callback, int count) {
        if (start(callback)) {
            ThreadPoolManager.execute(new AdRequestTask(this, SettingsStore.getInstance(context).getLicense(), page, sid,
                    count, "online", onlineUrl, callback));
        }
    }

    private boolean start(ResultCallback callback) {
        callback.onStart();
        if (!AppUtils.isNetworkAvailable(context)) {
            // The code is 1000, with the message of the network error.
            callback.onFail(1000, CarpError.NETWORK_ZC_ERROR.getErrorMessage());
            return false;
        }
        return true;
    }

    public synchronized RequestRecord getRecord(String key) {
        RequestRecord record = records.get(key);
        // A missing key yields a new empty record that is not stored. saveRecord has to be called
        // to keep it.
        return record != null ? record : new RequestRecord();
    }

    public synchronized void saveRecord(RequestRecord record) {
        // Replaces any earlier record under the same key.
        records.put(record.key, record);
    }

    /**
     * The events collected since the last request, as a JSON array; null when there are none.
     */
    public static synchronized String buildReport(RequestContext requestContext, Context context) {
        if (requestContext.report.length() == 0) {
            return null;
        }
        String report = requestContext.report.toString();
        // Once built, the events leave the queue, and nothing here puts them back if the request
        // carrying them fails.
        requestContext.report = new JSONArray();
        return report;
    }

    public void markClicked(AdItem item) {
        track("click", item);
    }

    public void onShow(AdItem item) {
        track("show", item);
    }

    public void onTap(AdItem item) {
        track("tap", item);
    }

    private void track(String event, AdItem item) {
        synchronized (RequestContext.class) {
            try {
                // A JSONException drops only this event.
                report.put(new JSONObject().put("e", event).put("id", item.id).put("logId", item.logId));
            } catch (JSONException e) {
            }
        }
    }
}
