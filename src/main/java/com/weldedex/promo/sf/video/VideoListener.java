package com.weldedex.promo.sf.video;

import com.galvotor.CarpError;

/**
 * The app's listener of a PromoVideo, called on the main thread.
 */
public interface VideoListener {
    void onLoaded(PromoVideo video);

    /**
     * The video is passed so one listener can tell several videos apart.
     */
    void onError(PromoVideo video, CarpError error);

    void onClicked(PromoVideo video);
}
