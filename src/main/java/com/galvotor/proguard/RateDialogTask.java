/*
 * Shows a rating dialog. It reads show_count from the private "apprater" preferences, picks a
 * GradeDialog when Grade.newRatingDialog is 1 and a BaseDialog otherwise, and gives the chosen
 * dialog a rating callback and a cancel listener that both receive this task and the next show
 * count. It then reports a "show" rater event.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrizo.Grade;

public final class RateDialogTask implements Runnable {
    public final Context context;
    /**
     * Editor supplied by the caller; run does not use it directly, but the callbacks receive this
     * task.
     */
    public final SharedPreferences.Editor editor;

    public RateDialogTask(Context context, SharedPreferences.Editor editor) {
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void run() {
        final SharedPreferences prefs = this.context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        int storedCount = prefs.getInt("show_count", 0);
        // The count is not written here; the callbacks get the incremented value, so a stored 2
        // gives them 3.
        final int showCount = storedCount + 1;
        if (1 == Grade.newRatingDialog) {
            final GradeDialog dialog = new GradeDialog(this.context);
            dialog.listener =
                    new GradeRatingCallback(this, showCount, dialog);
            dialog.setOnCancelListener(new GradeCancelListener(this, dialog, showCount));
            dialog.show();
        } else {
            final BaseDialog baseDialog = new BaseDialog(this.context);
            baseDialog.callback =
                    new GradeRatingCallback(this, showCount, baseDialog);
            baseDialog.setOnCancelListener(new GradeCancelListener(this, baseDialog, showCount));
            baseDialog.show();
        }
        BehaviorReporter.reportRaterEvent(this.context, "show");
    }
}
