package com.galvotor.proguard;

import android.view.View;

public class ClickListener implements View.OnClickListener {
    private final GradeDialog owner;

    public ClickListener(GradeDialog owner) {
        this.owner = owner;
    }

    /**
     * The click counts as a dismissal of the rating prompt; nothing happens when there is no
     * listener.
     */
    public void onClick(View view) {
        if (GradeDialog.getListener(owner) != null) {
            ((GradeRatingCallback)GradeDialog.getListener(owner)).onLater();
        }
    }
}
