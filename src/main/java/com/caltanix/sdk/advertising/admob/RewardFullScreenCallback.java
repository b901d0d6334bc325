/*
 * Handles the full-screen events of one shown rewarded ad unit: opened, dismissed, and failed to
 * show. Each event writes a lifecycle log, then goes to the helper's delegate, or to an error log
 * when no delegate is set. Dismissal and show failure remove the unit's entry from the shared
 * loadedAds map, so isAdLoaded turns false and a new load is needed. On opening, the entry is
 * removed only when a delegate is present.
 */
package com.caltanix.sdk.advertising.admob;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.advertising.CGAdvertising;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class RewardFullScreenCallback extends FullScreenContentCallback {

    final AdmobRewardFunction function;
    final String adUnitId;
    /**
     * The CGError passed in by showAd; its extra is filled on show failure for the log text.
     */
    final CGError error;

    RewardFullScreenCallback(AdmobRewardFunction function, String adUnitId, CGError error){
        this.function = function;
        this.adUnitId = adUnitId;
        this.error = error;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // With the entry gone, a later showAd for this id reports show-without-ad until loadAd
        // succeeds again.
        if (function.loadedAds.containsKey(adUnitId)) {
            function.loadedAds.remove(adUnitId);
        }
        CGAdvertising.getInstance().reportLifeCycleLog(AdmobRewardFunction.LOG_TAG, adUnitId, "onAdClosed", "ad-close",
                String.format("ShowTag,AdmobRewardFunction:onAdClosed. adFuncType: AdmobReward, adPlatformType: Admob, adUnitId: %s,",  adUnitId));
        // This runs after the close log, so the close entry is written before the report id for
        // this ad unit is dropped.
        CGAdvertising.getInstance().removeReportId(adUnitId);

        if (CGAdmobHelper.getInstance().getDelegate() != null) {
            CGAdmobHelper.getInstance().getDelegate().onAdClosed(CGAdvertising.CGAdvertisingDuty.RewardAd, adUnitId);
        } else {
            LogUtil.terminal( new CGNormalReportLog.Builder(AdmobRewardFunction.LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs(String.format("CGAdmobHelper onRewardedAdClosed :%s,but delegate can not find", adUnitId))
                    .build());
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (function.loadedAds.containsKey(adUnitId)) {
            function.loadedAds.remove(adUnitId);
        }

        // Gives text such as "admob errCode:1, errMsg:..." built from the SDK error's code and
        // message.
        error.setExtra(String.format("admob errCode:%d, errMsg:%s", adError.getCode(), adError.getMessage()));
        CGAdvertising.getInstance().reportLifeCycleLog(AdmobRewardFunction.LOG_TAG, adUnitId, "onAdFailedToShow", "ad-show-fail",
                String.format("ShowTag,AdmobRewardFunction:onAdFailedToShow. adFuncType: AdmobReward, adPlatformType: Admob, adUnitId: %s,",  adUnitId) + " Error:" + error.toJsonString());

        if (CGAdmobHelper.getInstance().getDelegate() != null) {
            // The delegate receives CGError.AdmobShowAdFail with only the SDK message as extra,
            // not the code-and-message text logged above.
            CGError error = CGError.AdmobShowAdFail;
            error.setExtra(adError.getMessage());
            CGAdmobHelper.getInstance().getDelegate().onAdFailedToShow(CGAdvertising.CGAdvertisingDuty.RewardAd, adUnitId, error);
        } else {
            LogUtil.terminal( new CGNormalReportLog.Builder(AdmobRewardFunction.LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs(String.format("CGAdmobHelper onRewardedAdFailedToShow :%s,but delegate can not find", adUnitId))
                    .build());
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        CGAdvertising.getInstance().reportLifeCycleLog(AdmobRewardFunction.LOG_TAG, adUnitId, "onAdOpened", "ad-show-success",
                String.format("ShowTag,AdmobRewardFunction:onAdOpened. adFuncType: AdmobReward, adPlatformType: Admob, adUnitId: %s,",  adUnitId));

        if (CGAdmobHelper.getInstance().getDelegate() != null) {
            CGAdmobHelper.getInstance().getDelegate().onAdOpened(CGAdvertising.CGAdvertisingDuty.RewardAd, adUnitId);
            // On this path the entry is dropped as soon as the ad opens, so isAdLoaded is already
            // false while the ad is still on screen.
            function.loadedAds.remove(adUnitId);
        } else {
            LogUtil.terminal( new CGNormalReportLog.Builder(AdmobRewardFunction.LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs(String.format("CGAdmobHelper onRewardedAdOpened :%s,but delegate can not find", adUnitId))
                    .build());
        }
    }
}
