/*
 * Click handler for the feedback dialog's close control: reports an rr_close feedback event with
 * the dialog's context, then dismisses the dialog.
 */
package com.galvotor.proguard;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final FeedbackDialog dialog;

    public DismissClickListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        BehaviorReporter.reportRaterFeedback(FeedbackDialog.contextOf(dialog), "rr_close");
        dialog.dismiss();
    }
}
