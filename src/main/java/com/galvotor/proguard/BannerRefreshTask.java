package com.galvotor.proguard;

import com.galvotor.BannerWrapper;

public class BannerRefreshTask implements Runnable {

    public final BannerWrapper banner;
    public final int pageIndex;
    public final int refreshSeconds;

    public BannerRefreshTask(final BannerWrapper banner, final int pageIndex, final int refreshSeconds) {
        this.banner = banner;
        this.pageIndex = pageIndex;
        this.refreshSeconds = refreshSeconds;
    }

    /**
     * Sets horizontalAlign to -1, copies pageIndex into posX and refreshSeconds into posY, then
     * repositions the popup.
     */
    @Override
    public void run() {
        this.banner.horizontalAlign = -1;
        this.banner.posX = this.pageIndex;
        this.banner.posY = this.refreshSeconds;
        BannerWrapper.repositionPopup(this.banner);
    }
}
