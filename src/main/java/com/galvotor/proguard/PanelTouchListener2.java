/*
 * Toggles the owner's panel between shown and hidden on ACTION_UP unless the owner is suppressed;
 * with a null panel nothing happens.
 */
package com.galvotor.proguard;

import android.view.MotionEvent;
import android.view.View;

public class PanelTouchListener2 implements View.OnTouchListener {
    public final VideoPlayerView owner;

    public PanelTouchListener2(VideoPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (VideoPlayerView.isSuppressed(owner)) {
            return true;
        }
        // Down and move events make no change but are still consumed, since every path returns
        // true.
        if (VideoPlayerView.getPanel(owner) != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (VideoPlayerView.getPanel(owner).isShowing()) {
                    VideoPlayerView.getPanel(owner).hide();
                } else {
                    VideoPlayerView.getPanel(owner).show();
                }
            }
        }
        return true;
    }
}
