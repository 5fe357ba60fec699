package com.galvotor.proguard;

import com.galvotor.BannerWrapper;

/**
 * Moves a banner popup to the x and y fixed when the task is built, not when it runs.
 */
public class BannerPositionTask implements Runnable {

    public final BannerWrapper banner;
    public final int x;
    public final int y;

    public BannerPositionTask(final BannerWrapper banner, final int x, final int y) {
        this.banner = banner;
        this.x = x;
        this.y = y;
    }

    /**
     * Sets horizontalAlign to -1, copies x into posX and y into posY, then
     * repositions the popup.
     */
    @Override
    public void run() {
        this.banner.horizontalAlign = -1;
        this.banner.posX = this.x;
        this.banner.posY = this.y;
        BannerWrapper.repositionPopup(this.banner);
    }
}
