/*
 * Loads AppLovin rewarded videos on the main thread and reports each lifecycle step through
 * notifyState. init initializes the SDK and creates the handler, so init must run before
 * scheduleLoad. scheduleLoad posts message 10; handleMessage then checks the network, creates an
 * interstitial for the configured zone or the default one, and preloads it with loadListener. On
 * success the interstitial and the four listeners move into a new AppLovinAdWrapper, and this
 * loader drops its reference. The playback, display and click listeners stay attached to that
 * shown ad. They emit states 1, 5, 6 and 7 and schedule the next load after playback ends or the
 * ad is hidden.
 */
package com.elterio.carp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.galvotor.CarpError;

import java.util.Map;

public class AppLovinRewardedAdapter extends RewardAdLoader<RewardAdSource> implements Handler.Callback {

    /**
     * Holds only the interstitial of the preload in flight; it is handed off and nulled in
     * adReceived.
     */
    private AppLovinIncentivizedInterstitial interstitial;
    private Handler handler;
    /**
     * Set when a preload starts so adReceived can report load latency in milliseconds.
     */
    private long loadStartTime;
    /**
     * Set only by a fully watched playback; it is cleared when an ad is displayed and again after
     * it is hidden and reported.
     */
    private boolean rewardEarned = false;
    /**
     * Guards the reward so that playback-ended counts only if videoPlaybackBegan was seen for the
     * same show.
     */
    private boolean videoStarted = false;
    private Bundle rewardExtras;

    public AppLovinRewardedAdapter(Context context, int sid) {

        super(context, sid, "applovinvideo");
    }

    @Override
    public final int getType() {

        return 1;
    }

    @Override
    public final void scheduleLoad(long delayMs) {

        // message 10 triggers a load in handleMessage
        handler.sendEmptyMessageDelayed(10, delayMs);
    }

    @Override
    public final void init(Context context, AdConfig config) {

        if (initialized) {
            return;
        }
        AppLovinSdk.initializeSdk(context);
        // Bound to the main looper, so every load runs on the UI thread regardless of which thread
        // scheduled it.
        handler = new Handler(Looper.getMainLooper(), this);
        initialized = true;
    }

    @Override
    public boolean handleMessage(final Message msg) {

        switch (msg.what) {
            case 10:

                handler.removeMessages(10);

                // Without a network no preload is attempted; failLoad handles the failure path
                // instead.
                if (!NetworkChecker.isNetworkAvailable(context)) {
                    failLoad();
                    return false;
                }

                AppLovinIncentivizedInterstitial interstitial;
                // The key is per slot: sid 3 reads "applovin_zone_id3". A missing or empty value
                // falls back to the SDK's default incentivized interstitial.
                String zoneId = PrefStore.getString("applovin_zone_id" + sid, null);
                if (TextUtils.isEmpty(zoneId)) {
                    interstitial = AppLovinIncentivizedInterstitial.create(context);
                } else {
                    interstitial = AppLovinIncentivizedInterstitial.create(zoneId,
                            AppLovinSdk.getInstance(context));
                }

                interstitial.preload(loadListener);
                this.interstitial = interstitial;
                // Timestamp taken after preload is requested; adReceived subtracts it to get
                // latency.
                loadStartTime = SystemClock.elapsedRealtime();
                break;
        }
        return false;
    }

    private final AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {

        @Override
        public final void userDeclinedToViewAd(final AppLovinAd ad) {
        }

        @Override
        public final void userOverQuota(final AppLovinAd ad, final Map<String, String> params) {
        }

        @Override
        public final void userRewardRejected(final AppLovinAd ad, final Map<String, String> params) {
        }

        @Override
        public final void userRewardVerified(final AppLovinAd ad, Map<String, String> params) {

            // Null or empty params leave any earlier extras untouched; entries with a null key are
            // skipped because the Bundle is keyed by string.
            if (params != null && !params.isEmpty()) {
                rewardExtras = new Bundle();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null) {
                        rewardExtras.putString(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        @Override
        public final void validationRequestFailed(final AppLovinAd ad, final int reason) {
        }
    };

    private final AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {

        @Override
        public final void videoPlaybackBegan(final AppLovinAd ad) {

            // ad shown
            notifyState(1, null);
            videoStarted = true;
            EventReporter.reportApplovinVideo(context, sid, 1);
        }

        @Override
        public final void videoPlaybackEnded(final AppLovinAd ad, double percentViewed,
                                             boolean fullyWatched) {

            // A reward needs both a seen start and a full watch; partial views only trigger the
            // reload below.
            if (videoStarted && fullyWatched) {
                rewardEarned = true;
                // ad rewarded
                notifyState(5, null);
            }
            // The next ad is queued 1.5 s after playback ends, whether or not the reward was
            // earned.
            scheduleLoad(1500);
        }
    };

    private final AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {

        @Override
        public final void adDisplayed(final AppLovinAd ad) {

            rewardEarned = false;
        }

        @Override
        public final void adHidden(final AppLovinAd ad) {

            // rewardEarned is reported before it is reset below, so the event reflects this show.
            EventReporter.reportApplovinVideoShow(context, sid, rewardEarned);
            // ad closed
            notifyState(7, null);
            rewardEarned = false;
            videoStarted = false;
            rewardExtras = null;
            // Reloads 500 ms after close; the removeMessages in handleMessage merges this with the
            // 1500 ms request from playback end.
            scheduleLoad(500);
        }
    };

    private final AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {

        @Override
        public final void adClicked(final AppLovinAd ad) {

            // ad clicked
            notifyState(6, null);
            EventReporter.reportTimeCheck(context, "applovinvideo", sid);

            // Any exception from the host callback is caught so it does not propagate back into
            // the SDK's click dispatch.
            if (VideoSdkCore.callback != null) {
                try {
                    VideoSdkCore.callback.onClick(sid, "applovinvideo");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {

        @Override
        public final void adReceived(AppLovinAd ad) {

            // A success resets the shared failure counter kept by the superclass.
            loadFailCount = 0;
            long latency = SystemClock.elapsedRealtime() - loadStartTime;
            // ad loaded
            notifyState(3, new AppLovinAdWrapper(interstitial, rewardListener, videoPlaybackListener, displayListener, clickListener));
            EventReporter.reportAplve(sid, 200, latency);
            // Cleared so the next load creates a fresh interstitial and the wrapper is the only
            // holder of this one.
            interstitial = null;
        }

        @Override
        public final void failedToReceiveAd(int error) {

            // ad error
            notifyState(4, new CarpError(error, "AppLovin errorCode: " + error));
            failLoad();
            // Failures are reported with the SDK error code and a latency of -1.
            EventReporter.reportAplve(sid, error, -1L);
        }
    };

    @Override
    public final void retryLoad() {

        // Retries wait 3 s, longer than the post-show reload delays.
        scheduleLoad(3000);
    }
}
