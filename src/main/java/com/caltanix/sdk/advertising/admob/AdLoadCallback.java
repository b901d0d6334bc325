/*
 * Handles the result of one app open ad load for a single ad unit. On success it reports and
 * notifies the delegate, then stores the ad in the owning AdmobOpenFunction's shared loadedAds
 * map. If that controller had set showOnLoad, it shows the ad at once, and it always clears the
 * flag afterwards. It also attaches a paid-event listener that forwards revenue to the lifecycle
 * log, the BI report and a helper found by reflection. On failure it clears showOnLoad and passes
 * an error to the delegate if there is one; otherwise it only logs.
 */
package com.caltanix.sdk.advertising.admob;

import androidx.annotation.NonNull;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.advertising.CGAdvertising;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.ReflectionUtils;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Locale;

/**
 * The ad request(load) callback for app open ads in the admob ad module
 */
class AdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    /**
     * Controller whose loadedAds map and showOnLoad flag this callback writes.
     */
    final AdmobOpenFunction function;
    /**
     * Unit id as given to the load request; it is the key used in loadedAds, while
     * appOpenAd.getAdUnitId() is used only in the log text.
     */
    final String adUnitId;

    AdLoadCallback(AdmobOpenFunction function, String adUnitId) {
        this.function = function;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
        CGAdvertising.getInstance().reportLifeCycleLog(AdmobOpenFunction.TAG, adUnitId,
                "onAdLoaded","ad-loaded-success", String.format("LoadTag,"+AdmobOpenFunction.TAG+":onAdLoaded. adFuncType: Open, " +
                        "adPlatformType: Admob, adUnitId: %s,", appOpenAd.getAdUnitId()));

        // The delegate may be absent; caching and auto-show below still run either way.
        if (CGAdmobHelper.getInstance().getDelegate() != null) {
            CGAdmobHelper.getInstance().getDelegate().onAdLoaded(CGAdvertising.CGAdvertisingDuty.OpenAd, adUnitId);
        }

        // To show on precache, change the flags then show
        function.loadedAds.put(adUnitId, appOpenAd);
        // showAd looks the ad up in loadedAds, so the put above must come first; otherwise the
        // launch-time show would report a show without an ad.
        if (function.showOnLoad) {
            function.showAd(adUnitId);
        }
        // Reset after every success so later loads only cache their ad and do not auto-show.
        function.showOnLoad = false;

        // Add ad revenue process
        AdmobOpenFunction.logger.logToTerminal(AdmobOpenFunction.logger.setBuilder().logType(CGLog.LogType.rum)
                .logLevel(CGLog.LogLevel.m).eTag("advert-load-callback")
                .logs(String.format(Locale.getDefault(), "CGAdmobHelper onOpenAdLoadSuccess :%s", adUnitId)).build());
        // Registered once per loaded ad; each paid impression reports its value in micros, with
        // the mediation adapter name.
        appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                // Empty default keeps lower-casing and the reports free of null when no adapter
                // class name is given.
                String mediationAdapterClassName = "";
                if (appOpenAd.getResponseInfo().getMediationAdapterClassName() != null) {
                    mediationAdapterClassName = appOpenAd.getResponseInfo().getMediationAdapterClassName().toLowerCase(Locale.getDefault());
                }
                CGAdvertising.getInstance().reportLifeCycleLog(AdmobOpenFunction.TAG, adUnitId,
                        "onPaidEvent","ad-paid-event", String.format("CGAdmobHelper onPaidEvent :%s," +
                                "ClassName:%s,valueMicros:%s", adUnitId, mediationAdapterClassName, adValue.getValueMicros()));
                // BI Data Report
                CGAdmobHelper.getInstance().sendDataToBi("OPEN", adValue, mediationAdapterClassName);
                // Adjust ad revenue report
                try{
                    // Called by reflection because the helper class may not be on the classpath;
                    // if the lookup or call throws, the catch below logs an error and revenue
                    // reporting just skips this target. The value is the raw micros cast to
                    // double, so 1500 micros is sent as 1500.0.
                    ReflectionUtils.invokeInstanceMethod(
                            "com.caltanix.sdk.marketing.adjust.CGAdjustHelper",
                            "reportAdRevenueToAdjust",
                            new Class[]{String.class, Double.class, String.class},
                            new Object[]{"admob_sdk", (double) adValue.getValueMicros(), adValue.getCurrencyCode()});
                    LogUtil.terminal(new CGNormalReportLog.Builder(CGAdmobHelper.LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                            .methodName("sendPurchaseLogToFacebook").logType(CGLog.LogType.rum)
                            .logLevel(CGLog.LogLevel.d).logs(String.format(Locale.getDefault(),"%s detail, amount:%s, currency:%s ",
                                    "admob_sdk",String.valueOf(adValue.getValueMicros()),adValue.getCurrencyCode()))
                            .build());
                }catch (Exception e){
                    LogUtil.terminal(new CGNormalReportLog.Builder(CGAdmobHelper.LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                            .methodName("sendPurchaseLogToFacebook").logType(CGLog.LogType.rum)
                            .logLevel(CGLog.LogLevel.e).eTag("payment-sdk-to-game-callback-buy")
                            .logs(String.format(Locale.getDefault(),"CGAdjust module not support(%s)",e.fillInStackTrace()))
                            .build());
                }
            }
        });
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Cleared before anything else so a failed launch load leaves no pending auto-show for a
        // later success.
        function.showOnLoad = false;

        if (CGAdmobHelper.getInstance().getDelegate() != null) {
            CGError error = CGError.AdmobLoadingAdFail;
            // The extra text is built from the LoadAdError's string form, so the delegate and the
            // log get the SDK's error details.
            error.setExtra(String.format(Locale.getDefault(), "admob errMsg:%s", loadAdError.toString()));
            CGAdvertising.getInstance().reportLifeCycleLog(AdmobOpenFunction.TAG, adUnitId,
                    "onAdFailedToLoad","ad-loaded-fail", String.format("LoadTag,"+AdmobOpenFunction.TAG+":onAdLoadFailed.adFuncType: AdmobOpen, " +
                            "adPlatformType: Admob, adUnitId: %s,", adUnitId) + " Error:" + error.toJsonString());
            AdmobOpenFunction.logger.logToTerminal(AdmobOpenFunction.logger.setTerminalBuilder().logLevel(CGLog.LogLevel.e)
                    .logs(String.format(Locale.getDefault(), "CGAdmobHelper onOpenedAdFailedToLoad :%s, errMsg:%s", adUnitId, error.toJsonString())).build());
            // The delegate is told last, after the lifecycle report and terminal log.
            CGAdmobHelper.getInstance().getDelegate().onAdFailedToLoad(CGAdvertising.CGAdvertisingDuty.OpenAd, adUnitId, error);
        } else {
            // With no delegate there is no lifecycle report, only this error log.
            AdmobOpenFunction.logger.logToTerminal(AdmobOpenFunction.logger.setTerminalBuilder().logLevel(CGLog.LogLevel.e)
                    .logs(String.format(Locale.getDefault(), "CGAdmobHelper onOpenedAdFailedToLoad :%s,but delegate can not find", adUnitId)).build());
        }
    }
}
