/*
 * Treats cancelling the rating dialog like choosing later: it resets Grade's rating count to 0 and
 * schedules a reminder with the stored index.
 */
package com.galvotor.proguard;

import android.content.DialogInterface;

import com.selrizo.Grade;

public class GradeCancelListener implements DialogInterface.OnCancelListener {
    public final RateDialogTask host;
    public final BaseDialog callbackHolder;
    public final int index;

    public GradeCancelListener(RateDialogTask host, BaseDialog callbackHolder, int i) {
        this.host = host;
        this.callbackHolder = callbackHolder;
        this.index = i;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Grade.ratingCount = 0;
        Grade.remindLater(this.host.context, this.host.editor, this.callbackHolder, this.index);
    }
}
