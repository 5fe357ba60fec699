/*
 * Loads a list of native ads for one sid through VideoSdkCore.bridge and keeps up to 10 that have
 * a video controller. It then fills VideoCache with their videos one download at a time, and
 * reports each cached ad through notifyState(3, DownloadRewardAd). Message 10 on a private handler
 * thread starts a list load. Message 152 splits the new batch into ads already in the cache, which
 * are ready at once, and pendingAds, which must be downloaded. EventTracker callbacks for this sid
 * change ad states, send reports, and ask for reloads as ads are started or the cache empties.
 * Events 8 and 9 resume work that was parked because the network was unsuitable. The batch lists,
 * adsById and the counters are read and written by the handler, the download callbacks and the
 * event listener.
 */
package com.elterio.carp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.galvotor.CarpError;
import com.galvotor.entity.strategy.Native;
import com.galvotor.list.ListArrivalListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONStringer;

public class DownloadVideoLoader extends RewardAdLoader<RewardAdSource> implements Handler.Callback, EventTracker.EventListener {
    private static final String TAG;
    /**
     * Counts download failures in a row that happened with nothing pending and at most one ad
     * ready. A reload is posted only while it is below 10. Any completed download resets it to 0.
     */
    private int downloadRetryCount;
    /**
     * Counts empty or failed list loads in a row. While it is at most getRetryLimit(), a reload is
     * posted 25 s later. Past that, state 4 is notified. Example: with a limit of 2, failures at
     * counts 0, 1 and 2 each retry, and the fourth failure notifies. A non-empty batch resets it.
     */
    private int noAdsRetryCount = 0;
    /**
     * The current batch's ads that were not found in the cache, taken from the head in FIFO order
     * by tryDownloadNext.
     */
    private final List<NativeAdInfo> pendingAds = Collections.synchronizedList(new LinkedList());
    /**
     * Keyed by NativeAdInfo.getKey(). It also serves as the lock that keeps a batch from being
     * replaced while it is being scanned. Entries are removed only on "RAD", so they outlive batch
     * replacement.
     */
    private final Map<String, NativeAdInfo> adsById = new ConcurrentHashMap();
    /**
     * Non-null while a download is in flight. Both download callbacks clear it first, and
     * tryDownloadNext starts nothing while it is set, so downloads never overlap.
     */
    private NativeAdInfo downloadingAd;
    private final Handler handler;
    /**
     * True from the loadList call until arrivalListener answers. Any message 10 that arrives in
     * between is dropped.
     */
    private boolean loading;
    /**
     * The current batch of at most 10 ads. It is cleared and refilled on each non-empty load.
     */
    private final List<NativeAdInfo> readyAds = Collections.synchronizedList(new LinkedList());
    /**
     * Together with failedAdCount and readyAds.size(), this gives the "remain" figure used when
     * handling "RVS". Both counters reset on each new batch.
     */
    private int startEventCount = 0;
    private int failedAdCount = 0;
    /**
     * Receives the loadList result. Every path clears loading first, so the next message 10 is
     * able to load again.
     */
    private ListArrivalListener arrivalListener = new ListArrivalListener() {
        @Override
        public final void onLoaded(List<Native> loadedNatives) {
            loading = false;
            if (loadedNatives != null && loadedNatives.size() > 0) {
                List list = new ArrayList();
                for (Native nativeAd : loadedNatives) {
                    if (nativeAd.getVideoController() != null) {
                        list.add(new NativeAdInfo(nativeAd, sid));

                    }
                }
                // Caps the batch at 10. For example, 14 qualifying ads give 10, and 4 give 4.
                int count = 10 > list.size() ? list.size() : 10;
                // A list with no video-capable ads is handled the same way as an empty result.
                if (list.size() <= 0) {
                    if (noAdsRetryCount <= getRetryLimit()) {
                        sendLoadMessage(25000, "--> noAdsLoaded");
                        ++noAdsRetryCount;
                    } else {
                        notifyState(4, new CarpError(1001, sid + "->No video small_carp available, please check your config."));
                    }
                } else {
                    // Holding the adsById lock keeps message 152's scan from seeing a
                    // half-replaced readyAds.
                    synchronized (adsById) {
                        readyAds.clear();
                        startEventCount = 0;
                        failedAdCount = 0;
                        noAdsRetryCount = 0;

                        for (int index = 0; index < count; ++index) {
                            NativeAdInfo adInfo = (NativeAdInfo) list.get(index);
                            adsById.put(adInfo.getKey(), adInfo);
                            // The same ad is registered in SdkRegistry slots under the same key,
                            // and both entries are removed together on "RAD".
                            SdkRegistry.getInstance().slots.put(adInfo.getKey(), adInfo);
                            readyAds.add(adInfo);
                        }
                    }

                    // Cancels any queued retry, because a batch has arrived. Message 152 then
                    // sorts that batch on the handler thread.
                    handler.removeMessages(10);
                    handler.sendEmptyMessage(152);
                }
            } else {
                // A null or empty list uses the same delayed-retry path as an empty filtered list.
                if (noAdsRetryCount <= getRetryLimit()) {
                    sendLoadMessage(25000, "--> noAdsLoaded");
                    ++noAdsRetryCount;
                } else {
                    notifyState(4, new CarpError(1001, sid + "->No video small_carp available, please check your config."));
                }
            }
        }

        @Override
        public final void onError(CarpError error) {
            loading = false;
            if (error != null) {
                Log.w("AD_LOAD_ERROR", sid + "->" +error.getErrorCode() + " ---> small_carp load error:" + error.getErrorMessage());
            }

            // Errors share the retry counter with empty results. Once the limit is passed, the
            // given error is forwarded, or a generic 1001 error when it is null.
            if (noAdsRetryCount <= getRetryLimit()) {
                sendLoadMessage(25000, "--> noAdsLoaded");
                ++noAdsRetryCount;
            } else {
                if (error != null) {
                    notifyState(4, error);
                } else {
                    notifyState(4, new CarpError(1001, sid + "->No video small_carp available, please check your config."));
                }
            }

        }
    };

