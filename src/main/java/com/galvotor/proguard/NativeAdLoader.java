/*
 * Keeps a queue of AdMob native ads for one placement, filled toward a target count.
 * reloadIfNeeded and createInterstitial post a request to the background worker thread. There,
 * handleMessage works out how many ads are missing and starts one load, and reportResult, given
 * the remaining count, chains further requests one at a time. The loading flag is shared by the
 * worker, the result reports and the timeout path, and it stops a second cycle from starting while
 * one runs. createInterstitial removes the first valid ad from pendingAds and may trigger a
 * refill.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.galvotor.entity.strategy.Native;
import com.galvotor.stump.PkxAudience;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads native ads on a background "adxnative" thread and queues them in pendingAds. createInterstitial hands
 * them out one at a time.
 */
public class NativeAdLoader extends AdCacheLoader<Native> implements Handler.Callback {
    private static final String TAG = NativeAdLoader.class.getSimpleName();

    private static final int MESSAGE_REQUEST_AD = 0;
    private static final int MESSAGE_REQUEST_ADS = 2;
    // Sent to the main handler after the load timeout
    private static final int MESSAGE_REQUEST_STUMP = 3;

    /**
     * The synchronized wrapper guards single calls, but iteration must still hold the list's own
     * lock, as isAdReady and createInterstitial do.
     */
    public final List<NativeAdAdapter> pendingAds =
            Collections.synchronizedList(new LinkedList<NativeAdAdapter>());

    /**
     * Runs on the main looper and receives the delayed MESSAGE_REQUEST_STUMP that the worker arms
     * for each load.
     */
    public Handler mainHandler;
    public Handler workerHandler;

    /**
     * Read once at construction and used only for the empty checks; each request reads the id
     * again from SettingsStore.
     */
    public String adUnitId;

    public NativeAdOptions.Builder optionsBuilder;
    /**
     * Target number of queued ads. The constructor argument overwrites the initial 1, and
     * setEnabled can change it later.
     */
    public int loadCount;

    /**
     * elapsedRealtime when the latest load started; reportResult measures the load duration from
     * it.
     */
    public long startTime;

    public NativeAdLoader(Context context, int sid, long timeout, int loadCount) {
        super(context, sid, timeout);
        mainHandler = new ReportingHandler(this, Looper.getMainLooper());

        adUnitId = SettingsStore.getInstance(this.context).getAdxId(this.sid);

        optionsBuilder = new NativeAdOptions.Builder();
        optionsBuilder.setReturnUrlsForImageAssets(false);
        optionsBuilder.setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE);

        this.loadCount = 1;

        HandlerThread workerThread = new HandlerThread("adxnative", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        // Worker messages are delivered to this object's handleMessage, so requests are built on
        // the background thread.
        workerHandler = new Handler(workerThread.getLooper(), this);

        this.loadCount = loadCount;
    }

    /**
     * Reports timing, then chains another request while loadMore exceeds 1. Example: loadMore 3
     * sends requests with 2, then 1. The last one clears loading and sets failed on any code
     * other than 200.
     */
    public static void reportResult(final NativeAdLoader loader, int loadMore, int code) {
        // Both ends use elapsedRealtime, so wall-clock changes do not distort the reported
        // duration.
        long doneTime = SystemClock.elapsedRealtime();
        BehaviorReporter.reportKeyedEvent(loader.context, loader.sid, code, doneTime - loader.startTime, "adxe");

        if (loadMore > 1) {
            // The chained request goes through the worker path again, which reads the ad unit id
            // afresh and arms a new timeout.
            loader.workerHandler.obtainMessage(MESSAGE_REQUEST_ADS, (loadMore - 1), 0).sendToTarget();
        } else {
            loader.loading = false;
            if (code != 200) {
                loader.failed = true;
            }
        }
    }

    @Override
    public int isAdReady() {
        // Prunes null or no-longer-valid adapters while counting, so the list and the result agree
        // afterwards. Example: a queue of valid, invalid, valid returns 2 and keeps two entries.
        synchronized(pendingAds) {
            Iterator<NativeAdAdapter> iterator = pendingAds.iterator();
            int count = 0;

            while (iterator.hasNext()) {
                NativeAdAdapter adapter = iterator.next();

                if (adapter != null && adapter.isValid()) {
                    count++;
                } else {
                    iterator.remove();
                }
            }

            return count;
        }
    }

    @Override
    public void reloadIfNeeded() {
        // Without network nothing is queued and loading is left unchanged.
        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }

        // An empty ad unit fails the source at once and tells the listener, instead of posting a
        // request that cannot load.
        if (TextUtils.isEmpty(adUnitId)) {
            failed = true;
            loading = false;

            if (listener != null) {
                listener.onSourceFailed("adx", loadPending);
            }

            return;
        }

