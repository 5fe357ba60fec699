/*
 * Initializes the IronSource SDK once and routes its single process-wide rewarded-video listener
 * to the per-placement IronSourceRewardedAdapter instances. register lazily initializes the SDK on
 * the first call that finds an app key and a current activity, then stores the adapter under its
 * placement id. Callbacks that carry a Placement route by its name. Callbacks without one route by
 * currentPlacement, which IronSourceShowable.show sets just before showing. When no adapter
 * matches, the callback is broadcast to every registered adapter. Availability changes and show
 * failures are always broadcast.
 */
package com.elterio.carp;

import android.text.TextUtils;

import com.galvotor.proguard.ActivityMonitor;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

public class IronSourceManager {

    /**
     * Becomes true only after IronSource.init and the listener registration have both run.
     */
    private static boolean initialized;
    /**
     * Written by IronSourceShowable.show and never cleared here, so callbacks without a placement
     * keep going to the last shown placement until another show.
     */
    private static String currentPlacement;
    /**
     * One adapter per placement id; registering the same id again replaces the earlier adapter.
     */
    private static Map<String, IronSourceRewardedAdapter> instances = new HashMap<>();

    private static RewardedVideoListener listener = new RewardedVideoListener() {

        @Override
        public final void onRewardedVideoAvailabilityChanged(final boolean b) {

            if (instances == null) {
                return;
            }
            if (instances.isEmpty()) {
                return;
            }
            // The SDK reports availability for rewarded video as a whole, so every adapter gets
            // the same flag.
            for (Map.Entry<String, IronSourceRewardedAdapter> entry : instances.entrySet()) {
                IronSourceRewardedAdapter adapter = entry.getValue();
                if (adapter != null) {
                    adapter.listener.onRewardedVideoAvailabilityChanged(b);
                }
            }
        }

        @Override
        public final void onRewardedVideoAdOpened() {

            if (instances == null) {
                return;
            }
            if (instances.isEmpty()) {
                return;
            }
            // Prefers the adapter whose showable called show most recently.
            if (!TextUtils.isEmpty(currentPlacement)) {
                IronSourceRewardedAdapter adapter = instances.get(currentPlacement);
                if (adapter != null) {
                    adapter.listener.onRewardedVideoAdOpened();
                    return;
                }
            }
            // Fallback when no placement is set or it has no adapter: every registered adapter
            // gets the callback.
            for (Map.Entry<String, IronSourceRewardedAdapter> entry : instances.entrySet()) {
                IronSourceRewardedAdapter adapter = entry.getValue();
                if (adapter != null) {
                    adapter.listener.onRewardedVideoAdOpened();
                }
            }
        }

        @Override
        public final void onRewardedVideoAdRewarded(final Placement placement) {

            // Placement name is the map key; an unknown name falls through to the broadcast below.
            String placementId = placement.getPlacementName();
            if (instances == null) {
                return;
            }
            if (instances.isEmpty()) {
                return;
            }
            IronSourceRewardedAdapter adapter = instances.get(placementId);
            if (adapter != null) {
                adapter.listener.onRewardedVideoAdRewarded(placement);
                return;
            }
            for (Map.Entry<String, IronSourceRewardedAdapter> entry : instances.entrySet()) {
                adapter = entry.getValue();
                if (adapter != null) {
                    adapter.listener.onRewardedVideoAdRewarded(placement);
                }
            }
        }

        @Override
        public final void onRewardedVideoAdShowFailed(final IronSourceError error) {

            if (instances == null) {
                return;
            }
            if (instances.isEmpty()) {
                return;
            }
            // Show failures carry no placement, and this path does not consult currentPlacement,
            // so every adapter receives the error.
            for (Map.Entry<String, IronSourceRewardedAdapter> entry : instances.entrySet()) {
                IronSourceRewardedAdapter adapter = entry.getValue();
                if (adapter != null) {
                    adapter.listener.onRewardedVideoAdShowFailed(error);
                }
            }
        }

        @Override
        public final void onRewardedVideoAdClicked(final Placement placement) {

            String placementId = placement.getPlacementName();
            if (instances == null) {
                return;
            }
            if (instances.isEmpty()) {
                return;
            }
            // Same lookup as for rewards: the named placement first, then every adapter when none
            // matches.
            IronSourceRewardedAdapter adapter = instances.get(placementId);
            if (adapter != null) {
                adapter.listener.onRewardedVideoAdClicked(placement);
                return;
            }
            for (Map.Entry<String, IronSourceRewardedAdapter> entry : instances.entrySet()) {
                adapter = entry.getValue();
                if (adapter != null) {
                    adapter.listener.onRewardedVideoAdClicked(placement);
                }
            }
        }

        @Override
        public final void onRewardedVideoAdStarted() {

            if (instances == null) {
                return;
            }
            if (instances.isEmpty()) {
                return;
            }
            if (!TextUtils.isEmpty(currentPlacement)) {
                IronSourceRewardedAdapter adapter = instances.get(currentPlacement);
                if (adapter != null) {
                    adapter.listener.onRewardedVideoAdStarted();
                    return;
                }
            }
            for (Map.Entry<String, IronSourceRewardedAdapter> entry : instances.entrySet()) {
                IronSourceRewardedAdapter adapter = entry.getValue();
                if (adapter != null) {
                    adapter.listener.onRewardedVideoAdStarted();
                }
            }
        }

        @Override
        public final void onRewardedVideoAdEnded() {

            if (instances == null) {
                return;
            }
            if (instances.isEmpty()) {
                return;
            }
            if (!TextUtils.isEmpty(currentPlacement)) {
                IronSourceRewardedAdapter adapter = instances.get(currentPlacement);
                if (adapter != null) {
                    adapter.listener.onRewardedVideoAdEnded();
                    return;
                }
            }
            for (Map.Entry<String, IronSourceRewardedAdapter> entry : instances.entrySet()) {
                IronSourceRewardedAdapter adapter = entry.getValue();
                if (adapter != null) {
                    adapter.listener.onRewardedVideoAdEnded();
                }
            }
        }

        @Override
        public final void onRewardedVideoAdClosed() {

            if (instances == null) {
                return;
            }
            if (instances.isEmpty()) {
                return;
            }
            if (!TextUtils.isEmpty(currentPlacement)) {
                IronSourceRewardedAdapter adapter = instances.get(currentPlacement);
                if (adapter != null) {
                    adapter.listener.onRewardedVideoAdClosed();
                    return;
                }
            }
            for (Map.Entry<String, IronSourceRewardedAdapter> entry : instances.entrySet()) {
                IronSourceRewardedAdapter adapter = entry.getValue();
                if (adapter != null) {
                    adapter.listener.onRewardedVideoAdClosed();
                }
            }
        }
    };

