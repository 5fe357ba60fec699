package com.galvotor.proguard;

import android.view.View;

import com.galvotor.game.ExitScene;

/**
 * The exit popup's "cancel": closes the popup and tells the scene's listener, which keeps the app
 * running.
 */
public class CancelClickListener implements View.OnClickListener {

    public final ExitScene scene;

    public CancelClickListener(ExitScene scene) {
        this.scene = scene;
    }

    @Override
    public void onClick(View view) {
        // Each step checks its own field, so the listener hears the cancel even when there is no
        // popup.
        if (scene.popup != null) {
            scene.popup.dismiss();
        }
        if (scene.listener != null) {
            scene.listener.onCancel();
        }
    }
}
