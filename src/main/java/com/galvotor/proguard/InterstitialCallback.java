/*
 * Receives IronSource interstitial events for one IronSourceInterstitialAdapter and turns them
 * into adapter state, event reports and callbacks. A load result clears loading and reports its
 * code with the time elapsed since the adapter's start time. It then passes the result to the
 * adapter's fail listener. Successful and failed loads also tell adapter.listener whether the isis
 * source loaded. The IsisNative built on success is kept in ad, and later click, close and show
 * events act on it.
 */
package com.galvotor.proguard;

import android.os.SystemClock;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.galvotor.CarpError;

/**
 * iron source 广告回调
 */
public class InterstitialCallback implements InterstitialListener {

    public final IronSourceInterstitialAdapter interstitalAdapter;
    /**
     * Null until the first successful load. Click, close and show events skip their ad calls while
     * it is null.
     */
    public IsisNative ad;

    public InterstitialCallback(IronSourceInterstitialAdapter ironSourceInterstitialAdapter) {
        this.interstitalAdapter = ironSourceInterstitialAdapter;
        this.ad = null;
    }


    @Override
    public void onInterstitialAdReady() {
        // loading is cleared before the readiness check, so both branches end the load.
        interstitalAdapter.loading = false;

        // A ready event with no ready interstitial reports 2001 and hands 3001 to the fail
        // listener. In this case adapter.listener is not notified.
        if (!IronSource.isInterstitialReady()) {
            BehaviorReporter.reportIsiseEvent(interstitalAdapter.context,
                    interstitalAdapter.sid, 2001,
                    SystemClock.elapsedRealtime() - IronSourceInterstitialAdapter.getStartTime(interstitalAdapter));
            IronSourceInterstitialAdapter.getFailListener(interstitalAdapter)
                    .onFail(3001, CarpError.UNKNOW_ZC_ERROR.getErrorMessage());
        } else {
            // Each success builds a new IsisNative with the adapter's current key, the one
            // AdHandler may have rotated. It replaces the ad used by later events.
            ad = new IsisNative(interstitalAdapter.context,
                    interstitalAdapter.sid,
                    IronSourceInterstitialAdapter.getCurrentKey(interstitalAdapter));
            // The reference is copied now, so a later change to adapter.dataCallBack does not
            // reach this ad.
            ad.callback = interstitalAdapter.dataCallBack;
            IronSourceInterstitialAdapter.getFailListener(interstitalAdapter).onSuccess(200, ad);
            BehaviorReporter.reportIsiseEvent(interstitalAdapter.context,
                    interstitalAdapter.sid, 200,
                    SystemClock.elapsedRealtime() - IronSourceInterstitialAdapter.getStartTime(interstitalAdapter));
            // Removes any pending message 3, so no onSourceTimedOut notice follows a success.
            IronSourceInterstitialAdapter.getUiHandler(interstitalAdapter).removeMessages(3);
            if (interstitalAdapter.listener != null) {
                interstitalAdapter.listener
                        .onSourceLoaded("isis", interstitalAdapter.loadPending);
            }
        }

    }

    @Override
    public void onInterstitialAdLoadFailed(final IronSourceError error) {
        interstitalAdapter.loading = false;
        BehaviorReporter.reportIsiseEvent(interstitalAdapter.context,
                interstitalAdapter.sid,
                error.getErrorCode(),
                SystemClock.elapsedRealtime() - IronSourceInterstitialAdapter.getStartTime(interstitalAdapter));
        IronSourceInterstitialAdapter.getFailListener(interstitalAdapter)
                .onFail(error.getErrorCode(), error.getErrorMessage());
        if (interstitalAdapter.listener != null) {
            interstitalAdapter.listener
                    .onSourceFailed("isis", interstitalAdapter.loadPending);
        }
    }

    @Override
    public void onInterstitialAdClicked() {
        if (ad != null) ad.onClick();
    }

    @Override
    public void onInterstitialAdOpened() {
    }


    @Override
    public void onInterstitialAdClosed() {
        if (ad != null) ad.onDismiss(); // 必须加判空
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        StatsReporter.reportShowEnd(interstitalAdapter.context,
                interstitalAdapter.sid,
                "667");
        if (ad != null && ad.callback != null) {
            ad.callback.onDisplayed();
        }
    }

    @Override
    public void onInterstitialAdShowFailed(final IronSourceError ironSourceError) {
        // The error code is appended to the string, so error 520 gives "668520".
        StatsReporter.reportShowEnd(interstitalAdapter.context,
                interstitalAdapter.sid,
                "668" + ironSourceError.getErrorCode());
    }


}
