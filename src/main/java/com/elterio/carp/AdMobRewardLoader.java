/*
 * Loads AdMob rewarded ads for one sid through AdMobRewardedManager, driving each request from
 * message 10 on a main-looper Handler. handleMessage checks the network, reads a unit id from
 * PrefStore on first use, registers the two callbacks once, then requests the next unit id in
 * rotation. The load callback reports state 4 or 3 through notifyState and sends one timing event,
 * whose reporter is picked by the shared AdMobRewardedManager.adapterName. The show callback keeps
 * three flags across opened, reward and close, then queues the next load. init must run before
 * scheduleLoad, because init creates the handler.
 */
package com.elterio.carp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.galvotor.CarpError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

public class AdMobRewardLoader extends RewardAdLoader<RewardAdSource> implements Handler.Callback {

    private static final String TAG = "h";

    /**
     * Counts load requests. handleMessage takes it modulo the unit-id count, so successive loads
     * rotate through adUnitIds.
     */
    private int adIndex;
    /**
     * Filled only while empty, from one PrefStore value, so in practice it holds at most one id.
     */
    private List<String> adUnitIds = new ArrayList<>();

    /**
     * elapsedRealtime of the latest load request; both the load result and the close event measure
     * their durations from it.
     */
    private long requestStartTime;
    private Handler handler;

    /**
     * adShowing and rewardPending are set when the ad opens. rewardEarned records whether a reward
     * arrived before close.
     */
    private boolean rewardEarned = false, adShowing = false, rewardPending = false;

    private RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public final void onRewardedAdFailedToLoad(int errorCode) {
            notifyState(4, new CarpError(errorCode, "AdMob errorCode: ".concat(String.valueOf(errorCode))));
            failLoad();

            // Any adapter name other than the four listed, the plain AdMob case included, falls
            // through to the raw "amve" JSON event.
            String adapter = AdMobRewardedManager.adapterName;
            if (adapter.equals("ApplovinAdapter")) {
                // A failed load has no duration, so -1 goes in the timing slot.
                EventReporter.reportAplve(sid, errorCode, -1L);
            } else if (adapter.equals("FacebookAdapter")) {
                EventReporter.reportFbVideo(sid, errorCode, -1L);
            } else if (adapter.equals("IronSourceRewardedAdapter")) {
                EventReporter.reportIse(context, sid, errorCode);
            } else if (adapter.equals("UnityAdapter")) {
                EventReporter.reportUte(context, sid, errorCode);
            } else {
                try {
                    // Failure to build the JSON only drops this event; the load failure has
                    // already been reported above.
                    String json = new JSONStringer().object().key("key").value("amve").key("sid").value(sid).key("co").value(errorCode).key("tsi").value(-1L).key("ts").value(System.currentTimeMillis()).endObject().toString();
                    EventReporter.sendRaw(VideoSdkCore.appContext, json);
                } catch (JSONException ignore) {
                }
            }
        }

