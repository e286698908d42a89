// Stand-in for Google Mobile Ads' RewardedAdCallback (not served by any registry).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public abstract void onUserEarnedReward(RewardItem rewardItem);
}
