/*
 * Calls onLater on the dialog's callback when clicked, and does nothing when no callback is set.
 */
package com.galvotor.proguard;

import android.view.View;

public class RateLaterClickListener implements View.OnClickListener {
    public final BaseDialog dialog;

    public RateLaterClickListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (BaseDialog.getCallback(dialog) != null) {
            BaseDialog.getCallback(dialog).onLater();
        }
    }
}
