/*
 * Tears down a promo video: it destroys the video, dismisses its popup if one exists, and then
 * detaches its container from the parent view. A null popup or container is skipped, but the video
 * itself is used without a null check.
 */
package com.galvotor.proguard;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.weldedex.promo.sf.video.PromoVideoWrapper;

public class PromoVideoDismissTask implements Runnable {
    public final PromoVideoWrapper video;

    public PromoVideoDismissTask(final PromoVideoWrapper video) {
        this.video = video;
    }

    @Override
    public void run() {
        PromoVideoWrapper.getVideo(video).destroy();
        if (PromoVideoWrapper.getPopup(video) != null) {
            PromoVideoWrapper.getPopup(video).dismiss();
        }
        if (PromoVideoWrapper.getContainer(video) != null) {
            final ViewParent parent = PromoVideoWrapper.getContainer(video).getParent();
            // Only a ViewGroup parent can remove a child, and a detached container has a null
            // parent, so it is left as is.
            if (parent instanceof ViewGroup) {
                final ViewGroup group = (ViewGroup) parent;
                group.removeView(PromoVideoWrapper.getContainer(video));
            }
        }
    }
}