    /**
     * Each wait flag is set together with its listener registration. onEvent acts only while the
     * flag is set and clears it, so repeat events do nothing.
     */
    private boolean waitingForNetwork = false;
    private boolean waitingForConnection = false;
    private boolean waitingForAvailability = false;

    static {
        TAG = "l";
    }

    public DownloadVideoLoader(Context context, int position) {
        super(context, position, "download");
        // Every message 10 and 152 runs serially on this thread.
        HandlerThread thread = new HandlerThread("dlVideo:" + position);
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public final void scheduleLoad(long delay) {
    }

    private void reportVideoEvent(int eventCategory, NativeAdInfo ad, boolean muted, boolean portrait) {
        // The muted and portrait flags are sent as 1 or 0.
        EventReporter.reportDownload(context, sid, eventCategory, ad.logId, ad.id, muted ? 1 : 0, portrait ? 1 : 0);
    }

    private void sendLoadMessage(long delay, String reason) {
        // The reason travels as msg.obj. Because handleMessage removes all pending 10s first, a
        // burst of these collapses into one load.
        handler.sendMessageDelayed(handler.obtainMessage(10, reason), delay);
    }

    @Override
    public final void init(Context context, AdConfig config) {
        if (config != null) {
            // A non-null config replaces adConfig here, and canDownload later reloads adConfig by
            // sid.
            adConfig = config;
            config.isWifiOnly("download");
        }

        // Registers the three sid-offset listeners once, guarded by initialized. The registration
        // is skipped while a load is running.
        if (!initialized && !loading) {
            // event ids are offset by this loader's position
            EventTracker.instance.addListener(sid + 65281, this);
            EventTracker.instance.addListener(sid + 1048563, this);
            EventTracker.instance.addListener(sid + 241, this);
            initialized = true;
        }
    }

    private void notifyAdReady(NativeAdInfo adInfo) {
        notifyState(3, new DownloadRewardAd(adInfo, sid));
    }


    /**
     * This also refreshes adConfig. It needs a connection, and when "download" is Wi-Fi only in the
     * config it also needs network type 1.
     */
    private boolean canDownload() {
        if (!NetworkChecker.isNetworkAvailable(context)) {
            return false;
        } else {
            // The config is fetched before the Wi-Fi test, so the callers that read
            // adConfig.anyNetwork right after a false result see the fresh value.
            adConfig = AdConfig.forSid(sid);
            return !adConfig.isWifiOnly("download")
                    || NetworkChecker.getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
        }
    }

    private void startDownload(NativeAdInfo ad) {
        // A null ad is ignored. Otherwise downloadingAd and VIEW_TYPE_2 mark the ad as in flight
        // until a callback clears it.
        if (ad == null) {
            return;
        }
        downloadingAd = ad;
        ad.viewType = NativeAdInfo.ViewType.VIEW_TYPE_2;
        // Uses a monotonic clock, so wall-clock changes don't distort the tsi duration reported on
        // completion.
        final long startTime = SystemClock.elapsedRealtime();
        VideoCache.getInstance().download(ad.videoUrl, new VideoCache.DownloadCallback() {

            @Override
            public final void onProgress(int percent) {
                // Logs progress only at multiples of 20.
                if (percent % 20 == 0) {
                    LogFormatter.printDebug("cache res downloading progress: " + percent);
                }

            }

            @Override
            public final void onError(Object error) {
                downloadingAd = null;

                // downloadRetries is the per-ad retry count. At 0 or below, the same ad is
                // retried once, or parked until an event 8 or 9 arrives. After that it is marked
                // failed.
                if (ad.downloadRetries <= 0) {
                    ad.downloadRetries++;
                    // Retries the same ad at once by recursion, since downloadRetries is now 1.
                    // Example: first failure 0→1 and retry; second failure, 1 > 0, so the ad
                    // becomes VIEW_TYPE_6 and is counted in failedAdCount.
                    if (canDownload()) {
                        startDownload(ad);
                    } else {
                        // anyNetwork decides which wait is used: event 9 with
                        // waitingForAvailability, or event 8 "CW_AVAILABLE" with
                        // waitingForNetwork.
                        if (adConfig.anyNetwork) {
                            EventTracker.instance.addListener(9, DownloadVideoLoader.this);
                            waitingForAvailability = true;
                        } else {
                            EventTracker.instance.addListener(8, DownloadVideoLoader.this);
                            waitingForNetwork = true;
                        }
                    }


                } else {
                    failedAdCount++;
                    ad.viewType = NativeAdInfo.ViewType.VIEW_TYPE_6;
                    // With nothing left to download and at most one ad ready, a reload is posted
                    // after 3 s. The counter rises even when no post is made. Example: at 9 a post
                    // is made and the count becomes 10; the next failure posts nothing until a
                    // download completes.
                    if (pendingAds.size() <= 0) { //待下载的列表
                        int readyCount = PendingAdsHolder.getInstance().getReadyCount(sid, "download");
                        if (readyCount <= 1) {
                            if (downloadRetryCount < 10) {
                                sendLoadMessage(3000, "onError, downloadErrorRetryCount :" + downloadRetryCount + ",readyAdCount :" + readyCount);
                            }
                            ++downloadRetryCount;
                        }
                    } else {
                        // Otherwise the next pending ad is started.
                        tryDownloadNext();
                    }
                }

                // Only RuntimeException errors are logged, with their message.
                if (error instanceof RuntimeException) {
                    RuntimeException exc = (RuntimeException) error;
                    LogFormatter.printDebug("cache download error: " + exc + "\n" + exc.getMessage());
                }

            }


            @Override
            public final void onComplete(String key, int accumBytes, boolean cached) {
                // onComplete starts no further download. The next one comes from an "RVS" event
                // with fewer than 3 ready, a network event, a download failure, or the next batch.
                downloadingAd = null;
                downloadRetryCount = 0;

                // Set before notifyAdReady, so the ad handed on already carries its cache key and
                // VIEW_TYPE_3.
                ad.cacheKey = key;
                ad.viewType = NativeAdInfo.ViewType.VIEW_TYPE_3;
                notifyAdReady(ad);

                final long duration = SystemClock.elapsedRealtime() - startTime;
                // Reported only when bytes were actually fetched rather than found cached. tsi is
                // the elapsed ms, len the byte count and ts wall-clock ms. On JSONException the
                // report is dropped.
                if (!cached) {
                    final String logId = ad.logId;
                    final long id = ad.id;
                    try {
                        String message = new JSONStringer().object().key("key").value("vde").key("id").value(id).key("logid").value(logId).key("tsi").value(duration).key("len").value(accumBytes).key("ts").value(System.currentTimeMillis()).endObject().toString();
                        EventReporter.sendRaw(VideoSdkCore.appContext, message);
                    } catch (JSONException ignored) {
                    }
                }
            }
        });
    }

    /**
     * Returns false when nothing is pending, when waiting on event 9, or when a download is in
     * flight. Returns true when a download starts or when waiting on event 8. The network test
     * comes before the in-flight test.
     */
    private boolean tryDownloadNext() {

        if (pendingAds.size() <= 0) {
            return false;
        } else if (!canDownload()) {
            if (adConfig.anyNetwork) {
                EventTracker.instance.addListener(9, this);
                waitingForAvailability = true;
                return false;
            } else {
                EventTracker.instance.addListener(8, this);
                waitingForNetwork = true;
                return true;
            }
        } else {
            if (downloadingAd != null) {
                return false;
            } else {
                // Removing the head means each queued ad leaves the queue once.
                startDownload(pendingAds.remove(0));
                return true;
            }
        }
    }

    @Override
    public final boolean onEvent(int eventType, String subType, Object arg) {
        // Every path returns false.
        switch (eventType) {
            case 8:
                // "CW_AVAILABLE" resumes downloads parked by tryDownloadNext or onError.
                // "CN_AVAILABLE" resumes a list load parked by handleMessage when there was no
                // network.
                if ("CW_AVAILABLE".equals(subType)) {
                    if (waitingForNetwork) {
                        waitingForNetwork = false;
                        tryDownloadNext();
                    }
                } else if ("CN_AVAILABLE".equals(subType) && waitingForConnection) {
                    waitingForConnection = false;
                    sendLoadMessage(0, "network coming");
                }
                return false;

            case 9:
                if (waitingForAvailability) {
                    waitingForAvailability = false;
                    tryDownloadNext(); //进行下载操作
                }
                return false;
            default:
                // The remaining event ids match the sid-offset ids registered in init. For
                // example, with sid 3, event 65284 gives offset 65281.
                int offset = eventType - sid;
                if (offset == 65281) {

                    final NativeAdInfo ad = (NativeAdInfo) arg;
                    // Events for ads of another position are ignored.
                    if (ad.position != sid) {
                        return false;
                    }
                    if ("RAC".equals(subType)) {
                        notifyState(1, null);
                    }

                    if ("RVS".equals(subType)) {
                        int readyCount = PendingAdsHolder.getInstance().getReadyCount(sid, "download");
                        // Tops up downloads when fewer than 3 "download" ads are ready in
                        // PendingAdsHolder.
                        if (readyCount < 3) {
                            tryDownloadNext();
                        }

                        NativeAdInfo stored = adsById.get(ad.getKey());
                        if (stored != null) {
                            stored.viewType = NativeAdInfo.ViewType.VIEW_TYPE_4;
                        }

                        ++startEventCount; //开始曝光次数
                        // Example: 10 in the batch, 7 started and 3 failed gives remain 0, so a
                        // new list is requested at once.
                        int remain = readyAds.size() - startEventCount - failedAdCount;

                        // Also reloads when nothing is ready and no download is in flight.
                        if (((readyCount <= 0 && downloadingAd == null) || remain <= 0)) {
                            sendLoadMessage(0, sid + "->triggerRequestAd by start event, remain count->" + remain + ",readyCount->" + readyCount +
                                    ",downloading:" + (downloadingAd != null));
                        }
                    }

                    if ("RVE".equals(subType)) {
                        NativeAdInfo stored = adsById.get(ad.getKey());
                        if (stored != null) {
                            stored.viewType = NativeAdInfo.ViewType.VIEW_TYPE_5;
                        }

                        notifyState(5, null);
                    }

                    if ("RVC".equals(subType)) {
                        NativeAdInfo stored = adsById.get(ad.getKey());
                        if (stored != null) {
                            stored.clickable = true;
                        }

                        if (VideoSdkCore.callback != null) {
                            try {
                                VideoSdkCore.callback.onClick(sid, "download");
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        notifyState(6, null);
                    }
                    if ("RAD".equals(subType)) {
                        String key = ad.getKey();
                        NativeAdInfo stored = adsById.get(key);
                        if (stored != null) {
                            // The ad is dropped from both adsById and the SdkRegistry slots.
                            adsById.remove(key);
                            SdkRegistry.getInstance().slots.remove(key);
                        }

                        notifyState(7, null);
                    }

                } else if (offset == 1048563) {
                    // These events carry EventData whose extra holds the ad. A null arg or null
                    // extra is ignored.
                    if (arg == null) return false;
                    EventTracker.EventData eventData = (EventTracker.EventData) arg;
                    if (eventData.extra == null) return false;

                    final NativeAdInfo ad = (NativeAdInfo) eventData.extra;
                    if (ad.position != sid) {
                        return false;
                    }
                    if ("RVS".equals(subType)) { //开始播放
                        reportVideoEvent(1, ad, eventData.muted, eventData.portrait);
                    }
                    if ("PKP".equals(subType)) {
                        // The progress quartile picks the category. Examples: 0.25 rounds to 1,
                        // giving 100; 0.5 gives 2, giving 101; anything else, such as 0.75 (3) or
                        // 0.1 (0), gives 102.
                        int quartile = Math.round(eventData.progress / 0.25F);
                        int category = 102;
                        if (quartile == 1) {
                            category = 100;
                        } else if (quartile == 2) {
                            category = 101;
                        }

                        reportVideoEvent(category, ad, eventData.muted, eventData.portrait);
                    }
                    if ("RVE".equals(subType)) { //播放完毕
                        reportVideoEvent(2, ad, eventData.muted, eventData.portrait);
                    }
                    if ("RVCC".equals(subType)) {
                        reportVideoEvent(3, ad, eventData.muted, eventData.portrait);
                    }
                    if ("RVR".equals(subType)) {
                        reportVideoEvent(4, ad, eventData.muted, eventData.portrait);
                    }
                } else if (offset == 241) {

                    // Acts only for the "download" subtype and this sid, and arg must be an
                    // Integer. It then requests a new list after 1 s.
                    if (!"download".equals(subType)) {
                        return false;
                    } else if (((Integer) arg).intValue() != sid) {
                        return false;
                    } else {
                        sendLoadMessage(1000, sid + "->cache empty , trigger next");
                        return false;
                    }
                }

                return false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 10:
                // Drops the other pending 10s, so only this one load attempt runs.
                handler.removeMessages(10);
                if (loading) {
                    return false;
                }
                // With no network, this message re-posts itself after 30 s and also waits for
                // "CN_AVAILABLE", whichever comes first. loading stays false.
                if (!NetworkChecker.isNetworkAvailable(context)) {
                    handler.sendEmptyMessageDelayed(10, 30000L);
                    waitingForConnection = true;
                    EventTracker.instance.addListener(8, this);
                    return false;
                }
                // Set before the call, so any message 10 that comes in before arrivalListener
                // answers is dropped.
                loading = true;
                VideoSdkCore.bridge.loadList(context, sid, arrivalListener);
                return false;
            case 152:
                handler.removeMessages(152);
                if (readyAds != null && readyAds.size() > 0) {
                    int downloadCacheCount = 0;
                    // The batch's lock, so a new batch can't replace it during the loop.
                    synchronized (adsById) {
                        for (NativeAdInfo adInfo : readyAds) {
                            // Only ads whose viewType is VIEW_TYPE_1 are sorted. The types this
                            // loader sets elsewhere (2, 3, 6) are skipped.
                            if (adInfo.viewType == NativeAdInfo.ViewType.VIEW_TYPE_1) {
                                String key = adInfo.videoUrl;
                                // The lookup is by video URL. A non-empty key means the video is
                                // already cached, so the ad is ready without a download.
                                String cachedKey = VideoCache.getInstance().findCachedKey(key);
                                if (!TextUtils.isEmpty(cachedKey)) {
                                    adInfo.cacheKey = cachedKey;
                                    adInfo.viewType = NativeAdInfo.ViewType.VIEW_TYPE_3;
                                    notifyAdReady(adInfo);
                                    downloadCacheCount++;
                                } else {
                                    //未缓存的广告
                                    pendingAds.add(adInfo);
                                }
                            }
                        }
                    }
                    // A download starts now only if at most 3 ads came from the cache. For
                    // example, with 5 cached none starts, and later "RVS" events top up.
                    if (downloadCacheCount <= 3) {
                        tryDownloadNext();
                    }
                }
            default:
                return false;
        }
    }

    @Override
    public final void requestLoad() {
        // Posts message 10 at once. The load itself runs on the handler thread.
        handler.sendEmptyMessage(10);
    }
}
