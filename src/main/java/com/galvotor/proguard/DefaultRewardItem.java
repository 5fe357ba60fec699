package com.galvotor.proguard;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * A {@link RewardItem} with an empty type and an amount of one.
 */
public class DefaultRewardItem implements RewardItem {

    @Override
    public String getType() {
        return "";
    }

    @Override
    public int getAmount() {
        // Fixed at one, so every reward counts as a single unit.
        return 1;
    }
}