        @Override
        public final void onRewardedAdLoaded() {
            // A successful load clears the failure count kept by RewardAdLoader.
            loadFailCount = 0;
            // elapsedRealtime is monotonic: a request at 10000 ms that loads at 12500 ms gives
            // doneIn 2500.
            long timestampEnd = SystemClock.elapsedRealtime();
            long doneIn = timestampEnd - requestStartTime;
            notifyState(3, new AdMobRewardAd());

            String adapter = AdMobRewardedManager.adapterName;
            if (adapter.equals("ApplovinAdapter")) {
                // 200 fills the slot that holds the error code on failure, so it marks success.
                EventReporter.reportAplve(sid, 200, doneIn);
            } else if (adapter.equals("FacebookAdapter")) {
                EventReporter.reportFbVideo(sid, 200, doneIn);
            } else if (adapter.equals("IronSourceRewardedAdapter")) {
                EventReporter.reportIse(context, sid, 200);
            } else if (adapter.equals("UnityAdapter")) {
                EventReporter.reportUte(context, sid, 200);
            } else {
                try {
                    String json = new JSONStringer().object().key("key").value("amve").key("sid").value(sid).key("co").value(200).key("tsi").value(doneIn).key("ts").value(System.currentTimeMillis()).endObject().toString();
                    EventReporter.sendRaw(VideoSdkCore.appContext, json);
                } catch (JSONException ignore) {
                }
            }
        }
    };

    RewardedAdCallback showCallback = new RewardedAdCallback() {

        @Override
        public final void onRewardedAdClosed() {
            notifyState(7, null);
            long timestampEnd = SystemClock.elapsedRealtime();

            String adapter = AdMobRewardedManager.adapterName;
            // Measured from the load request, not from opening, so this includes load time and any
            // wait before the show.
            long doneIn = timestampEnd - requestStartTime;
            if (adapter.equals("ApplovinAdapter")) {
                EventReporter.reportApplovinVideoShow(context, sid, rewardEarned);
            } else if (adapter.equals("FacebookAdapter")) {
                EventReporter.reportFacebookShow(context, sid, rewardEarned);
            } else if (adapter.equals("IronSourceRewardedAdapter")) {
                EventReporter.reportIronsourceTimedShow(context, sid, rewardEarned, doneIn);
            } else if (adapter.equals("UnityAdapter")) {
                EventReporter.reportUnityShow(context, sid, rewardEarned, doneIn);
            } else {
                // 2 means a reward was earned before close, 3 means none was; BuRewardLoader uses
                // the same pair.
                EventReporter.reportAdmobv(context, sid, rewardEarned ? 2 : 3);
            }

            // Clearing all three flags lets the next opened callback start a fresh show, and the
            // 500 ms load prepares the next ad.
            rewardEarned = false;
            adShowing = false;
            rewardPending = false;
            scheduleLoad(500);
        }

        @Override
        public final void onRewardedAdFailedToShow(int errorCode) {
            notifyState(2, errorCode);
            // A failure after opening sets rewardEarned and clears adShowing. A failure before
            // opening schedules a reload instead.
            if (adShowing) {
                rewardEarned = true;
                adShowing = false;
            } else {
                scheduleLoad(500);
            }
        }

        @Override
        public final void onRewardedAdOpened() {
            // The opened callback may arrive more than once for the same show
            if (!adShowing || !rewardPending) {
                adShowing = true;
                rewardPending = true;
                rewardEarned = false;
                notifyState(1, null);

                String adapter = AdMobRewardedManager.adapterName;
                if (adapter.equals("ApplovinAdapter")) {
                    EventReporter.reportApplovinVideo(context, sid, 1);
                } else if (adapter.equals("FacebookAdapter")) {
                    EventReporter.reportFacebook(context, sid, 1);
                } else if (adapter.equals("IronSourceRewardedAdapter")) {
                    EventReporter.reportIronsource(context, sid, 1);
                } else if (adapter.equals("UnityAdapter")) {
                    EventReporter.reportUnityDefault(context, sid, 1);
                } else {
                    EventReporter.reportAdmobv(context, sid, 1);
                }
            }
        }

        @Override
        public final void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            notifyState(5, null);
            // A reward counts only after an opened callback has set rewardPending. A reward
            // without one schedules a reload instead.
            if (rewardPending) {
                rewardEarned = true;
                rewardPending = false;
            } else {
                scheduleLoad(500);
            }
        }
    };

    /**
     * Makes the callbacks register once per loader, on the first load attempt that has a unit id.
     */
    private boolean listenersRegistered = false;

    public AdMobRewardLoader(Context context, int sid) {
        super(context, sid, "admobv");
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final void scheduleLoad(long delay) {
        // handler is created in init, so a call before init throws NullPointerException.
        handler.sendEmptyMessageDelayed(10, delay);
    }

    @Override
    public final void init(Context context, final AdConfig adConfig) {
        if (initialized) {
            return;
        }
        // Main looper, so handleMessage and every load request run on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
        scheduleLoad(0);

        initialized = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 10) {
            // Drops queued load messages, so several scheduled loads collapse into this one
            // request.
            handler.removeMessages(10);
            if (!NetworkChecker.isNetworkAvailable(context)) {
                // With no network the load is marked failed and no new load is queued here.
                failLoad();
                return false;
            }

            if (adUnitIds.isEmpty()) {
                // For sid 7 the key is "amid7". If it is missing or empty, the method returns
                // without loading or retrying.
                String unitId = PrefStore.getString("amid".concat(String.valueOf(sid)), null);
                if (!TextUtils.isEmpty(unitId)) {
                    adUnitIds.add(unitId);
                } else {
                    return false;
                }
            }

            if (!listenersRegistered) {
                AdMobRewardedManager.setLoadCallback(sid, loadCallback);
                AdMobRewardedManager.setShowCallback(sid, showCallback);
                listenersRegistered = true;
            }
            // Post-increment: the first request uses index 0, and with one id every request uses
            // that id.
            int curIndex = adIndex++;
            AdMobRewardedManager.loadAd(adUnitIds.get(curIndex % adUnitIds.size()), sid);
            requestStartTime = SystemClock.elapsedRealtime();
        }
        return false;
    }

    @Override
    public final void retryLoad() {
        scheduleLoad(500);
    }
}
