/*
 * Receives the outcome of one rewarded-ad load for a given ad unit id. On failure it attaches the
 * SDK error to its CGError and reports it to the lifecycle log and to the delegate. On success it
 * logs and, only when a delegate exists, may attach a revenue listener, caches the ad in
 * function.loadedAds with an expiry deadline, and then tells the delegate. With no delegate the ad
 * is neither cached nor announced, and only an error is logged.
 */
package com.caltanix.sdk.advertising.admob;

import android.os.SystemClock;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.advertising.CGAdvertising;
import com.caltanix.sdk.advertising.admob.cache.ExpiringAd;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.ReflectionUtils;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * onAdLoaded hands the ad to handleAdLoaded, which does all success work (caching, revenue
 * listener, delegate notice).
 */
class RewardLoadCallback extends RewardedAdLoadCallback {
    final AdmobRewardFunction function;
    final String adUnitId;
    /**
     * Set by loadAd to CGError.AdmobLoadingAdFail; its extra is overwritten on each failed load.
     */
    final CGError error;

    RewardLoadCallback(AdmobRewardFunction adFunction, String adUnitId, CGError error){
        this.function = adFunction;
        this.adUnitId = adUnitId;
        this.error = error;
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        handleAdLoaded(ad);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // The full toString form of the load error becomes the extra, so the JSON in the log and
        // the delegate's error both carry it.
        error.setExtra(loadAdError.toString());
        CGAdvertising.getInstance().reportLifeCycleLog(AdmobRewardFunction.LOG_TAG, adUnitId, "loadAd", "ad-loaded-fail",
                String.format("LoadTag,AdmobRewardFunction:onAdFailedToLoad.adFuncType: AdmobReward, adPlatformType: Admob, adUnitId: %s,",  adUnitId) + " Error:" + error.toJsonString());

        if (CGAdmobHelper.getInstance().getDelegate() != null) {
            CGAdmobHelper.getInstance().getDelegate().onAdFailedToLoad(CGAdvertising.CGAdvertisingDuty.RewardAd, adUnitId, error);
        } else {
            LogUtil.terminal( new CGNormalReportLog.Builder(AdmobRewardFunction.LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs(String.format("CGAdmobHelper onRewardedAdLoadFailure :%s,but delegate can not find", adUnitId))
                    .build());
        }
    }

    public void handleAdLoaded(RewardedAd ad) {
        // This log uses the ad's own unit id, while caching and the delegate use the id given to
        // the constructor.
        CGAdvertising.getInstance().reportLifeCycleLog(AdmobRewardFunction.LOG_TAG, ad.getAdUnitId(), "loadAd", "ad-loaded-success",
                String.format("LoadTag,AdmobRewardFunction:onAdLoaded. adFuncType: Reward, adPlatformType: Admob, adUnitId: %s,", ad.getAdUnitId()));

        if (CGAdmobHelper.getInstance().getDelegate() != null) {
            // The revenue listener is attached only when the helper asks for BI data; caching and
            // the delegate notice happen either way.
            if (CGAdmobHelper.getInstance().isSendDataToBi()){

                // Runs later, each time the SDK reports an estimated earning for this ad, which is
                // usually after it is shown.
                ad.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        try {

                            String adapterName;
                            // A null adapter class name becomes an empty string, so the logs and
                            // reports below always get a non-null network name.
                            if (ad.getResponseInfo().getMediationAdapterClassName() != null) {
                                adapterName = ad.getResponseInfo().getMediationAdapterClassName().toLowerCase();
                            }else {
                                adapterName = "";
                            }

                            // The amount logged here is the raw micros value, not the converted
                            // revenue.
                            CGAdvertising.getInstance().reportLifeCycleLog(AdmobRewardFunction.LOG_TAG, ad.getAdUnitId(), "onPaidEvent", "ad-paid-event",
                                    String.format("AdmobRewardFunction onPaidEvent: ad_source:%s rit_id:%s adunit_format:%s network_name:%s amount_usd:%s currency:%s ad_sdk_version:%s",
                                            "admob",ad.getAdUnitId(),"REWARDED",adapterName,adValue.getValueMicros(),adValue.getCurrencyCode(),MobileAds.getVersion()));


                            //tga
                            String cgId = CGAdmobHelper.getInstance().sendDataToBi("REWARDED",adValue,adapterName);
                            // Converts micros to currency units, e.g. 1250000 micros / 1E06 =
                            // 1.25.
                            double admobRevenue = (float) adValue.getValueMicros() / 1E06;
                            // Takes the cgId returned by sendDataToBi, so the BI call must run
                            // first.
                            CGAdvertising.getInstance().sendDataToTGA("admob",ad.getAdUnitId(),cgId,"REWARDED",
                                    adapterName,admobRevenue,adValue.getCurrencyCode(), String.valueOf(MobileAds.getVersion()));

                            //adjust
                            ReflectionUtils.invokeInstanceMethod("com.caltanix.sdk.marketing.adjust.CGAdjustHelper",
                                    "reportAdAdmobRevenueToAdjust",
                                    new Class[]{Double.class, String.class, String.class, String.class},
                                    new Object[]{admobRevenue,adValue.getCurrencyCode(),adapterName, ad.getAdUnitId()});

                            // Written only after the TGA and Adjust reports have returned without
                            // an exception.
                            LogUtil.terminal(new CGNormalReportLog.Builder(CGAdmobHelper.LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                                    .logType(CGLog.LogType.rum)
                                    .logLevel(CGLog.LogLevel.d)
                                    .methodName("reportAdAdmobRevenueToAdjust")
                                    .logs(String.format("%s detail, Revenue:%s,, CurrencyCode:%s NetworkName:%s, AdUnitId:%s ", "admob_sdk",adValue.getValueMicros(),adValue.getCurrencyCode(),adapterName, ad.getAdUnitId()))
                                    .build());
                        } catch (Exception e) {
                            // Any exception in the reporting steps lands here and skips the steps
                            // after it; it is logged as the module being unsupported.
                            LogUtil.terminal(new CGNormalReportLog.Builder(CGAdmobHelper.LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                                    .logType(CGLog.LogType.rum)
                                    .logLevel(CGLog.LogLevel.e)
                                    .methodName("reportAdAdmobRevenueToAdjust")
                                    .logs(String.format("CGAdjust module not support(%s)",e.fillInStackTrace()))
                                    .build());
                        }
                    }
                });
            }


            // The expiry deadline uses elapsedRealtime, so changes to the wall clock do not shift it.
            ExpiringAd expiringAd = new ExpiringAd(SystemClock.elapsedRealtime() + CGAdvertising.EXPIRATION_INTERVAL, ad);
            // Keyed by the id given at construction, not ad.getAdUnitId().
            function.loadedAds.put(adUnitId, expiringAd);
            // The ad is cached before this call, so a delegate that calls showAd from within
            // onAdLoaded finds it ready.
            CGAdmobHelper.getInstance().getDelegate().onAdLoaded(CGAdvertising.CGAdvertisingDuty.RewardAd, adUnitId);
        } else {
            // No entry is stored on this path, so isAdLoaded stays false for this id.
            LogUtil.terminal( new CGNormalReportLog.Builder(AdmobRewardFunction.LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs(String.format("CGAdmobHelper onRewardedAdLoadSuccess :%s,but delegate can not find", adUnitId))
                    .build());
        }
    }

}
