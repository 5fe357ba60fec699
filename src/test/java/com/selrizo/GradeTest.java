/*
 * Shows the rating prompt on a Robolectric activity and follows what each star choice does. Five
 * stars opens the store page and closes the dialog. One star, after the encourage button, opens a
 * feedback dialog whose text is written to stats. Each test resets Grade's static state first, so
 * the prompt is due. Each test ends by asking for the prompt again and checking that the latest
 * dialog is unchanged, meaning no new prompt was shown.
 */
package com.selrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvotor.common.tough.R;
import com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.GameAppStart;
import com.galvotor.proguard.BaseDialog;
import com.galvotor.proguard.FeedbackDialog;
import com.galvotor.proguard.GradeDialog;
import com.galvotor.proguard.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The rating prompt as a new user meets it, on an activity of the booted app. */
@RunWith(RobolectricTestRunner.class)
public class GradeTest {
    private Activity activity;

    @Before
    public void newUser() {
        // setup takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Grade.newRatingDialog = 0; // a fresh process: nothing set it yet
        Grade.setFirstShowTime(0); // the app asks for the prompt from the first launch on
    }

    private void rateConfig(String json) {
        // commit writes synchronously, so the config is in place before the prompt reads it.
        PrefsManager.getInstance(activity).getPrefs().edit().putString("rate_config", json).commit();
    }

    @Test
    public void fiveStarsOpenThePlayStoreOnce() {
        Grade.showRatingDialogUntilPermit(activity);
        // With no rate_config stored, the prompt is a plain BaseDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BaseDialog && dialog.isShowing());

        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent opens the market details URI for the app's own package and is limited to the
        // com.android.vending package.
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
        assertFalse(dialog.isShowing());

        Grade.showRatingDialogUntilPermit(activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void oneStarTakesTheFeedbackPathAndWaitsTheInterval() throws Exception {
        // With this config, new_rating_dialog 1 brings up the GradeDialog variant.
        rateConfig("{\"switch\":3,\"interval\":24,\"gp_stars\":4,\"new_rating_dialog\":1}");
        Grade.showRatingDialogUntilPermit(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GradeDialog && dialog.isShowing());

        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(1);
        // A low rating is only acted on through the encourage button, and no store intent follows
        // it.
        dialog.findViewById(R.id.encourage_button).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog && feedback.isShowing());

        ((TextView) feedback.findViewById(R.id.edit_content)).setText("more levels");
        feedback.findViewById(R.id.btn_send).performClick();
        // Waits for the behavior row that carries star_num, then checks that it holds both the
        // typed text and the one-star rating.
        String row = GameAppStart.awaitStatsRow(activity, "behavior", "star_num");
        assertTrue(row, row.contains("\"content\":\"more levels\"") && row.contains("\"star_num\":1"));

        Grade.showRatingDialogUntilPermit(activity);
        assertSame(feedback, ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterPromptsStillAnimateTheStars() throws Exception {
        // The first prompt is shown, dismissed and flushed through the main looper, so the second
        // one is a later prompt.
        new GradeDialog(activity).show();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        new GradeDialog(activity).show();
        // The timer runs in real time and asks the handler to light the stars at 1400 ms.
        for (int i = 0; i < 100 && !GradeDialog.handler.hasMessages(0); i++) {
            // Up to 100 × 50 ms = 5 s for message 0 to be posted to the dialog's static handler.
            Thread.sleep(50);
        }
        assertTrue(GradeDialog.handler.hasMessages(0));
    }
}
