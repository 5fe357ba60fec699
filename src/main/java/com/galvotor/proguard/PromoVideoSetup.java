package com.galvotor.proguard;

import android.widget.FrameLayout;

import com.weldedex.promo.sf.video.PromoVideo;
import com.weldedex.promo.sf.video.PromoVideoWrapper;

/**
 * Builds the wrapper's video, its container and the popup holding it, on the UI thread.
 */
public class PromoVideoSetup implements Runnable {
    public final PromoVideoWrapper wrapper;

    public PromoVideoSetup(PromoVideoWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        // The video and container are set before showPopup and initListeners run, so both see the
        // new objects. The listeners are attached last.
        PromoVideoWrapper.setVideo(wrapper, new PromoVideo(PromoVideoWrapper.getActivity(wrapper)));
        PromoVideoWrapper.setContainer(wrapper, new FrameLayout(PromoVideoWrapper.getActivity(wrapper)));
        PromoVideoWrapper.showPopup(wrapper);
        PromoVideoWrapper.initListeners(wrapper);
    }
}
