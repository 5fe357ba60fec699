/*
 * Adapts an IronSource interstitial to the Native ad interface. Registering a view shows the
 * interstitial for placementId when IronSource reports one ready, and otherwise reports a show end
 * with code 638. Content getters return null, a fixed rating or the isis source name, since the
 * object holds no ad content. onDismiss and onClick forward to the callback from
 * setPkxCarpListener, if any, and then report a stats event.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.view.View;

import com.ironsource.mediationsdk.IronSource;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

public class IsisNative implements Native {
    public Context context;
    public String placementId;
    public int sid;

    // Notified on click and dismissal
    public PkxDataCallBack callback;

    public IsisNative(Context context, int sid, String placementId) {
        System.currentTimeMillis();
        this.context = context;
        this.sid = sid;
        this.placementId = placementId;
    }


    @Override public void setPkxCarpListener(final PkxDataCallBack callback) {
        this.callback = callback;
    }


    @Override public void destroy() {}


    /**
     * The single-view form reports an isis impression before trying to show; the view argument
     * itself is not read.
     */
    @Override public void registerViewForInteraction(View view) {
        StatsReporter.reportIsisImpression(context, sid);

        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial(placementId);
        } else {
            StatsReporter.reportShowEnd(context, sid, "638");
        }
    }


    /**
     * The list form reports a show on the isis channel instead of an impression; neither view
     * argument is read.
     */
    @Override public void registerViewForInteraction(View view, List<View> clickableViews) {
        StatsReporter.reportShowOnChannel(context, "isis", sid);

        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial(placementId);
        } else {
            StatsReporter.reportShowEnd(context, sid, "638");
        }
    }


    @Override public void unregisterView() {}


    @Override public PkxVideoController getVideoController() {return null;}


    @Override public String getGifUrl() {return null;}


    @Override public View getCardView() {return null;}


    @Override public String getSourceType() {return "isis";}


    @Override public int getSid() {return sid;}


    @Override public Object getRealData() {return null;}

    @Override public String getId() {
        return null;
    }

    @Override public String getAdTitle() {
        return null;
    }


    /**
     * Same rating for every isis ad, whatever interstitial is shown.
     */
    @Override public float getAdStarRating() {return 4.5f;}

    @Override public String getPkgName() {
        return null;
    }

    @Override public String getAdBody() {
        return null;
    }


    @Override public String getAdCallToAction() {
        return null;
    }

    @Override public String getAdCoverImageUrl() {
        return null;
    }

    @Override public String getAdIconUrl() {
        return null;
    }

    @Override public String getAdSocialContext() {
        return null;
    }

    @Override public String getBrand() {
        return null;
    }

    @Override public String getAdSource() {return "isis";}


    @Override public int getAdChannelType() {return Native.CHANNEL_TYPE_ISIS;}


    @Override public int getAdmobAdType() {return -1;}

    /**
     * The callback may be null; the clz stats event is reported either way.
     */
    public void onDismiss() {
        if (callback != null) {
            callback.onDismissed();
        }

        StatsReporter.reportClzEvent(context, "isis", sid);
    }


    /**
     * The callback may be null; the tctc stats event is reported either way.
     */
    public void onClick() {
        if (callback != null) {
            callback.onClick();
        }

        StatsReporter.reportTctcEvent(context, "isis", sid);
    }
}
