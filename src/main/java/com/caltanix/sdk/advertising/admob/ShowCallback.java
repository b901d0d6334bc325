/*
 * Receives full-screen events for one app open ad presented by AdmobOpenFunction.showAd, bound to
 * its unit id. Each event drops that unit from the shared loadedAds map, so a shown or failed ad
 * is not presented again and isAdLoaded turns false. Open and close set and clear the controller's
 * isShowing flag, which showAd checks. Each event is reported to the delegate, or only logged at
 * error level when no delegate exists.
 */
package com.caltanix.sdk.advertising.admob;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.advertising.CGAdvertising;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Locale;

/**
 * The full screen content callback for app open ads in the admob ad module
 */
class ShowCallback extends FullScreenContentCallback {
    final AdmobOpenFunction function;
    final String adUnitId;

    ShowCallback(AdmobOpenFunction function, String adUnitId) {
        this.function = function;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Removal on dismiss usually finds nothing, because onAdShowedFullScreenContent already
        // removed the entry.
        if (function.loadedAds != null && function.loadedAds.containsKey(adUnitId)) {
            function.loadedAds.remove(adUnitId);
        }
        // Clearing the flag lets showAd accept the next request; a new ad must be loaded first,
        // since this one is gone from the map.
        function.isShowing = false;
        if (CGAdmobHelper.getInstance().getDelegate() != null) {
            CGAdvertising.getInstance().reportLifeCycleLog(AdmobOpenFunction.TAG, adUnitId,
                    "onAdClosed","ad-close", String.format("ShowTag,"+AdmobOpenFunction.TAG+":onAdClosed. adFuncType: AdmobOpen, " +
                            "adPlatformType: Admob, adUnitId: %s,", adUnitId));
            CGAdmobHelper.getInstance().getDelegate().onAdClosed(CGAdvertising.CGAdvertisingDuty.OpenAd, adUnitId);
        } else {
            AdmobOpenFunction.logger.logToTerminal(AdmobOpenFunction.logger.setTerminalBuilder().logLevel(CGLog.LogLevel.e)
                    .logs(String.format("CGAdmobHelper onOpenAdClosed :%s,but delegate can not find", adUnitId)).build());
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Failure drops the ad but leaves isShowing unchanged; only a successful open sets it.
        if (function.loadedAds != null && function.loadedAds.containsKey(adUnitId)) {
            function.loadedAds.remove(adUnitId);
        }
        if (CGAdmobHelper.getInstance().getDelegate() != null) {
            CGError error = CGError.AdmobShowAdFail;
            // The extra carries the SDK's numeric error code and message for the delegate and the
            // lifecycle report.
            error.setExtra(String.format(Locale.getDefault(), "admob errCode:%d, errMsg:%s", adError.getCode(), adError.getMessage()));
            CGAdvertising.getInstance().reportLifeCycleLog(AdmobOpenFunction.TAG, adUnitId,
                    "onAdFailedToShow","ad-show-fail", String.format("ShowTag,"+AdmobOpenFunction.TAG+":onAdFailedToShow. adFuncType: AdmobOpen, " +
                            "adPlatformType: Admob, adUnitId: %s,", adUnitId) + " Error:" + error.toJsonString());
            CGAdmobHelper.getInstance().getDelegate().onAdFailedToShow(CGAdvertising.CGAdvertisingDuty.OpenAd, adUnitId, error);
        } else {
            AdmobOpenFunction.logger.logToTerminal(AdmobOpenFunction.logger.setTerminalBuilder().logLevel(CGLog.LogLevel.e)
                    .logs(String.format(Locale.getDefault(), "CGAdmobHelper onOpenAdFailedToShow :%s,but delegate can not find", adUnitId)).build());
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Set first so any showAd call during display returns early.
        function.isShowing = true;
        if (function.loadedAds != null) {
            // Removed as soon as the ad is displayed, so isAdLoaded is false while the ad is still
            // on screen.
            function.loadedAds.remove(adUnitId);
        }
        if (CGAdmobHelper.getInstance().getDelegate() != null) {
            CGAdvertising.getInstance().reportLifeCycleLog(AdmobOpenFunction.TAG, adUnitId,
                    "onAdOpened","ad-show-success", String.format("ShowTag,"+AdmobOpenFunction.TAG+":onAdOpened. adFuncType: AdmobOpen, " +
                            "adPlatformType: Admob, adUnitId: %s,", adUnitId));
            // The delegate hears of the open only after the flag and map are updated, so a showAd
            // call from inside it is ignored.
            CGAdmobHelper.getInstance().getDelegate().onAdOpened(CGAdvertising.CGAdvertisingDuty.OpenAd, adUnitId);
        } else {
            AdmobOpenFunction.logger.logToTerminal(AdmobOpenFunction.logger.setTerminalBuilder().logLevel(CGLog.LogLevel.e)
                    .logs(String.format(Locale.getDefault(), "CGAdmobHelper onOpenAdOpened :%s,but delegate can not find", adUnitId)).build());
        }
    }
}
