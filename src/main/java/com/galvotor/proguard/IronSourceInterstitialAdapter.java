/*
 * Serves IronSource interstitials as one ad source for AdCacheLoader, while the SDK holds the ad
 * itself and IronSource.isInterstitialReady reports whether one is ready. initIronSource starts
 * the SDK for one app key, schedules message 3 on the main-thread handler after waitTime, and
 * begins a load. reloadIfNeeded and createInterstitial ask for a reload by posting message 1 to
 * the same handler. createInterstitial picks the next app key for sid in round-robin order and
 * wraps the ready ad in an IsisNative. Load start and failure are reported through failListener,
 * an AdFailCallback bound to this adapter.
 */
package com.galvotor.proguard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.ironsource.mediationsdk.IronSource;
import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;

import java.util.List;

public class IronSourceInterstitialAdapter extends AdCacheLoader {
    public static final String TAG;
    /**
     * Last IsisNative built by createInterstitial. Later calls return it again while the SDK has
     * nothing ready, until clearAd sets it to null.
     */
    public IsisNative currentAd;
    /**
     * Bound to the main looper, so messages 1 and 3 are handled on the UI thread whichever thread
     * posts them.
     */
    public Handler uiHandler;
    public ResultCallback<IsisNative> failListener;
    /**
     * Nonzero by default; 0 stops reloadIfNeeded and the preload request in createInterstitial.
     */
    public int enabled;
    public String currentKey;
    public long startTime;
    /**
     * Grows by one for each key chosen in createInterstitial and is taken modulo the key list size
     * to pick the next key.
     */
    public int pollIndex;

    static {
        TAG = "ae";
    }

    public IronSourceInterstitialAdapter(Context context, int sid, long waitTime) {
        super(context, sid, waitTime);
        pollIndex = 0;
        failListener = new AdFailCallback(this);
        uiHandler = new AdHandler(this, Looper.getMainLooper());
        enabled = 1;
    }

    /**
     * These static accessors give outside code the adapter's fields, and several of them read the
     * same field under different names.
     */
    public static int getPid(IronSourceInterstitialAdapter adapter) {
        return adapter.sid;
    }

    public static Context getContext(IronSourceInterstitialAdapter adapter) {
        return adapter.context;
    }

    /**
     * Returns the index before incrementing it, as createInterstitial does.
     */
    public static int nextPollIndex(IronSourceInterstitialAdapter adapter) {
        return adapter.pollIndex++;
    }

    public static LoadOutcomeListener getListener(IronSourceInterstitialAdapter adapter) {
        return adapter.listener;
    }

    public static boolean isLoadPending(IronSourceInterstitialAdapter adapter) {
        return adapter.loadPending;
    }

    public static LoadOutcomeListener listenerOf(IronSourceInterstitialAdapter adapter) {
        return adapter.listener;
    }

    public static Context contextOf(IronSourceInterstitialAdapter adapter) {
        return adapter.context;
    }

    public static int pidOf(IronSourceInterstitialAdapter adapter) {
        return adapter.sid;
    }

    public static Context readContext(IronSourceInterstitialAdapter adapter) {
        return adapter.context;
    }

    public static int readPid(IronSourceInterstitialAdapter adapter) {
        return adapter.sid;
    }

    public static long getStartTime(IronSourceInterstitialAdapter adapter) {
        return adapter.startTime;
    }

    public static ResultCallback getFailListener(IronSourceInterstitialAdapter adapter) {
        return adapter.failListener;
    }

    public static IsisNative getCurrentAd(IronSourceInterstitialAdapter adapter) {
        return adapter.currentAd;
    }

    public static LoadOutcomeListener readListener(IronSourceInterstitialAdapter adapter) {
        return adapter.listener;
    }

    public static boolean loadPendingOf(IronSourceInterstitialAdapter adapter) {
        return adapter.loadPending;
    }

    public static LoadOutcomeListener currentListener(IronSourceInterstitialAdapter adapter) {
        return adapter.listener;
    }

    public static Context currentContext(IronSourceInterstitialAdapter adapter) {
        return adapter.context;
    }

    public static int currentPid(IronSourceInterstitialAdapter adapter) {
        return adapter.sid;
    }

    public static Context adapterContext(IronSourceInterstitialAdapter adapter) {
        return adapter.context;
    }

    public static int adapterPid(IronSourceInterstitialAdapter adapter) {
        return adapter.sid;
    }

    public static String getCurrentKey(IronSourceInterstitialAdapter adapter) {
        return adapter.currentKey;
    }

    public static PkxDataCallBack getCallback(IronSourceInterstitialAdapter adapter) {
        return adapter.dataCallBack;
    }

    public static Context contextFor(IronSourceInterstitialAdapter adapter) {
        return adapter.context;
    }

    public static Context sourceContext(IronSourceInterstitialAdapter adapter) {
        return adapter.context;
    }

    public static int pidFor(IronSourceInterstitialAdapter adapter) {
        return adapter.sid;
    }

    public static Handler getUiHandler(IronSourceInterstitialAdapter adapter) {
        return adapter.uiHandler;
    }

    public static LoadOutcomeListener adapterListener(IronSourceInterstitialAdapter adapter) {
        return adapter.listener;
    }

    public static boolean readLoadPending(IronSourceInterstitialAdapter adapter) {
        return adapter.loadPending;
    }

