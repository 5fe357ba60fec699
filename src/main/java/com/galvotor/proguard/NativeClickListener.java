package com.galvotor.proguard;

import android.view.View;

public class NativeClickListener implements View.OnClickListener {
    public final BaseDialog view;

    public NativeClickListener(BaseDialog view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A click counts as "later" on the rating callback; without a callback nothing happens.
        if (BaseDialog.getCallback(view) != null) {
            ((GradeRatingCallback) BaseDialog.getCallback(view)).onLater();
        }
    }
}
