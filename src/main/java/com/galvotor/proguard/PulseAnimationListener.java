/*
 * When the animation it listens to ends, starts an endless pulse on the activity's action view.
 * The view scales from 1.0 to 1.1 around its center over 500 ms and then reverses, so each
 * grow-and-shrink cycle takes one second.
 */
package com.galvotor.proguard;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.weldedex.promo.sf.interstitial.InterstitialActivity;

public class PulseAnimationListener implements Animation.AnimationListener {

    public final InterstitialActivity activity;

    public PulseAnimationListener(InterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        InterstitialActivity.getActionView(activity).setAnimation(scaleAnimation);

        // getActionView is called three times here, so the pulse starts only if each call returns
        // the same view.
        InterstitialActivity.getActionView(activity)
                .startAnimation(InterstitialActivity.getActionView(activity).getAnimation());


    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
