/*
 * Rating bar listener that passes each new rating to the GradeDialog's listener, cast to
 * GradeRatingCallback, when one is set. The bar and the fromUser flag are ignored, so ratings set
 * in code are passed on as well.
 */
package com.galvotor.proguard;

import android.widget.RatingBar;

public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    private final GradeDialog owner;

    public RatingChangeListener(GradeDialog owner) {
        this.owner = owner;
    }

    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        if (GradeDialog.getListener(owner) != null) {
            ((GradeRatingCallback)GradeDialog.getListener(owner)).onRatingChanged(rating);
        }
    }
}
