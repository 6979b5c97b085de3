// Stand-in of Google Mobile Ads' reward.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    int getAmount();
}