    public static void register(IronSourceRewardedAdapter adapter, String placementId) {

        // Initialization is attempted on each register until it succeeds once.
        if (!initialized) {
            String appKey = PrefStore.getString("ironsource_appkey", null);
            // Without an app key the method returns before storing the adapter, so that adapter
            // gets no callbacks unless a later register succeeds.
            if (TextUtils.isEmpty(appKey)) {
                return;
            }
            // Installed before init; SDK log output is discarded.
            IronSource.setLogListener(new LogListener() {
                @Override
                public final void onLog(IronSourceLogger.IronSourceTag ironSourceTag,
                                        String s, int i) {

                    // SDK log output is discarded
                }
            });
            appKey = appKey.trim();
            // IronSource.init needs an activity; with none, the method returns without
            // initializing or registering the adapter.
            if (ActivityMonitor.getInstance().getCurrentActivity() == null) {
                return;
            }
            IronSource.init(ActivityMonitor.getInstance().getCurrentActivity(), appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
            // The shared listener is attached right after init, so callbacks reach the map from
            // the first load.
            IronSource.setRewardedVideoListener(listener);
            initialized = true;
        }
        // An empty placement id can still trigger SDK initialization above, but that adapter is
        // never stored and receives no callbacks.
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        if (!TextUtils.isEmpty(placementId)) {
            instances.put(placementId, adapter);
        }
    }

    /**
     * Must be called before showing so that placement-less callbacks from that show find the right
     * adapter.
     */
    public static void setCurrentPlacement(String currentPlacementId) {

        currentPlacement = currentPlacementId;
    }
}
