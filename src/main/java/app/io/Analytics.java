/*
 * Public entry point that hands an app's setup and calls on to the trailer services. init builds
 * service URLs from two base addresses and configures ServiceConfig, then DataStore. dp, event,
 * json and feedback route keyed data, events and messages through DataStore, EventTracker and
 * FeedbackSender. The remaining methods read stored values or queue Runnables through ThreadUtil.
 */
package app.io;

import android.content.Context;
import android.text.TextUtils;

import trailer.ChannelManager;
import trailer.ThreadUtil;
import trailer.DataStore;
import trailer.UrlStore;
import trailer.ClientInfoStore;
import trailer.TokenStore;
import trailer.FeedbackSender;
import trailer.EventTracker;
import trailer.ServiceConfig;

import org.json.JSONObject;

public class Analytics {

    public static final String VERSION = "VERSION-1.6.0";

    /**
     * A base "B" in sUrl yields "B/api/data", "B/feedback", and "B/api/tokens" for both app info
     * and token. rUrl only feeds DataStore's request URL, as rUrl + "/get".
     */
    public static void init(InitParams params) {
        // The provider keeps the params reference and reads sUrl on each call, so changing
        // params.sUrl after init changes the URLs returned later.
        ServiceConfig.setUrlProvider(new ServiceConfig.UrlProvider() {
            @Override
            public String getSERVICE_URL_DATA() {
                return params.sUrl + "/api/data";
            }
            @Override
            public String getSERVICE_URL_APPINFO() {
                return params.sUrl + "/api/tokens";
            }
            @Override
            public String getSERVICE_URL_TOKEN() {
                return params.sUrl + "/api/tokens";
            }
            @Override
            public String getSERVICE_URL_FEEDBACK() {
                return params.sUrl + "/feedback";
            }
        });
        ServiceConfig.setEnv(params.env);
        ServiceConfig.init(params.context, params.swAppList);
        ServiceConfig.uReturnSwitch = params.swUReturn;

        DataStore.Config option = new DataStore.Config();
        option.debug = params.debug;
        option.requestUrl = params.rUrl + "/get";
        option.env = params.env;
        // A null context throws NullPointerException here, which stops DataStore.init from
        // running.
        option.packageName = params.context.getPackageName();
        option.context = params.context;

        DataStore.init(option);
    }

    public static void initCh(Context context, String appId) {
        ChannelManager chManager = ChannelManager.getInstance(context);
        chManager.prepare();
        chManager.setChannel(true, appId);
    }

    /**
     * The cached value is delivered on a worker thread and only if it is non-empty. The listener
     * is registered right away on the caller's thread. A fresh arrival can therefore reach the
     * callback before the cached value, the same key may be delivered twice, and the calling
     * thread is not fixed.
     */
    public static void dp(final String key, final DPCallback callback) {
        // Deliver any cached value first, then listen for new data
        ThreadUtil.postWorker(new Runnable() {
            @Override
            public void run() {
                String value = DataStore.getCachedData(key);
                if (!TextUtils.isEmpty(value)) {
                    callback.onData(key, value);
                }
            }
        });

        DataStore.addListener(key, new DataStore.DataListener() {
            @Override
            public void onDataArrive(String key, String value) {
                // This key is the one the listener receives, which shadows the requested key.
                callback.onData(key, value);
            }
        });
    }

    public static void event(Context context, String key, String value) {
        EventTracker.getInstance(context).report(key, 0, 1, 4, value);
    }

    public static void onStart(Context context) {
        EventTracker.getInstance(context).onStart();
    }

    public static void onAlive(Context context) {
        EventTracker.getInstance(context).onAlive();
    }

    public static void json(Context context, String key, JSONObject object) {
        // A null object is reported as the literal string "null", not skipped.
        event(context, key, object != null ? object.toString() : "null");
    }

    /**
     * The send runs on a worker thread and any exception is swallowed, so the caller gets no sign
     * of failure.
     */
    public static void feedback(final Context context, final String msg) {
        ThreadUtil.postWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    FeedbackSender.send(context, msg);
                } catch (Exception ignored) {
                }
            }
        });
    }

    public static String gSUrl(Context context) {
        return UrlStore.get(context);
    }

    public static String getTK(Context context) {
        return TokenStore.get(context);
    }

    public static String getLC(Context context) {
        return ClientInfoStore.get(context);
    }

    public static void postUI(Runnable task) {
        ThreadUtil.postUi(task);
    }

    public static void postUIDelay(Runnable task, int delay) {
        ThreadUtil.postUiDelayed(task, delay);
    }

    public static void postWorker(Runnable task) {
        ThreadUtil.postWorker(task);
    }

    public static void postWorkerDelay(Runnable task, int delay) {
        ThreadUtil.postWorkerDelayed(task, delay);
    }

    /**
     * A null sUrl or rUrl is not rejected: concatenation gives strings such as "null/api/data".
     */
    public static class InitParams {
        public Context context;
        public boolean debug;

        public String rUrl;
        public String sUrl;

        public String env;
        public boolean swAppList = false;
        public boolean swUReturn = false;
    }

    public interface DPCallback {
        void onData(String key, String value);
    }
}
