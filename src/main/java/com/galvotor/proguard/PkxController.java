/*
 * Delivers one native ad per load request to NativeDataListener, using a background HandlerThread.
 * load reports an ad at once when the fill queue already holds one. Otherwise it posts message
 * 100, whose handler polls the queue every 10 ms until an ad is ready, the queue fails, the
 * per-pid timeout passes, or destroy sets stopped. While polling, it starts a reload whenever the
 * queue is neither loading nor already requested.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.galvotor.CarpError;
import com.galvotor.IPkxController;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;

/**
 * Native广告管理类
 */
public class PkxController implements Handler.Callback, IPkxController {

    private static final String TAG = PkxController.class.getSimpleName();

    public Context context;
    /**
     * Every success and failure is reported through this sink, both from load on the caller's
     * thread and from the polling loop on the background thread.
     */
    public AdLoadCallback resultSink = new NativeDataListener(this);
    public HandlerThread thread;
    public Handler handler;
    public NativeCacheLoader fillQueue;
    public volatile boolean stopped;
    public int pid;
    public PkxDataCallBack callback;

    public PkxController(Context context, int pid) {
        this.context = context;
        this.pid = pid;
        fillQueue = new NativeCacheLoader(this.context, this.pid, -1L);

        // A dedicated background-priority thread, so the polling loop's sleeps never block the
        // caller of load.
        thread = new HandlerThread("sfRequest", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    public static PkxDataCallBack getCallback(PkxController controller) {
        return controller.callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            // Drops any further queued 100 messages, so repeated load calls while one poll is
            // pending run a single loop.
            handler.removeMessages(100);
            long start = SystemClock.elapsedRealtime();
            // stopped is volatile, so destroy called from another thread ends the loop at the next
            // 10 ms check.
            while (!stopped) {
                SystemClock.sleep(10);
                // The timeout is reread on every pass. With a timeout of 3000 ms, the loop runs
                // about 300 times before it reports TIME_OUT_ZC_ERROR.
                if (SystemClock.elapsedRealtime() - start > PrefsManager.getInstance(context).getTimeout(pid)) {
                    resultSink.onAdFailed(EmptyResultHolder.EMPTY, CarpError.TIME_OUT_ZC_ERROR);
                    break;
                }

                // A failed fill queue is also reported as TIME_OUT_ZC_ERROR, so a caller cannot
                // tell it apart from a real timeout.
                if (fillQueue.failed) {
                    resultSink.onAdFailed(EmptyResultHolder.EMPTY, CarpError.TIME_OUT_ZC_ERROR);
                    break;
                }

                // If createInterstitial returns null despite a positive count, the loop keeps
                // polling until the timeout.
                if (fillQueue.isAdReady() > 0) {
                    Native ad = fillQueue.createInterstitial();
                    if (ad != null) {
                        resultSink.onNativeAd(ad);
                        break;
                    }
                } else if (!fillQueue.loading && !fillQueue.requested) {
                    fillQueue.reloadIfNeeded();
                }
            }
        }
        // Returning false marks the message as unhandled, which has no further effect on a Handler
        // built with this callback.
        return false;
    }

    @Override
    public void destroy() {
        // Ends a running wait loop within about 10 ms without reporting any result, then the
        // controller's thread.
        stopped = true;
        if (fillQueue != null) {
            fillQueue.unregisterReceiver();
        }
        thread.quit();
    }

    @Override
    public void clearCache() {
        //清楚缓存列表
        if (fillQueue != null) {
            fillQueue.clearAd();
        }
    }

    @Override
    public void fill() {
        //装填
        if (fillQueue != null) {
            fillQueue.reloadIfNeeded();
        }
    }

    @Override
    public void setPriority(String[] array) {
    }

    @Override
    public void load() {
        // Without a network connection, the failure is reported immediately on the calling thread
        // and nothing is queued.
        if (!AppUtils.isNetworkAvailable(context)) {
            resultSink.onAdFailed(EmptyResultHolder.EMPTY, CarpError.NETWORK_ZC_ERROR);
            return;
        }
        // A previous destroy leaves stopped true, which would end the new polling loop at once, so
        // it is reset before polling.
        stopped = false;
        int len = fillQueue.isAdReady();
        // Zero ads ready starts the background poll. A positive count is served synchronously. Any
        // negative count falls through, and nothing is reported.
        if (len == 0) {
            fillQueue.requested = false;
            handler.sendEmptyMessage(100);
        } else if (len > 0) {
            Native ad = fillQueue.createInterstitial();
            if (ad != null) {
                resultSink.onNativeAd(ad);
            }
        }
    }
}
