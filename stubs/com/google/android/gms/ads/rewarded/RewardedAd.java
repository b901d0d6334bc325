/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the project
 * calls, answering on the main looper as the real SDK does.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StubFullScreenAd;

public class RewardedAd extends StubFullScreenAd {
    private static final int REWARD_AMOUNT = 10;
    private static final String REWARD_TYPE = "coins";

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        load(adUnitId, callback, RewardedAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Always 10 coins here; the real SDK pays the reward set for the ad unit.
        show(activity, () -> listener.onUserEarnedReward(new RewardItem(REWARD_AMOUNT, REWARD_TYPE)));
    }
}
