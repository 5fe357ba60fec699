/*
 * Showable handle for one IronSource placement, created by IronSourceRewardedAdapter when video is
 * available. show records the placement in IronSourceManager so that callbacks without a placement
 * reach the right adapter, then asks the SDK to show it and reports the attempt. isLoaded asks the
 * SDK whether any rewarded video is available, not this placement specifically, and release
 * returns false because nothing is held.
 */
package com.elterio.carp;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;

public class IronSourceShowable extends AbstractRewardedAd {

    private final String placementId;

    public IronSourceShowable(String placementId) {

        this.placementId = placementId;
    }

    @Override
    public final String getId() {

        return "ironsource";
    }

    @Override
    public final void show(Context context, int sid) {

        // Set before showing so that the open and start callbacks raised by this show are routed
        // to this placement's adapter.
        IronSourceManager.setCurrentPlacement(placementId);
        IronSource.showRewardedVideo(placementId);
        EventReporter.reportIronsource(context, sid, 0);
    }

    @Override
    public final boolean release() {

        return false;
    }

    @Override
    public final boolean isLoaded() {

        return IronSource.isRewardedVideoAvailable();
    }
}
