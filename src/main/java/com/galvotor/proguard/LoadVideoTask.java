/*
 * Runnable that fetches the wrapper's video and calls load on it, so loading happens on whichever
 * thread runs the task.
 */
package com.galvotor.proguard;

import com.weldedex.promo.sf.video.PromoVideoWrapper;

public class LoadVideoTask implements Runnable {
    public final PromoVideoWrapper wrapper;

    public LoadVideoTask(PromoVideoWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        PromoVideoWrapper.getVideo(this.wrapper).load();
    }
}
