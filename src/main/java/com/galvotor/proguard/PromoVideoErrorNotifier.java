/*
 * When run, hands the stored CarpError to the PromoVideoManager listener of owner.wrapper,
 * together with that wrapper's video.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;

public class PromoVideoErrorNotifier implements Runnable {
    public final PromoVideoRelay owner;
    public final CarpError error;

    public PromoVideoErrorNotifier(PromoVideoRelay host, CarpError error) {
        this.owner = host;
        this.error = error;
    }

    @Override
    public void run() {
        PromoVideoManager.getListener(this.owner.wrapper).onError(PromoVideoManager.getVideo(this.owner.wrapper), error);
    }

}
