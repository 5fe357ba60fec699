/*
 * Restarts GradeDialog's static animationSet each time an animation it listens to ends, so the set
 * repeats endlessly; if the set is null, nothing happens.
 */
package com.galvotor.proguard;

import android.view.animation.Animation;

public class AnimationRestarter implements Animation.AnimationListener {

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    public AnimationRestarter(GradeDialog dialog) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Loop the shared animation set
        if (GradeDialog.animationSet != null) {
            GradeDialog.animationSet.reset();
            GradeDialog.animationSet.start();
        }
    }
}
