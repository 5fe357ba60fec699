/*
 * Player state listener for PromoVideoManager: when the new state has ordinal 2 and the old state
 * was not STARTED, it calls start() on the manager's player. Progress updates are ignored.
 */
package com.galvotor.proguard;

public class StateChangeListener implements PlayerStateListener {
    public final PromoVideoManager owner;

    public StateChangeListener(PromoVideoManager owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int current, int total) {

    }

    @Override
    public void onStateChanged(PlayerState newState, PlayerState oldState) {
        // Matching on the ordinal means reordering the PlayerState constants changes which state
        // triggers start().
        switch (newState.ordinal()) {
            case 2:
                if (oldState != PlayerState.STARTED) {
                    PromoVideoManager.getPlayer(owner).start();
                }
                break;
        }
    }
}
