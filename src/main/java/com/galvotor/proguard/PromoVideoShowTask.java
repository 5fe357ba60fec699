/*
 * Shows a promo video in its container. When the video reports that it is ready, it first makes
 * the popup touchable, refreshes it and shows it as a drop-down if it is not already showing.
 */
package com.galvotor.proguard;

import com.weldedex.promo.sf.video.PromoVideoWrapper;

public class PromoVideoShowTask implements Runnable {
    public final PromoVideoWrapper video;

    public PromoVideoShowTask(final PromoVideoWrapper video) {
        this.video = video;
    }

    @Override
    public void run() {
        if (PromoVideoWrapper.getVideo(video).isReadyToShow()) {
            if (PromoVideoWrapper.getPopup(video) != null) {
                PromoVideoWrapper.getPopup(video).setTouchable(true);
                PromoVideoWrapper.getPopup(video).update();
                if (!PromoVideoWrapper.getPopup(video).isShowing()) {
                    PromoVideoWrapper.showPopupAsDropDown(video);
                }
            }
        }

        // This runs whether or not the video was ready, because the readiness check controls only
        // the popup.
        PromoVideoWrapper.getVideo(video).show(PromoVideoWrapper.getContainer(video));
    }
}
