/*
 * Handles the exit dialog's yes button: it dismisses the popup if any, and when the scene has a
 * listener it reports the event and schedules the exit callback.
 */
package com.galvotor.proguard;

import android.os.Handler;
import android.view.View;

import com.galvotor.game.ExitScene;

public class ExitYesClickListener implements View.OnClickListener {

    public final ExitScene scene;

    public ExitYesClickListener(ExitScene scene) {
        this.scene = scene;
    }

    @Override
    public void onClick(View view) {
        if (scene.popup != null) {
            scene.popup.dismiss();
        }

        if (scene.listener != null) {
            StatsReporter.reportBehaviorEvent(AppUtils.appContext, "game_exit_yes", scene.adPosition);
            // The exit callback runs 100 ms later on this thread's looper, after scene.destory()
            // below has already run in this click.
            new Handler().postDelayed(new ExitRunnable(this), 100);
            scene.destory();
        }
    }
}
