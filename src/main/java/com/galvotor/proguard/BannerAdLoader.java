package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galvotor.CarpError;
import com.galvotor.stump.PkxAudience;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps a small pool of preloaded AdMob banners for one placement and refills it through the
 * main-looper handler as banners are taken or added.
 */
public class BannerAdLoader extends AdCacheLoader {

    private static final String TAG = BannerAdLoader.class.getSimpleName();
    private TaskQueue pool = null;
    /**
     * Set when the loader is given up; loads stop.
     */
    public boolean destroyed;
    private int requestCount=0;
    private int pendingCount = 0;

    /**
     * Raised in onStart and lowered when the load is answered (onAdLoaded or onFail).
     * createInterstitial and reloadIfNeeded queue no new load while it is nonzero.
     */
    AtomicInteger loadingCount = new AtomicInteger(0);
    /**
     * One lock for the refill checks of createInterstitial and reloadIfNeeded, whatever thread
     * calls them.
     */
    private final Lock lock = new ReentrantLock();
    long lastLoadTime;
    // number of banners the cache tries to keep ready
    private int amount = 1;

    public BannerAdLoader(Context context,
                          int placementId,
                          long timeout, int loadingType) {
        super(context, placementId, timeout);
        pool=new TaskQueue();
    }

    /**
     * Routes AdView results to the handler, so the pool is only changed on the main looper.
     */
    ResultCallback callbacks=new ResultCallback() {
        private AdmobNativeAd cache;

        @Override
        public void onStart() {
            loadingCount.incrementAndGet();
        }

        @Override
        public void onFail(int index, String message) {
            loadingCount.decrementAndGet();
            // Error code 404 delays message 4 by ten minutes (600000 ms), and any other failure
            // delays it by five seconds. The handler treats message 4 as a no-op.
            handler.sendMessageDelayed(handler.obtainMessage(4),index==404?600000:5000);
        }

        @Override
        public void onSuccess(int requestCount, Object result) {
            cache = (AdmobNativeAd) result;
            if (listener != null) {
                // Message 2 is posted only when a listener is set. Without one, a loaded banner
                // never enters the pool.
                handler.sendMessage(handler.obtainMessage(2, cache));
            }
        }
    };

    @Override
    public Object createInterstitial()
    {
        AdmobNativeAd ad;
        // Skips polled banners until a valid one or an empty pool is reached. It returns null when
        // nothing valid remains.
        while (true) {
            ad = pool.poll();
            if (ad == null || ad.isValid()) {
                break;
            }
        }
        BehaviorReporter.reportStatusEvent(context, "admobbgr", ad == null ? "FAIL" : "OK", sid);
        if (PrefsManager.getInstance(context).isPreloadEnabled() && amount != 0 && !destroyed
                && AppUtils.isNetworkAvailable(context)) {
            try {
                lock.lock();
                // Refills only when no load is pending or in flight, so repeated createInterstitial calls do
                // not stack requests. With amount 1 and no valid banners, the shortage is 1 and
                // one load is queued.
                if (pendingCount == 0 && loadingCount.intValue() == 0) {
                    int shortage = amount - pool.countValid();
                    if (shortage > 0) {
                        pendingCount = shortage;
                        Message msg = handler.obtainMessage();
                        msg.what = 1001;
                        handler.sendMessage(msg);
                    }
                }
            } finally {
                lock.unlock();
            }
        }
        return ad;
    }

    @Override
    public void reloadIfNeeded()
    {
        if (amount == 0) {
            return;
        }

        if (destroyed || !AppUtils.isNetworkAvailable(context)) {
            return;
        }
        try {
            lock.lock();
            if (pendingCount != 0 || loadingCount.intValue() != 0) {
                return;
            }
            int requestCount = amount - pool.countValid();
            if (requestCount > 0) {
                pendingCount = requestCount;
                Message msg = handler.obtainMessage();
                msg.what = 1001;
                handler.sendMessage(msg);
            }
        } finally {
            lock.unlock();
        }
    }

    Handler handler=new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 2:
                    pool.add((AdmobNativeAd) msg.obj);
                    // Each added banner triggers another load while three or fewer valid banners
                    // are pooled.
                    if(pool.countValid()<=3){
                        handler.sendMessage(handler.obtainMessage(1001));
                    }
                    break;
                case 3:
                    // The load got no answer in time: the listener may try again, as for the
                    // other sources.
                    if (listener != null) {
                        listener.onSourceTimedOut("admobb", loadPending);
                    }
                    break;
                case 4:
                    break;
                case 1000:
                    if (!destroyed) {

                        Message msg2 = this.obtainMessage();

                        // Message 3 is posted after 2000 ms when a listener is set or the pool is
                        // empty.
                        if (listener != null ||
                                isAdReady()<=0) {
                            msg2.what = 3;
                            sendMessageDelayed(msg2, 2000);
                        }
                        break;
                    }
                    break;
                case 1001:
                    // The queued request starts now; loadingCount tracks it from here.
                    pendingCount = 0;
                    if (!destroyed) {
                        // The placement's first AdMob banner id.
                        List<String> ids = SettingsStore.getInstance(context).ambIds.get(sid);
                        loadAd(BannerAdLoader.this, ids == null || ids.isEmpty() ? null : ids.get(0));
                    }
                    break;
            }
        }
    };

    @Override
    public int isAdReady()
    {
        return pool.countValid();
    }

    @Override
    public void clearAd()
    {
        pool.clear();
    }

    /**
     * loadingCount is raised before the network check; the answer lowers it again. AdViewListener
     * wraps a loaded banner, reports it and forwards its clicks.
     */
    public static void loadAd(final BannerAdLoader loader, String unitId) {

        loader.callbacks.onStart();
        if (!AppUtils.isNetworkAvailable(loader.context)) {
            loader.callbacks.onFail(1000, CarpError.NETWORK_ZC_ERROR.getErrorMessage());
        } else {

            final AdView adView = new AdView(loader.context);
            if (PkxAudience.admobTestUnitId) {
                // The fixed test unit id replaces the configured one whenever
                // PkxAudience.admobTestUnitId is true.
                adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
            } else {
                adView.setAdUnitId(unitId);
            }
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdViewListener(loader, adView) {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    // A failed load cancels the timeout message 3 queued below.
                    loader.handler.removeMessages(3);

                    super.onAdFailedToLoad(errorCode);
                }

                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    // requestCount counts successful loads.
                    loader.requestCount++;
                    loader.loadingCount.decrementAndGet();
                    super.onAdLoaded();
                }
            });
            Message msg = loader.handler.obtainMessage();
            msg.what = 3;
            // Timeout message 3 fires after loader.waitTime ms unless onAdFailedToLoad removes it
            // first.
            loader.handler.sendMessageDelayed(msg, loader.waitTime);

            // The request itself is started on the main thread through MainThreadRunner.
            MainThreadRunner.runOnMainThread(new AdRequestLoader(loader, adView));

            loader.lastLoadTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * An amount of 0 turns off refilling in both createInterstitial and reloadIfNeeded.
     */
    @Override
    public void setEnabled(int index)
    {
        amount=index;
    }

}
