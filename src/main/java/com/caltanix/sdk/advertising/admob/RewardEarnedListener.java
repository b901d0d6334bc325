/*
 * Forwards the reward from a shown rewarded ad, with its amount and type, to the helper's delegate
 * after logging it; without a delegate it only logs an error.
 */
package com.caltanix.sdk.advertising.admob;

import com.caltanix.sdk.advertising.CGAdvertising;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class RewardEarnedListener implements OnUserEarnedRewardListener {

    final String adUnitId;

    RewardEarnedListener(AdmobRewardFunction function, String adUnitId){
        this.adUnitId = adUnitId;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // The delegate is looked up when the reward fires, not when the listener is built.
        if (CGAdmobHelper.getInstance().getDelegate() != null) {
            CGAdvertising.getInstance().reportLifeCycleLog(AdmobRewardFunction.LOG_TAG, adUnitId, "onUserEarnedReward", "ad-rewarded",
                    String.format("ShowTag,AdmobRewardFunction:onRewarded.adFuncType: AdmobReward, adPlatformType: Admob, adUnitId: %s,",  adUnitId));

            // Amount and type come unchanged from the RewardItem the SDK supplies.
            CGAdmobHelper.getInstance().getDelegate().onRewarded(adUnitId, rewardItem.getAmount(), rewardItem.getType());
        } else {
            LogUtil.terminal( new CGNormalReportLog.Builder(AdmobRewardFunction.LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs(String.format("CGAdmobHelper onRewardedAdCompleted :%s,but delegate can not find", adUnitId))
                    .build());
        }
    }
}
