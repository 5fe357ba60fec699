/*
 * Tracks one IronSource placement as a reward-ad loader, relying on IronSourceManager to
 * initialize the SDK and forward callbacks to listener. A load does not fetch: handleMessage
 * checks the last availability flag together with the SDK's live check and, if both hold, emits
 * state 3 with an IronSourceShowable. The listener updates state across open, reward, end and
 * close. It reports timing and reward results and emits states 1, 4, 5, 6 and 7. rewardEarned
 * ensures state 5 is sent once per show, and retryPending keeps the ended and closed callbacks
 * from both scheduling a recheck.
 */
package com.elterio.carp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.galvotor.CarpError;
import com.galvotor.proguard.ActivityMonitor;

public class IronSourceRewardedAdapter extends RewardAdLoader<RewardAdSource> implements Handler.Callback {

    private final String placementId;
    private Handler handler;

    private long adOpenTime = -1;
    private volatile boolean rewardEarned = false;
    private boolean adShown = false;
    private Bundle rewardExtras = null;
    /**
     * Mirrors the last availability callback; loads require it together with the SDK's own check.
     */
    private Boolean available = false;
    /**
     * Ensures the 200 load report is sent once per available period; it resets when an ad opens.
     */
    private Boolean placementLoaded = false;
    /**
     * Set once a post-show recheck is queued and cleared on open or start, so one show schedules
     * at most one recheck.
     */
    private Boolean retryPending = false;

    public IronSourceRewardedAdapter(Context context, int sid) {

        super(context, sid, "ironsource");
        // Read per slot, for example "ironsource_id3" for sid 3. A null or empty id leaves this
        // adapter unregistered in IronSourceManager.
        placementId = PrefStore.getString("ironsource_id" + sid, null);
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
        // With no current activity, init returns without marking initialized or creating the
        // handler, so a later init can try again.
        if (ActivityMonitor.getInstance().getCurrentActivity() == null) {
            return;
        }
        IronSourceManager.register(this, placementId);
        handler = new Handler(Looper.getMainLooper(), this);
        initialized = true;
    }

    @Override
    public boolean handleMessage(final Message msg) {

        switch (msg.what) {
            case 10:

                handler.removeMessages(10);
                // Both the callback-driven flag and the live SDK check must be true before a
                // showable is offered.
                if (available && IronSource.isRewardedVideoAvailable()) {
                    if (!placementLoaded) {
                        EventReporter.reportIse(context, sid, 200);
                        placementLoaded = true;
                    }
                    // ad loaded
                    notifyState(3, new IronSourceShowable(placementId));
                } else {
                    EventReporter.reportIse(context, sid, -2);
                }
                break;
        }
        return false;
    }


    @Override
    public final void retryLoad() {

        // Retries check availability immediately, because a check involves no network request from
        // this class.
        scheduleLoad(0);
    }

    RewardedVideoListener listener = new RewardedVideoListener() {

        @Override
        public final void onRewardedVideoAdOpened() {

            // Recorded so onRewardedVideoAdClosed can compute how long the ad stayed open.
            adOpenTime = SystemClock.elapsedRealtime();
            showing = true;
            EventReporter.reportIronsource(context, sid, 1);
            // ad shown
            notifyState(1, null);
            adShown = true;
            // Cleared so the next successful check reports a fresh load.
            placementLoaded = false;
            retryPending = false;
        }

        @Override
        public final void onRewardedVideoAvailabilityChanged(boolean b) {

            available = b;
            if (b) {
                EventReporter.reportIse(context, sid, 200);
                placementLoaded = true;
                // ad loaded
                notifyState(3, new IronSourceShowable(placementId));
            } else {
                EventReporter.reportIse(context, sid, -1);
            }
        }

        @Override
        public final void onRewardedVideoAdStarted() {

            retryPending = false;
        }

        @Override
        public final void onRewardedVideoAdClosed() {

            long showDuration = -1;
            // Duration is computed only when an open was seen: opened at 10 000 ms and closed at
            // 40 000 ms gives 30 000; otherwise it is -1.
            if (adOpenTime > 0) {
                showDuration = SystemClock.elapsedRealtime() - adOpenTime;
            }
            adOpenTime = -1;
            showing = false;
            // Reported before the reset below, so it reflects this show's reward result.
            EventReporter.reportIronsourceTimedShow(context, sid, rewardEarned, showDuration);
            rewardEarned = false;
            adShown = false;
            rewardExtras = null;
            // ad closed
            notifyState(7, null);
            // If onRewardedVideoAdEnded already queued a recheck, closing does not queue a second
            // one.
            if (!retryPending) {
                scheduleLoad(500);
                retryPending = true;
            }
        }

        @Override
        public final void onRewardedVideoAdEnded() {

            // The end of the video counts as a reward even if onRewardedVideoAdRewarded never
            // arrives; whichever comes first sends state 5, and only that one.
            if (!rewardEarned) {
                rewardEarned = true;
                // ad rewarded
                notifyState(5, null);
            }
            if (!retryPending) {
                scheduleLoad(500);
                retryPending = true;
            }
        }

        @Override
        public final void onRewardedVideoAdRewarded(Placement placement) {

            if (!rewardEarned) {
                rewardEarned = true;
                // ad rewarded
                notifyState(5, null);
            }
        }

        @Override
        public final void onRewardedVideoAdClicked(Placement placement) {

            EventReporter.reportTimeCheck(context, "ironsource", sid);
            // Exceptions from the host callback are caught so that state 6 below is still sent.
            if (VideoSdkCore.callback != null) {
                try {
                    VideoSdkCore.callback.onClick(sid, "ironsource");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // ad clicked
            notifyState(6, null);
        }

        @Override
        public final void onRewardedVideoAdShowFailed(IronSourceError error) {

            // ad error
            notifyState(4, new CarpError(error.getErrorCode(), error.getErrorMessage()));
        }
    };
}
