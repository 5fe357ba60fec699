// Stand-in for Google Mobile Ads' reward item (API before 20.0).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
