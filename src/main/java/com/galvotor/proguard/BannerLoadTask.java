/*
 * Runnable that calls load on the banner view held by a BannerWrapper when it runs.
 */
package com.galvotor.proguard;

import com.galvotor.BannerWrapper;

public class BannerLoadTask implements Runnable {
    private final BannerWrapper wrapper;

    public BannerLoadTask(BannerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void run() {
        wrapper.bannerView.load();
    }
}
