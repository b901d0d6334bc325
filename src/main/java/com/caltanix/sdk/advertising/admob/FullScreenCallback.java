/*
 * Reacts to the full-screen events of one shown interstitial and links its ad unit id back to the
 * loadedAds map of AdmobInterstitialFunction. Dismissal and show failure first drop the cached
 * entry, so isAdLoaded returns false until a new load completes. Each event is written as a
 * lifecycle log and passed to the CGAdmobHelper delegate. When no delegate is set, only an error
 * line goes to the terminal log.
 */
package com.caltanix.sdk.advertising.admob;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.advertising.CGAdvertising;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Locale;

class FullScreenCallback extends FullScreenContentCallback {

    /**
     * Shared with the function that showed the ad, so removals here change what its isAdLoaded and
     * showAd see.
     */
    final AdmobInterstitialFunction function;
    final String adUnitId;

    FullScreenCallback(AdmobInterstitialFunction function, String adUnitId) {
        this.function = function;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if(function.loadedAds != null) {
            // Removed before the delegate check, so the cache is cleared on dismissal whether or
            // not a delegate exists.
            function.loadedAds.remove(adUnitId);
        }
        CGAdvertising.getInstance().reportLifeCycleLog(
                AdmobInterstitialFunction.TAG,
                adUnitId,
                "showAd",
                "ad-close",
                String.format("ShowTag,AdmobInterstitialFunction:onAdHidden. adFuncType: AdmobInterstitial, adPlatformType: Admob, adUnitId: %s,",
                        adUnitId));
        // Runs after the close log is reported and before the delegate is told, in the same way on
        // both delegate branches.
        CGAdvertising.getInstance().removeReportId(adUnitId);
        if(CGAdmobHelper.getInstance().getDelegate() != null) {
            CGAdmobHelper.getInstance().getDelegate().onAdClosed(CGAdvertising.CGAdvertisingDuty.InterstitialAd, adUnitId);
        }else{
            LogUtil.terminal(new CGNormalReportLog.Builder(AdmobInterstitialFunction.TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs(String.format(Locale.getDefault(),"CGAdmobHelper onInterstitialAdClosed :%s,but delegate can not find",adUnitId))
                    .build());
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if(function.loadedAds != null) {
            // Cleared before anything else, so a failed show always leaves no cached ad for this
            // id and a new load is needed.
            function.loadedAds.remove(adUnitId);
        }
        if(CGAdmobHelper.getInstance().getDelegate() != null) {

            CGError mError = CGError.AdmobShowAdFail;
            // Code and message come from the AdMob AdError; for example, code 1 with message "x"
            // gives the extra "admob errCode:1, errMsg:x", which is also appended to the lifecycle
            // log as JSON.
            mError.setExtra(String.format(Locale.getDefault(), "admob errCode:%d, errMsg:%s", adError.getCode(), adError.getMessage()));
            CGAdvertising.getInstance().reportLifeCycleLog(
                    AdmobInterstitialFunction.TAG,
                    adUnitId,
                    "showAd",
                    "ad-show-fail",
                    String.format("ShowTag,AdmobInterstitialFunction:onAdDisplayFailed. adFuncType: AdmobInterstitial, adPlatformType: Admob, adUnitId: %s,",
                            adUnitId) + " Error:" + mError.toJsonString());
            CGAdmobHelper.getInstance().getDelegate().onAdFailedToShow(CGAdvertising.CGAdvertisingDuty.InterstitialAd, adUnitId, mError);
        }else {
            LogUtil.terminal(new CGNormalReportLog.Builder(AdmobInterstitialFunction.TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs(String.format("CGAdmobHelper onInterstitialAdFailedToShow :%s,but delegate can not find", adUnitId))
                    .build());
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if(CGAdmobHelper.getInstance().getDelegate() != null) {
            CGAdvertising.getInstance().reportLifeCycleLog(
                    AdmobInterstitialFunction.TAG,
                    adUnitId,
                    "showAd",
                    "ad-show-success",
                    String.format("ShowTag,AdmobInterstitialFunction:onAdDisplayed. adFuncType: AdmobInterstitial, adPlatformType: Admob, adUnitId: %s,",
                            adUnitId));
            CGAdmobHelper.getInstance().getDelegate().onAdOpened(CGAdvertising.CGAdvertisingDuty.InterstitialAd, adUnitId);
            // The entry is removed only after onAdOpened returns, and only on this branch; without
            // a delegate it stays until dismissal or show failure removes it.
            function.loadedAds.remove(adUnitId);
        }else {
            LogUtil.terminal(new CGNormalReportLog.Builder(AdmobInterstitialFunction.TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs(String.format(Locale.getDefault(),"CGAdmobHelper onInterstitialAdOpened :%s,but delegate can not find", adUnitId))
                    .build());
        }
    }
}
