/*
 * When the exit scene's popup closes, tells the scene's listener and starts a new ad load if no
 * ads are cached. With no listener set, neither happens. The scene's popup reference is cleared in
 * both cases.
 */
package com.galvotor.proguard;

import android.widget.PopupWindow;

import com.galvotor.game.ExitScene;

public class ExitSceneDismissListener implements PopupWindow.OnDismissListener {
    public final ExitScene scene;

    public ExitSceneDismissListener(ExitScene scene) {
        this.scene = scene;
    }

    @Override
    public void onDismiss() {
        ExitScene.ExitSceneListener listener = scene.listener;
        if (listener != null) {
            listener.onDismissed();

            if (scene.cachedAds.isEmpty()) {
                scene.load();
            }
        }
        if (scene.popup != null) {
            scene.popup = null;
        }
    }
}