        // Posting to the worker keeps the load off the caller's thread. Repeated posts collapse,
        // because handleMessage removes queued duplicates.
        workerHandler.obtainMessage(MESSAGE_REQUEST_AD).sendToTarget();
    }

    @Override
    public Native createInterstitial() {
        NativeAdAdapter ad = null;

        synchronized(pendingAds) {
            // Invalid or null entries at the head are discarded until a valid one is found; an
            // empty or all-invalid queue yields null.
            while (pendingAds.size() > 0) {
                ad = pendingAds.remove(0);
                if (ad != null && ad.isValid()) {
                    break;
                } else {
                    ad = null;
                }
            }
        }

        // The refill is posted after the removal, so the ad just taken counts as missing. Example:
        // with loadCount 2 and two ads queued, taking one makes the next request load 1.
        if (PrefsManager.getInstance(context).isPreloadEnabled() && AppUtils.isNetworkAvailable(context)) {
            if (TextUtils.isEmpty(adUnitId)) {
                failed = true;
                loading = false;

                if (listener != null) {
                    listener.onSourceFailed("adx", loadPending);
                }
            } else {
                workerHandler.obtainMessage(MESSAGE_REQUEST_AD).sendToTarget();
            }
        }

        // adxgr is reported on every call, with FAIL when null is returned.
        BehaviorReporter.reportStatusEvent(context, "adxgr", (ad == null ? "FAIL" : "OK"), sid);

        return ad;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MESSAGE_REQUEST_AD) {
            // Drops any further queued REQUEST_AD messages, so a burst of triggers yields one
            // cycle.
            workerHandler.removeMessages(MESSAGE_REQUEST_AD);

            // An active load takes precedence, and this request is dropped rather than queued.
            if (loading) {
                return true;
            }

            loading = true;
            requested = true;

            // Example: loadCount 3 with 1 valid ad queued gives loadMore 2. With 3 or more queued,
            // loading is cleared and nothing is requested.
            int loadMore = this.loadCount - isAdReady();
            if (loadMore <= 0) {
                loading = false;
                return true;
            }

            workerHandler.obtainMessage(MESSAGE_REQUEST_ADS, loadMore, 0).sendToTarget();
            return true;
        } else if (msg.what == MESSAGE_REQUEST_ADS) {
            final int loadMore = msg.arg1;
            if (loadMore <= 0) {
                loading = false;
                return true;
            }

            // Read on each request, so a changed id takes effect without rebuilding the loader;
            // the test flag overrides it.
            String adUnitId = SettingsStore.getInstance(context).getAdxId(sid);
            if (PkxAudience.admobTestUnitId.booleanValue()) {
                adUnitId = "/6499/example/native";  // test ad unit
            }

            AdLoader.Builder builder;
            try {
                builder = new AdLoader.Builder(this.context, adUnitId);
            } catch (Exception e) {
                loading = false;
                return true;
            }

            NativeAdAdapter adapter = new NativeAdAdapter(this.context, this.sid);
            // Each callback receives loadMore, so the result report can chain the remaining
            // requests.
            adapter.listener = new PendingAdCallback(this, loadMore);

            builder.forAppInstallAd(new AppInstallAdCallback(this, adapter, loadMore));
            builder.forContentAd(new ContentAdLoadedListener(this, adapter, loadMore));

            AdLoader loader = builder.withAdListener(adapter)
                    .withNativeAdOptions(optionsBuilder.build())
                    .build();

            if (loader == null) {
                return true;
            }
            loading = true;

            Message stampMsg = mainHandler.obtainMessage();
            stampMsg.what = MESSAGE_REQUEST_STUMP;

            // sendMessageDelayed treats waitTime as milliseconds; setEnabled refreshes it from
            // PrefsManager for this sid.
            mainHandler.sendMessageDelayed(stampMsg, waitTime);

            PrefsManager prefsManager = PrefsManager.getInstance(context);
            // Content URL stored per placement under "apricot_content_<sid>". An empty
            // value means none is set.
            String content = prefsManager.getPrefs().getString("apricot_content_" + sid, "");

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            if (!TextUtils.isEmpty(PkxAudience.admobTestDeviceId)) {
                requestBuilder.addTestDevice(PkxAudience.admobTestDeviceId);
            }

            if (!TextUtils.isEmpty(content)) {
                requestBuilder.setContentUrl(content);
            }

            AdRequest request = requestBuilder.build();
            loader.loadAd(request);

            // startTime is taken after loadAd returns, so the reported duration excludes request
            // setup.
            startTime = SystemClock.elapsedRealtime();
            return true;
        }

        // Returning false for other codes lets Handler fall back to its own handleMessage.
        return false;
    }

    @Override
    public void setEnabled(int count) {
        // A negative count is ignored and leaves both the target and the timeout unchanged. Zero
        // is allowed and makes later requests load nothing.
        if (count < 0) { return; }

        this.loadCount = count;

        this.waitTime = PrefsManager.getInstance(context).getAdxTimeout(sid);
    }

    @Override
    public void clearAd() {
        // Drops the queued ads only; loading and failed keep their values.
        synchronized (pendingAds) { pendingAds.clear(); }
    }

}
