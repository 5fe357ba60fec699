/*
 * Calls onRateClicked on the GradeDialog's listener, cast to GradeRatingCallback; a click does
 * nothing when no listener is set.
 */
package com.galvotor.proguard;

import android.view.View;

public class RateClickListener implements View.OnClickListener {

    public final GradeDialog owner;

    public RateClickListener(GradeDialog host) {
        this.owner = host;
    }

    @Override
    public void onClick(View v) {
        if (GradeDialog.getListener(owner) != null) {
            ((GradeRatingCallback) GradeDialog.getListener(owner)).onRateClicked();
        }
    }

}
