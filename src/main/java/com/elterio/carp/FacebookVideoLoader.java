/*
 * Drives one Facebook RewardedVideoAd per sid on its own handler thread. Message 10 builds the ad
 * from the stored placement id if needed and calls loadAd. The SDK listener turns load, error,
 * impression, completion, click and close into notifyState calls and reports. After an impression,
 * the shown ad moves to loadedAd and a new load is scheduled 8 s later. Closing destroys loadedAd.
 */
package com.elterio.carp;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.galvotor.CarpError;

/**
 * Loads Facebook rewarded video ads for one sid. init must run before scheduleLoad or
 * requestLoad, because the handler is created there.
 */
public class FacebookVideoLoader extends RewardAdLoader<RewardAdSource> implements Handler.Callback {
    private static final String TAG = "o";
    private Handler handler;

    /**
     * loadedAd is set on impression and destroyed on close. loadingAd is then made anew for the
     * next load.
     */
    private RewardedVideoAd loadedAd;
    private RewardedVideoAd loadingAd; //加载状态的广告

    private long loadStartTime;
    /**
     * rewarded is reported on close and then reset. It becomes true only when completion follows a
     * logged impression.
     */
    private boolean rewarded = false;
    private boolean impressionLogged = false;

    private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public final void onAdClicked(Ad ad) {
            EventReporter.reportTimeCheck(context, "facebook", sid);
            if (VideoSdkCore.callback != null) {
                try {
                    VideoSdkCore.callback.onClick(sid, "facebook");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            notifyState(6, null);
        }

        @Override
        public final void onAdLoaded(Ad ad) {
            // A successful load resets the inherited failure counter.
            loadFailCount = 0;
            if (ad instanceof RewardedVideoAd) {
                RewardedVideoAd adObj = (RewardedVideoAd) ad;
                long duration = SystemClock.elapsedRealtime() - loadStartTime;

                // Only RewardedVideoAd instances are notified and timed from loadStartTime.
                notifyState(3, new FacebookRewardedAd(adObj));

                EventReporter.reportFbVideo(sid, 200, duration);
            }
        }

        @Override
        public final void onError(Ad ad, AdError error) {
            notifyState(4, new CarpError(error.getErrorCode(), "Facebook msg: " + error.getErrorMessage()));
            failLoad();

            EventReporter.reportFbVideo(sid, error.getErrorCode(), -1);
        }

        @Override
        public final void onLoggingImpression(Ad ad) {
            notifyState(1, null);
            if (ad instanceof RewardedVideoAd) {
                loadedAd = (RewardedVideoAd) ad;
                // Clearing loadingAd makes the next message 10 build a fresh ad instead of
                // reloading the one being shown.
                loadingAd = null;
                rewarded = false;
                impressionLogged = true;
            }

            scheduleLoad(8000);
            EventReporter.reportFacebook(context, sid, 1);
        }

        @Override
        public final void onRewardedVideoClosed() {
            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }

            EventReporter.reportFacebookShow(context, sid, rewarded);
            rewarded = false;
            notifyState(7, null);
        }

        @Override
        public final void onRewardedVideoCompleted() {
            notifyState(5, null);
            // impressionLogged is consumed here, so only the first completion after an impression
            // sets rewarded.
            if (impressionLogged) {
                rewarded = true;

                impressionLogged = false;
            } else {
                // A completion with no logged impression schedules a reload in 0.5 s.
                scheduleLoad(500);
            }
        }
    };


    public FacebookVideoLoader(Context context, int sid) {
        super(context, sid, "facebook");
    }

    @Override
    public final int getRetryLimit() {
        return 1;
    }

    @Override
    public final void scheduleLoad(long delay) {
        // handler is created only in init, so this requires init to have run.
        handler.sendEmptyMessageDelayed(10, delay);
    }

    @Override
    public final void init(Context context, AdConfig adConfig) {
        // Runs once. It starts the thread and the first load at once.
        if (initialized) {
            return;
        }
        HandlerThread ht = new HandlerThread("fbVideo:" + sid);
        ht.start();
        handler = new Handler(ht.getLooper(), this);
        scheduleLoad(0);
        initialized = true;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 10:
                //加载video
                handler.removeMessages(10);
                // With no network, failLoad is called and no retry is posted from here.
                if (!NetworkChecker.isNetworkAvailable(context)) {
                    failLoad();
                    return false;
                }
                // An existing loadingAd is reused, and loadAd is called on it again.
                if (loadingAd == null) {
                    String placementId = PrefStore.getString("fbid" + sid, null);
                    // With no placement id stored under "fbid" plus the sid, no load is made.
                    if (TextUtils.isEmpty(placementId)) {
                        return false;
                    }

                    loadingAd = new RewardedVideoAd(context, placementId);
                    loadingAd.setAdListener(adListener);

                }
                loadingAd.loadAd();
                // Read by onAdLoaded to report the load duration.
                loadStartTime = SystemClock.elapsedRealtime();
            default:
                return false;
        }
    }

    @Override
    public final void requestLoad() {
        // Requests are delayed by 3 s.
        scheduleLoad(3000);
    }
}
