/*
 * Cancel listener for a rating dialog. When the dialog is cancelled, it zeroes the shared
 * Grade.ratingCount and then calls Grade.remindLater with the host task's context and editor, the
 * dialog and the request type given at construction.
 */
package com.galvotor.proguard;

import android.content.DialogInterface;

import com.selrizo.Grade;

/**
 * 对话框被取消时的回调
 */
public class GradeCancelListener2 implements DialogInterface.OnCancelListener {

    public final RateDialogTask host;
    public final BaseDialog adInfo;
    public final int requestType;

    public GradeCancelListener2(RateDialogTask host, BaseDialog adInfo, int requestType) {
        this.host = host;
        this.adInfo = adInfo;
        this.requestType = requestType;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Grade.ratingCount = 0;
        Grade.remindLater(host.context, host.editor, adInfo, requestType);
    }
}
