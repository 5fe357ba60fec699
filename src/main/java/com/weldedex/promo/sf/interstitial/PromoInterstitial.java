/*
 * A promo interstitial ad that keeps all its state in the shared InterstitialManager and registers
 * itself with it in the constructor. load runs its checks in order: a zero sid, an ad already
 * ready, network availability, and then a download request only when the loader is not already
 * loading. Each of the other outcomes is reported to the manager's listener. show passes the
 * placement, which is "is" unless set otherwise.
 */
package com.weldedex.promo.sf.interstitial;

import android.content.Context;

import com.galvotor.CarpError;
import com.galvotor.proguard.AppUtils;
import com.galvotor.proguard.DownloadAdLoader;
import com.galvotor.proguard.InterstitialManager;
import com.galvotor.proguard.PromoAdLoader;
import com.weldedex.promo.sf.stump.PromoAd;

public class PromoInterstitial implements PromoAd {
    public InterstitialManager controller = InterstitialManager.getInstance();
    public String placement = "is";

    public PromoInterstitial(Context context) {
        controller.init(context, this);
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public void destroy() {
        controller.destroy();
    }

    @Override
    public boolean isReadyToShow() {
        return controller.loader.nextReady() != null;
    }

    @Override
    public void load() {
        // Because of this order, a zero sid is rejected before anything else, and a ready ad is
        // reported as loaded even when the network is down.
        if (controller.sid == 0) {
            controller.listener.onError(CarpError.DL_SID_ZC_ERROR);
        } else if (controller.loader.nextReady() != null) {
            controller.listener.onLoaded();
        } else if (!AppUtils.isNetworkAvailable(controller.context)) {
            controller.listener.onError(CarpError.NETWORK_ZC_ERROR);
        } else {
            PromoAdLoader loader = controller.loader;
            // Start a request only when none is running
            if (!loader.loading) {
                DownloadAdLoader.loadDownloadAd(loader.context, loader.sid, loader);
            }
        }
    }

    public void setListener(InterstitialPromoListener listener) {
        controller.promoListener = listener;
    }

    public void show() {
        controller.show(placement);
    }
}
