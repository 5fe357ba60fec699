package com.galvotor.proguard;

public class RewardNotifier implements Runnable {
    public final AdEventDispatcher owner;
    public final AdEventDispatcher.RewardItem2 reward;

    public RewardNotifier(AdEventDispatcher v, AdEventDispatcher.RewardItem2 reward1) {
        owner = v;
        reward = reward1;
    }

    @Override
    public void run() {
        // On each run, video completion is reported before the reward is granted.
        AdEventDispatcher.getListener(owner).onVideoComplete();
        AdEventDispatcher.getListener(owner).onUserEarnedReward(reward);
    }
}
