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
    public final AdHolder2 owner;

    public PanelTouchListener(AdHolder2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While suppressed, touches are consumed and the panel is left as it is.
        if (AdHolder2.isSuppressed(owner)) {
            return true;
        }
        if (AdHolder2.getPanel(owner) != null) {
            // Only ACTION_UP toggles the panel. Returning true keeps the rest of the gesture on
            // this view.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (AdHolder2.getPanel(owner).isShowing()) {
                    AdHolder2.getPanel(owner).hide();
                } else {
                    AdHolder2.getPanel(owner).show();
                }
            }
        }
        return true;
    }
}
