package com.galvotor.proguard;

import com.elterio.carp.HttpResponse;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a GET to the SDK's server on the calling thread. Every HTTP answer goes to onSuccess with
 * its status code and a ResponseData (its JSON only for a 200); a failed connection goes to onFail.
 */
public class HttpClient {

    public abstract static class ResponseCallback implements ResultListener<Object> {
    }

    /**
     * An answer: for a 200 its JSON body (json, and data for callers that take it typed), the
     * server's "ts" and "averageExp"; timestamp is the local clock where the server gives none.
     */
    public static class ResponseData<T> {
        public JSONObject json;
        public T data;
        public long timestamp;
        public long averageExp;
    }

    /**
     * signKey is the sid's signing key; the server this build talks to asks for no signature.
     */
    public static void request(URL url, ResponseCallback callback, String signKey) {
        // Stays -1 when the request throws before a status arrives, and onFail then receives -1.
        int code = -1;
        ResponseData<JSONObject> data = null;
        try {
            HttpResponse response = new HttpRequest(url.toString(), HttpRequest.HttpMethod.GET.name(), null).execute();
            code = response.statusCode;
            // Every answer gets a ResponseData. A non-200 answer keeps json null and the local
            // clock as its timestamp.
            data = new ResponseData<>();
            data.timestamp = System.currentTimeMillis();
            if (code == HttpURLConnection.HTTP_OK) {
                data.json = new JSONObject(new String(response.body, StandardCharsets.UTF_8));
                data.data = data.json;
                // A 200 body that is not valid JSON throws above and goes to onFail with the real
                // status code.
                data.timestamp = data.json.optLong("ts", System.currentTimeMillis());
                data.averageExp = data.json.optLong("averageExp");
            }
        } catch (Exception e) {
            // getMessage may be null; String.valueOf turns that into the text "null".
            callback.onFail(code, String.valueOf(e.getMessage()));
            return;
        }
        // Called outside the try, so an exception thrown by onSuccess is never turned into an
        // onFail.
        callback.onSuccess(code, data);
    }
}
