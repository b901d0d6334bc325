/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the project
 * calls, answering on the main looper as the real SDK does.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
