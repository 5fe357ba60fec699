/*
 * Rating prompt dialog that plays a hint animation: a hand image slides across the rating bar and
 * then presses down. Alongside it, two timer tasks repeat every 1650 ms, starting 400 ms apart.
 * onCreate and initView both look up the views, wire the click and rating listeners, and start the
 * animation and timers. onCreate also sets the layout and makes the dialog non-cancelable. The
 * hand image, rating container, yellow overlay, animation set, timer and handler are static, so
 * all instances share them and the last dialog to set them wins. Dismissing the dialog calls
 * release(), which tears that shared state down.
 */
package com.galvotor.proguard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvotor.common.tough.R;

import java.util.Timer;
import java.util.TimerTask;

public class GradeDialog extends BaseDialog implements DialogInterface.OnDismissListener {

    /**
     * Shared by all instances; release() cancels it and puts a fresh one in its place.
     */
    public static Timer timer = new Timer();

    /**
     * Static, so release() clearing every message on it affects all instances.
     */
    public static Handler handler = new StarAnimationHandler();

    public ImageView closeButton;

    public RatingBar ratingBar;

    public Button encourageButton;

    public static ImageView handImage;

    public static LinearLayout ratingBarAnimationYellow;

    public static RelativeLayout ratingContent;

    public static AnimationSet animationSet;

    public GradeListener listener;

    /**
     * Each instance has its own tasks, but a java.util.TimerTask can be scheduled only once;
     * scheduling it again throws IllegalStateException, which the try around the schedule calls
     * swallows.
     */
    public TimerTask firstTask = new StarsOnTask(this);

    public TimerTask secondTask = new StarsOffTask(this);

    public interface GradeListener {

    }

    public GradeDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.grade_dialog_new);
        closeButton = (ImageView) findViewById(R.id.close);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        TextView replyToComment = (TextView) findViewById(R.id.textview1);
        encourageButton = (Button) findViewById(R.id.encourage_button);
        handImage = (ImageView) findViewById(R.id.hand_image);
        ratingContent = (RelativeLayout) findViewById(R.id.ratingbar_content);
        ratingBarAnimationYellow = (LinearLayout) findViewById(R.id.ratingBar_animation_yellow);
        closeButton.setOnClickListener(new LaterClickListener(this));
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        encourageButton.setOnClickListener(new RateClickListener(this));

        animationSet = new AnimationSet(false);

        // Measuring with UNSPECIFIED and size 0 gives the views their natural size before layout,
        // when their widths would still be 0.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ratingBar.measure(w, h);
        handImage.measure(w, h);
        // The hand starts left of the rating bar and slides to its end before pressing down.
        int lEdge = ratingBar.getMeasuredWidth() - handImage.getMeasuredWidth() * 4 / 3;

        // Example: a 600 px rating bar and a 90 px hand give lEdge = 600 - 90*4/3 = 480, so the
        // hand starts 480 px to the left and slides to 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(-lEdge, 0.0f,
                0.0f, 0.0f);
        // The slide runs from 200 to 1000 ms; the press then runs from 1000 to 1600 ms, shrinking
        // the hand to 90% around its top-center pivot.
        translateAnimation.setStartOffset(200);
        translateAnimation.setDuration(800);
        translateAnimation.setInterpolator(new AccelerateInterpolator());

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnimation.setDuration(600);
        scaleAnimation.setStartOffset(1000);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new AnimationRestarter(this));
        handImage.startAnimation(animationSet);
        try {
            // firstTask first fires at 1400 ms and secondTask at 1800 ms, both every 1650 ms, so
            // secondTask always follows firstTask by 400 ms.
            timer.schedule(firstTask, 1400, 1650);
            timer.schedule(secondTask, 1800, 1650);
        } catch(Exception e) {

        }

        // With both settings off, neither the back key nor a touch outside closes the dialog; only
        // explicit dismiss calls do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Dismissing runs release(), which stops the shared timer for every instance.
        setOnDismissListener(this);
    }

    public static GradeListener getListener(GradeDialog dialog) {
        return dialog.listener;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initView() {
        closeButton = (ImageView) findViewById(R.id.close);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        TextView replyToComment = (TextView) findViewById(R.id.textview1);
        encourageButton = (Button) findViewById(R.id.encourage_button);
        handImage = (ImageView) findViewById(R.id.hand_image);
        ratingContent = (RelativeLayout) findViewById(R.id.ratingbar_content);
        ratingBarAnimationYellow = (LinearLayout) findViewById(R.id.ratingBar_animation_yellow);
        closeButton.setOnClickListener(new LaterClickListener(this));
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        encourageButton.setOnClickListener(new RateClickListener(this));

        animationSet = new AnimationSet(false);

        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ratingBar.measure(w, h);
        handImage.measure(w, h);
        int lEdge = ratingBar.getMeasuredWidth() - handImage.getMeasuredWidth() * 4 / 3;

        TranslateAnimation translateAnimation = new TranslateAnimation(-lEdge, 0.0f,
                0.0f, 0.0f);
        translateAnimation.setStartOffset(200);
        translateAnimation.setDuration(800);
        translateAnimation.setInterpolator(new AccelerateInterpolator());

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnimation.setDuration(600);
        scaleAnimation.setStartOffset(1000);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new AnimationRestarter(this));
        handImage.startAnimation(animationSet);
        try {
            timer.schedule(firstTask, 1400, 1650);
            timer.schedule(secondTask, 1800, 1650);
        } catch(Exception e) {

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        release();
    }

    /**
     * handImage and ratingContent are used unchecked, so onCreate or initView must have run first.
     */
    public static void release() {
        // A cancelled Timer rejects new tasks, so a fresh Timer replaces it for the next dialog.
        timer.cancel();
        timer = new Timer();
        handImage.clearAnimation();
        if (animationSet != null) {
            animationSet.cancel();
            animationSet.reset();
            animationSet = null;
        }
        // A null token removes every pending callback and message on the shared handler.
        handler.removeCallbacksAndMessages(null);
        // Only detaches the overlay from its container; the static fields still reference these
        // views.
        ratingContent.removeView(ratingBarAnimationYellow);
    }
}
