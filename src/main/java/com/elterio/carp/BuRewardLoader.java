/*
 * Loads rewarded videos for one sid through the shared TTAdNative, driving each request from
 * message 10 on a main-looper Handler. handleMessage reads a code id from PrefStore, builds an
 * AdSlot and starts the load. The load listener reports timing, attaches interactionListener and
 * passes a BuRewardAd through state 3. The interaction listener tracks rewardEarned from show to
 * close, then queues the next load. init creates the handler and TTAdNative but queues no load, so
 * loading starts only when scheduleLoad or retryLoad is called after init.
 */
package com.elterio.carp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galvotor.CarpError;
import com.galvotor.buis.TTAdManagerHolder;

public class BuRewardLoader extends RewardAdLoader<RewardAdSource> implements Handler.Callback {

    private static final String TAG = "j";

    /**
     * Shared by all instances, made by the first init.
     */
    protected static TTAdNative adNative;

    /**
     * elapsedRealtime of the latest load request; load results and errors measure their durations
     * from it.
     */
    private long requestStartTime;
    /**
     * Set by video completion and reset when a show starts. It decides the event code on close.
     */
    private boolean rewardEarned = false;

    private Handler handler;

    private TTAdNative.RewardVideoAdListener loadListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public final void onError(int code, String message) {
            LogFormatter.printDebug("Bu onError:".concat(String.valueOf(message)));
            notifyState(4, new CarpError(code, "BuVideo errorCode: ".concat(String.valueOf(code))));
            failLoad();

            // Unlike the AdMob loader, errors also carry the time elapsed since the request.
            long timestampEnd = SystemClock.elapsedRealtime();
            long doneIn = timestampEnd - requestStartTime;
            EventReporter.reportBuve(sid, code, doneIn);
        }

        @Override
        public final void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            LogFormatter.debug(TAG, "onRewardVideoAdLoad");
            long timestampEnd = SystemClock.elapsedRealtime();
            long doneIn = timestampEnd - requestStartTime;
            EventReporter.reportBuve(sid, 200, doneIn);

            // The listener is attached before the ad is handed out, so every show of this ad
            // reports back to this loader.
            ttRewardVideoAd.setRewardAdInteractionListener(interactionListener);
            loadFailCount = 0;
            notifyState(3, new BuRewardAd(ttRewardVideoAd));
        }

        @Override
        public final void onRewardVideoCached() {
        }
    };

    private TTRewardVideoAd.RewardAdInteractionListener interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public final void onAdShow() {
            // Reset at each show so an earlier completion cannot count for this one.
            rewardEarned = false;
            LogFormatter.debug(TAG, "onAdShow");
            EventReporter.reportBuv(context, sid, 1);
            notifyState(1, null);
        }

        @Override
        public final void onAdVideoBarClick() {
        }

        @Override
        public final void onAdClose() {
            LogFormatter.debug(TAG, "onAdClose");
            // 2 when the video completed during this show, 3 otherwise.
            EventReporter.reportBuv(context, sid, (rewardEarned ? 2 : 3));
            notifyState(7, null);
            // Queues the next load 500 ms after close, so a fresh ad is prepared.
            scheduleLoad(500);
        }

        @Override
        public final void onVideoComplete() {
            // Completing the video is what counts as the reward here; onRewardVerify does nothing.
            rewardEarned = true;
            LogFormatter.debug(TAG, "onVideoComplete");
            notifyState(5, null);
        }

        @Override
        public final void onVideoError() {
            LogFormatter.debug(TAG, "onVideoError");
        }

        @Override
        public final void onRewardVerify(boolean b, int i, String s) {
        }

        @Override
        public final void onSkippedVideo() {
        }
    };

    @Override
    public final int getType() {
        return 1;
    }

    public BuRewardLoader(Context context, int sid) {
        super(context, sid, "buv");
    }

    @Override
    public final void scheduleLoad(long delay) {
        // handler is created in init, so a call before init throws NullPointerException.
        handler.sendEmptyMessageDelayed(10, delay);
    }

    @Override
    public final void init(Context context, AdConfig adConfig) {
        if (initialized) {
            return;
        }
        handler = new Handler(Looper.getMainLooper(), this);
        // Static and shared: only the first init across all instances creates it.
        if (adNative == null) {
            adNative = TTAdManagerHolder.get().createAdNative(context);
        }
        initialized = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 10) {
            // Drops queued load messages, so repeated schedules collapse into one request.
            handler.removeMessages(10);
            // With no network the load is marked failed and nothing is queued here.
            if (!NetworkChecker.isNetworkAvailable(context)) {
                failLoad();
                return false;
            }

            // For sid 7 the key is "buid7". If it is missing or empty, no request is made and no
            // retry is queued.
            String cachedId = PrefStore.getString("buid".concat(String.valueOf(sid)), null);
            if (!TextUtils.isEmpty(cachedId)) {
                AdSlot adSlot = new AdSlot.Builder().setCodeId(cachedId).setSupportDeepLink(true).setUserID("user123")
                        .setOrientation(1)
                        .build();
                adNative.loadRewardVideoAd(adSlot, loadListener);
                requestStartTime = SystemClock.elapsedRealtime();
            }
        }
        return false;
    }

    @Override
    public final void retryLoad() {
        scheduleLoad(500);
    }
}
