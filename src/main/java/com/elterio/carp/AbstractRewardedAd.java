/*
 * Makes every rewarded ad source's readiness equal its loaded state.
 */
package com.elterio.carp;

public abstract class AbstractRewardedAd implements RewardAdSource {

    @Override
    public final boolean isReady() {
        return this.isLoaded();
    }

}
