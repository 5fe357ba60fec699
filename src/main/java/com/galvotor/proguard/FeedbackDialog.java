/*
 * Shows the feed_dialog layout in the Dialog style. The close image dismisses it through
 * DismissClickListener, while send reads the three text fields into a FeedbackInfo, reports it
 * through BehaviorReporter and closes the dialog.
 */
package com.galvotor.proguard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvotor.common.tough.R;

/**
 * Asks a low rater what to improve. Send reports name, email and text with the stars given.
 */
public class FeedbackDialog extends Dialog implements View.OnClickListener {

    /**
     * The rating passed in at construction, copied into each report's stars.
     */
    public final float score;

    public FeedbackDialog(Context context, float score) {
        super(context, R.style.Dialog);
        this.score = score;
    }

    public static Context contextOf(FeedbackDialog dialog) {
        return dialog.getContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_dialog);
        findViewById(R.id.img_close).setOnClickListener(new DismissClickListener(this));
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tap builds a new FeedbackInfo; fields left blank are sent as empty strings.
        FeedbackInfo item = new FeedbackInfo();
        item.name = textOf(R.id.edit_name);
        item.email = textOf(R.id.edit_email);
        item.content = textOf(R.id.edit_content);
        item.stars = score;
        BehaviorReporter.reportRaterFeedbackDetail(getContext(), item);
        dismiss();
    }

    private String textOf(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }
}
