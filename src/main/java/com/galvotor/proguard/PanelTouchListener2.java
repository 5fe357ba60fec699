package com.galvotor.proguard;

import android.view.MotionEvent;
import android.view.View;

/**
 * Same toggle as PanelTouchListener: suppressed touches are consumed, and ACTION_UP shows or hides
 * the panel.
 */
public class PanelTouchListener2 implements View.OnTouchListener {
    public final AdHolder2 owner;

    public PanelTouchListener2(AdHolder2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (AdHolder2.isSuppressed(owner)) {
            return true;
        }
        if (AdHolder2.getPanel(owner) != null) {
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
