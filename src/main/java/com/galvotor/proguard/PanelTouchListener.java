/*
 * Touch handler for the video player view. While the owner is suppressed every event is consumed
 * with no change. Otherwise, only on ACTION_UP, the owner's panel is hidden if it is showing and
 * shown if not.
 */
package com.galvotor.proguard;

import android.view.MotionEvent;
import android.view.View;

/**
 *
 * 根据 onTouch 的事件切换面板的显示状态
 *
 *
 */
public class PanelTouchListener implements View.OnTouchListener {
    public final VideoPlayerView owner;

    public PanelTouchListener(VideoPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (VideoPlayerView.isSuppressed(owner)) {
            return true;
        }
        if (VideoPlayerView.getPanel(owner) != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (VideoPlayerView.getPanel(owner).isShowing()) {
                    VideoPlayerView.getPanel(owner).hide();
                } else {
                    VideoPlayerView.getPanel(owner).show();
                }
            }
        }
        // Every path returns true, so each touch is consumed here and goes no further.
        return true;
    }
}
