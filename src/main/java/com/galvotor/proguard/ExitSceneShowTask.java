/*
 * Runnable that builds and shows the exit popup. It takes a cached ad if none is pending, sets up
 * the popup, and binds the ad when there is one. It then shows the popup centered on the
 * activity's decor view and tells the listener the popup was presented. Any exception along the
 * way is reported as onFail(1001).
 */
package com.galvotor.proguard;

import android.app.Activity;
import android.view.Gravity;

import com.galvotor.game.ExitScene;

public class ExitSceneShowTask implements Runnable {
    public final ExitScene exitScene;

    public ExitSceneShowTask(ExitScene scene) {
        exitScene = scene;
    }

    @Override
    public void run() {
        try {
            if (exitScene.pendingAd == null) {
                exitScene.pendingAd = exitScene.takeCachedAd();
            }
            ExitScene.setUpPopup(exitScene);
            // With no ad available, the popup is still set up and shown, just without an ad bound
            // to it.
            if (exitScene.pendingAd != null) {
                ExitScene.bindAd(exitScene, exitScene.pendingAd);
            }
            KeyDismissPopup popup = exitScene.popup;
            Activity activity = popup.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
                // armed is set only when the popup was actually shown on a live activity.
                popup.armed = true;
            }
            // onPresent is still called when the activity is gone or finishing and the popup was
            // not shown.
            if (exitScene.listener != null) {
                exitScene.listener.onPresent();
            }
        } catch (Exception e) {
            if (exitScene.listener != null) {
                exitScene.listener.onFail(1001);
            }
        }
    }
}
