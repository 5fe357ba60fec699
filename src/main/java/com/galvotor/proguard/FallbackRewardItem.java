/*
 * Constant RewardItem whose getters read no state and return fixed values, so every caller sees an
 * amount of one.
 */
package com.galvotor.proguard;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * 备用奖励项目：数量为 1，类型为空
 */
public class FallbackRewardItem implements RewardItem {

    @Override public int getAmount() {
        return 1;
    }

    @Override public String getType() {
        return "";
    }

}
