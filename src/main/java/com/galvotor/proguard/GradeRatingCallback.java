/*
 * Reacts to the rating dialog by writing Grade's static rating fields and steering the user. A
 * score below Grade.gpStars leads to a feedback dialog, a higher score or an exact five leads to
 * the store, and "later" schedules a reminder.
 */
package com.galvotor.proguard;

import android.content.SharedPreferences;

import com.selrizo.Grade;

public class GradeRatingCallback implements BaseDialog.RatingCallback, GradeDialog.GradeListener {
    public final RateDialogTask host;
    public final int showCount;
    public final BaseDialog dialog;

    public GradeRatingCallback(RateDialogTask host, int showCount, BaseDialog dialog) {
        this.host = host;
        this.showCount = showCount;
        this.dialog = dialog;
    }

    public void onRateClicked() {
        Grade.ratingCount = 1;
        // For example, with a threshold of 4, a score of 3.5 shows the feedback dialog while a
        // score of 4 opens the store.
        if (Grade.ratingScore < Grade.gpStars) {
            float score = Grade.ratingScore;
            Grade.remindLater(this.host.context, this.host.editor, this.dialog, this.showCount);
            (new FeedbackDialog(this.host.context, score)).show();
            BehaviorReporter.reportRaterFeedback(this.host.context, "rr_show");
        } else {
            Grade.openStore(this.host.context);
            SharedPreferences.Editor editor = this.host.editor;
            // The opt-out is saved only when the host has an editor; the dialog is dismissed and
            // the stars reported either way.
            if (editor != null) {
                editor.putBoolean("dontshowagain", true);
                this.host.editor.putInt("show_count", this.showCount);
                Grade.saveEditor(this.host.editor);
            }

            this.dialog.dismiss();
            BehaviorReporter.reportRaterStars(this.host.context, this.showCount, Grade.ratingCount, Grade.ratingScore);
        }

    }

    public void onLater() {
        Grade.ratingCount = 0;
        Grade.remindLater(this.host.context, this.host.editor, this.dialog, this.showCount);
    }

    public void onRatingChanged(float rating) {
        Grade.ratingScore = rating;
        // Only an exact 5.0 goes straight to the store; any other rating is stored and waits for
        // the rate button.
        if (rating == 5.0F) {
            Grade.openStore(this.host.context);
            SharedPreferences.Editor editor = this.host.editor;
            if (editor != null) {
                editor.putBoolean("dontshowagain", true);
                this.host.editor.putInt("show_count", this.showCount);
                Grade.saveEditor(this.host.editor);
            }

            this.dialog.dismiss();
            BehaviorReporter.reportRaterStars(this.host.context, this.showCount, Grade.ratingCount, Grade.ratingScore);
        }

    }
}
