/*
 * Handles the close click on the exit scene: it dismisses the scene's popup when one exists, then
 * reports a close event with the scene's ad position.
 */
package com.galvotor.proguard;

import android.view.View;

import com.galvotor.game.ExitScene;

public class ExitCloseClickListener implements View.OnClickListener{
public final ExitScene scene;
    public ExitCloseClickListener(ExitScene scene) {
        this.scene = scene;
    }

    @Override
    public void onClick(View v) {
        //将自己主动关闭事件的情况 上报
        if(scene.popup != null) {
            scene.popup.dismiss();
        }
        StatsReporter.reportBehaviorEvent(AppUtils.appContext, "game_exit_close",scene.adPosition);
    }
}
