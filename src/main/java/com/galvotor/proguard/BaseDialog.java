/*
 * Shows the rating dialog from the grade_dialog layout and passes the user's choices to a
 * RatingCallback. The rate button calls onRateClicked and star changes call onRatingChanged. The
 * close button is handed to RateLaterClickListener.
 */
package com.galvotor.proguard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import com.galvotor.common.tough.R;

/**
 * The rating prompt: stars, a rate button and a close button, each passed to the callback.
 */
public class BaseDialog extends Dialog implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    public RatingCallback callback;

    public interface RatingCallback {
        void onRateClicked();

        void onLater();

        void onRatingChanged(float rating);
    }

    public BaseDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public static RatingCallback getCallback(BaseDialog dialog) {
        return dialog.callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grade_dialog);
        // initView must follow setContentView, since findViewById returns null before a layout is
        // set.
        initView();
    }

    public void initView() {
        // The close button gets its own listener object, while the rate button and the rating bar
        // use this dialog.
        findViewById(R.id.close).setOnClickListener(new RateLaterClickListener(this));
        findViewById(R.id.button).setOnClickListener(this);
        ((RatingBar) findViewById(R.id.ratingBar)).setOnRatingBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // callback is a public field set by the caller; with none set, clicks and rating changes
        // are ignored.
        if (callback != null) {
            callback.onRateClicked();
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (callback != null) {
            callback.onRatingChanged(rating);
        }
    }
}
