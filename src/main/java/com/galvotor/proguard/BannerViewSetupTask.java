package com.galvotor.proguard;

import com.galvotor.BannerView;
import com.galvotor.BannerWrapper;

/**
 * Builds the wrapper's BannerView on the UI thread and binds it to the wrapper's placement; its
 * listener builds the popup when the first banner arrives.
 */
public class BannerViewSetupTask implements Runnable {
    public final BannerWrapper wrapper;

    public BannerViewSetupTask(BannerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        // Each run replaces any earlier bannerView.
        wrapper.bannerView = new BannerView(wrapper.activity);
        // The listener is set before the load starts, so the first result reaches it.
        wrapper.bannerView.setBannerListener(new BannerListenerAdapter(this));
        wrapper.bannerView.setPlacementIdAndLoad(wrapper.placementId);
    }
}