    public static LoadOutcomeListener listenerFor(IronSourceInterstitialAdapter adapter) {
        return adapter.listener;
    }

    public static Context requestContext(IronSourceInterstitialAdapter adapter) {
        return adapter.context;
    }

    public static int sourcePid(IronSourceInterstitialAdapter adapter) {
        return adapter.sid;
    }

    public static Context placementContext(IronSourceInterstitialAdapter adapter) {
        return adapter.context;
    }

    public static int requestPid(IronSourceInterstitialAdapter adapter) {
        return adapter.sid;
    }

    public static Context hostContext(IronSourceInterstitialAdapter adapter) {
        return adapter.context;
    }

    public static int placementPid(IronSourceInterstitialAdapter adapter) {
        return adapter.sid;
    }

    public static LoadOutcomeListener sourceListener(IronSourceInterstitialAdapter adapter) {
        return adapter.listener;
    }

    public static boolean currentLoadPending(IronSourceInterstitialAdapter adapter) {
        return adapter.loadPending;
    }

    public static LoadOutcomeListener requestListener(IronSourceInterstitialAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Stores the key and hands the same value back to the caller.
     */
    public static String setCurrentKey(IronSourceInterstitialAdapter adapter, String key) {
        adapter.currentKey = key;
        return key;
    }

    public static void initAndLoad(IronSourceInterstitialAdapter adapter, String key) {
        adapter.initIronSource(key);
    }

    /**
     * May return null when no Activity is tracked; initIronSource treats that as error 3003.
     */
    public static Activity getCurrentActivity() {
        return ActivityMonitor.getInstance().getCurrentActivity();
    }

    @Override public Object createInterstitial() {
        FilePathUtils.newBuilder("=====POLL sid : ").append(sid).toString();
        // When this list for sid is null or empty, currentKey keeps its previous value.
        List<String> isIds = SettingsStore.getInstance(context).getIsIds(sid);
        if (isIds != null && isIds.size() != 0) {
            // Round-robin: with three keys and pollIndex 4 this takes index 1 and leaves pollIndex
            // at 5.
            currentKey = isIds.get(pollIndex++ % isIds.size());
        }
        // When the SDK has no interstitial ready, nothing is built and the method returns whatever
        // currentAd already holds, possibly null.
        if (IronSource.isInterstitialReady()) {
            // The listener is set again before each ad is handed out, so SDK events reach this
            // adapter.
            IronSource.setInterstitialListener(new InterstitialCallback(this));
            currentAd = new IsisNative(context, sid, currentKey);
            currentAd.setPkxCarpListener(dataCallBack);
            BehaviorReporter.reportStatusEvent(context, "isisgr", currentAd == null ? "FAIL" : "OK", sid);
            boolean isPreloadEnabled = PrefsManager.getInstance(context).isPreloadEnabled();
            // A reload is asked for only when preload is on in preferences, the adapter is
            // enabled, no load is running, the network is up and the SDK reports no ready ad at
            // this moment.
            if (isPreloadEnabled && enabled != 0 && !loading && AppUtils.isNetworkAvailable(context) && !IronSource.isInterstitialReady()) {
                Message obtainMessage = uiHandler.obtainMessage();
                obtainMessage.what = 1;
                uiHandler.sendMessage(obtainMessage);
            }
        }
        return currentAd;
    }

    /**
     * Posts message 1 only when the adapter is enabled, idle and online and has no ready
     * interstitial; otherwise it does nothing.
     */
    @Override public void reloadIfNeeded() {
        if (enabled == 0) {
            return;
        }
        if (!loading && AppUtils.isNetworkAvailable(context)) {
            if (IronSource.isInterstitialReady()) {
                return;
            }
            Message obtainMessage = uiHandler.obtainMessage();
            obtainMessage.what = 1;
            uiHandler.sendMessage(obtainMessage);
        }
    }

    @Override public void clearAd() {
        currentAd = null;
    }

    /**
     * Reports 1 or 0, so a caller that sums these values across sources gets a count of ready
     * sources.
     */
    @Override public int isAdReady() {
        return IronSource.isInterstitialReady() ? 1 : 0;
    }

    /**
     * Both preconditions report through failListener.onFail and return before the SDK is touched:
     * error 3003 when there is no current Activity, 1000 when there is no network.
     */
    public final void initIronSource(String key) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            failListener.onFail(3003, CarpError.IS_ACTIVITY_ZC_ERROR.getErrorMessage());
            return;
        }
        if (!AppUtils.isNetworkAvailable(context)) {
            failListener.onFail(1000, CarpError.NETWORK_ZC_ERROR.getErrorMessage());
            return;
        }
        // The listeners are registered around init so that SDK log lines and interstitial events
        // from this load reach the adapter.
        IronSource.setLogListener(new IronSourceLogListener(this));
        IronSource.init(currentActivity, key, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.setInterstitialListener(new InterstitialCallback(this));
        // Message 3 is queued before the load starts, so it fires waitTime milliseconds after this
        // point whether or not the SDK answers.
        Message obtainMessage = uiHandler.obtainMessage();
        obtainMessage.what = 3;
        uiHandler.sendMessageDelayed(obtainMessage, waitTime);
        IronSource.loadInterstitial();
        // Taken after loadInterstitial returns, from the elapsed-time clock, which keeps counting
        // in deep sleep and ignores wall-clock changes.
        startTime = SystemClock.elapsedRealtime();
        failListener.onStart();
    }

    @Override public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
}
