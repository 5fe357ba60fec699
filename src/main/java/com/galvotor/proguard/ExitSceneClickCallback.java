/*
 * Relays only the click of a native ad to the ExitScene's listener, and only when one is set.
 * Loaded and error events are deliberately left empty.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.game.ExitScene;

public class ExitSceneClickCallback extends PkxDataCallBack {

    public final ExitScene scene;

    public ExitSceneClickCallback(ExitScene scene) {
        this.scene = scene;
    }

    @Override
    public void onLoaded(Native sf) {

    }

    @Override
    public void onClick() {
        // The listener is read once into a local, so the null check and the call see the same
        // value.
        ExitScene.ExitSceneListener listener = scene.listener;
        if (listener != null) {
            listener.onClicked();
        }
    }

    @Override
    public void onError(CarpError error) {

    }
}
