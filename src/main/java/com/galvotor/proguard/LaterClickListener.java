/*
 * Click listener that calls onLater on the GradeDialog's listener, cast to GradeRatingCallback,
 * when one is set; the clicked view is ignored.
 */
package com.galvotor.proguard;

import android.view.View;

public class LaterClickListener implements View.OnClickListener {
    private final GradeDialog owner;

    public LaterClickListener(GradeDialog owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if (GradeDialog.getListener(owner) != null) {
            ((GradeRatingCallback)GradeDialog.getListener(owner)).onLater();
        }
    }
}
