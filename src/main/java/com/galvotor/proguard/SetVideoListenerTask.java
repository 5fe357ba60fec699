/*
 * Runnable that attaches a listener to the video of a PromoVideoWrapper. The video is looked up
 * when the task runs, not when it is built, while both references are fixed at construction.
 */
package com.galvotor.proguard;

import com.weldedex.promo.sf.video.PromoVideoWrapper;
import com.weldedex.promo.sf.video.VideoListener;

public class SetVideoListenerTask implements Runnable {
    public final PromoVideoWrapper videoWrapper;
    public final VideoListener listener;

    public SetVideoListenerTask(PromoVideoWrapper videoWrapper, VideoListener listener) {
        this.videoWrapper = videoWrapper;
        this.listener = listener;
    }

    @Override
    public void run() {
        PromoVideoWrapper.getVideo(this.videoWrapper).setListener(this.listener);
    }
}
