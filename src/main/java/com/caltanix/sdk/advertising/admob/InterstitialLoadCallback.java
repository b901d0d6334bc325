/*
 * Receives the result of one interstitial load started by AdmobInterstitialFunction.loadAd. On
 * failure it attaches the AdMob error text to a CGError, logs it and tells the delegate. On
 * success it installs a paid-event listener that reports revenue to BI, to the lifecycle log, to
 * TGA and by reflection to Adjust. It then caches the ad in loadedAds with a deadline and tells
 * the delegate. Without a delegate both paths only write a terminal log, and a loaded ad is not
 * cached.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Locale;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    final AdmobInterstitialFunction function;
    final String adUnitId;
    /**
     * The CGError handed over by loadAd; onAdFailedToLoad sets its extra to the raw LoadAdError
     * text.
     */
    final CGError error;

    InterstitialLoadCallback(AdmobInterstitialFunction function, String adUnitId, CGError error) {
        this.function = function;
        this.adUnitId = adUnitId;
        this.error = error;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // The parameter named error shadows this field, so this.error is needed to reach the
        // field.
        this.error.setExtra(error.toString());
        if(CGAdmobHelper.getInstance().getDelegate() != null) {
            CGError mError = CGError.AdmobLoadingAdFail;
            // Produces "admob errMsg:" followed by LoadAdError.toString(); the text is then
            // carried in the log as JSON and handed to the delegate.
            mError.setExtra(String.format(Locale.getDefault(), "admob errMsg:%s", error.toString()));

            CGAdvertising.getInstance().reportLifeCycleLog(
                    AdmobInterstitialFunction.TAG,
                    adUnitId,
                    "onAdFailedToLoad",
                    "ad-loaded-fail",
                    String.format("Load tag,AdmobInterstitialFunction:onAdLoadFailed.adFuncType: AdmobInterstitial, adPlatformType: Admob, adUnitId: %s,",
                    adUnitId) + " Error:" + mError.toJsonString());
            CGAdmobHelper.getInstance().getDelegate().onAdFailedToLoad(CGAdvertising.CGAdvertisingDuty.InterstitialAd, adUnitId, mError);
        }else {
            LogUtil.terminal(new CGNormalReportLog.Builder(AdmobInterstitialFunction.TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs(String.format(Locale.getDefault(),"CGAdmobHelper onInterstitialAdLoadFailure :%s,but delegate can not find", adUnitId))
                    .build());
        }
    }

    @Override
    public void onAdLoaded(final InterstitialAd ad) {
        if(CGAdmobHelper.getInstance().getDelegate() != null) {
            // Logs with the ad's own unit id from the SDK, while the cache key below uses the id
            // stored at construction.
            CGAdvertising.getInstance().reportLifeCycleLog(
                    AdmobInterstitialFunction.TAG,
                    ad.getAdUnitId(),
                    "onAdLoaded",
                    "ad-loaded-success",
                    String.format("LoadTag,AdmobInterstitialFunction:onAdLoaded. adFuncType: AdmobInterstitial, adPlatformType: Admob, adUnitId: %s,",
                            ad.getAdUnitId()));
            // Runs later, each time the SDK reports a paid event for this ad, which can be well
            // after the load callback has returned.
            ad.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {

                    // Lowercased adapter class name, or an empty string when the response names no
                    // mediation adapter.
                    String adapterName = ad.getResponseInfo().getMediationAdapterClassName()!=null? ad.getResponseInfo().getMediationAdapterClassName().toLowerCase():"";
                    // The id returned by the BI send is reused in the lifecycle log and the TGA
                    // call, so all three records of one event share it.
                    String cg_id = CGAdmobHelper.getInstance().sendDataToBi("INTERSTITIAL", adValue,adapterName);
                    CGAdvertising.getInstance().reportLifeCycleLog(
                            AdmobInterstitialFunction.TAG,
                            ad.getAdUnitId(),
                            "onPaidEvent",
                            "ad-paid-event",
                            String.format("interstitial cg_ad_source:%s cg_rit_id:%s cg_id:%s cg_adunit_format:%s cg_network_name:%s cg_amount_usd:%s cg_currency:%s cg_ad_sdk_version:%s",
                                    "admob",
                                    ad.getAdUnitId(),
                                    cg_id,
                                    "INTERSTITIAL",
                                    adapterName,
                                    adValue.getValueMicros(),
                                    adValue.getCurrencyCode(),
                                    MobileAds.getVersion()));
                    // Converts micros to currency units after a cast to float; for example
                    // 1,500,000 micros gives 1.5.
                    double admobRevenue =((float)adValue.getValueMicros()) / 1E06;
                    CGAdvertising.getInstance().sendDataToTGA(
                            "admob",
                            ad.getAdUnitId(),
                            cg_id,
                            "INTERSTITIAL",
                            adapterName,
                            admobRevenue,
                            adValue.getCurrencyCode(),
                            String.valueOf(MobileAds.getVersion()));

                    try{
                        // Called by class and method name so this module needs no compile-time
                        // link to the Adjust helper; Adjust gets the raw micros as a double, for
                        // example 1500000.0, not the converted 1.5.
                        ReflectionUtils.invokeInstanceMethod(
                                "com.caltanix.sdk.marketing.adjust.CGAdjustHelper",
                                "reportAdRevenueToAdjust",
                                new Class<?>[]{String.class, Double.class, String.class},
                                new Object[]{"admob_sdk",(double) adValue.getValueMicros(),adValue.getCurrencyCode()});
                        LogUtil.terminal(new CGNormalReportLog.Builder(CGAdmobHelper.LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                                .logType(CGLog.LogType.rum)
                                .logLevel(CGLog.LogLevel.d)
                                .methodName("sendPurchaseLogToFacebook")
                                .logs(String.format("%s detail, amount:%s, currency:%s ", "admob_sdk", adValue.getValueMicros(), adValue.getCurrencyCode()))
                                .build());
                    }catch (Exception e){
                        // Any exception, including a missing Adjust class or method, is caught and
                        // logged, so the earlier BI and TGA reports stand and the listener returns
                        // normally.
                        LogUtil.terminal(new CGNormalReportLog.Builder(CGAdmobHelper.LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                                .logType(CGLog.LogType.rum)
                                .logLevel(CGLog.LogLevel.e)
                                .methodName("sendPurchaseLogToFacebook")
                                .eTag("payment-sdk-to-game-callback-buy")
                                .logs(String.format("CGAdjust module not support(%s)",e.fillInStackTrace())).build());
                    }

                }
            });
            // The deadline is measured on the elapsed realtime clock, which also counts deep sleep.
            // Expiry is the load time plus EXPIRATION_INTERVAL.
            ExpiringAd expiringAd = new ExpiringAd(SystemClock.elapsedRealtime() + CGAdvertising.EXPIRATION_INTERVAL, ad);
            // Keyed by the adUnitId given to the constructor; put replaces any earlier cached ad
            // for the same id.
            function.loadedAds.put(adUnitId, expiringAd);
            // The delegate is told only after the put, so isAdLoaded already returns true while
            // onAdLoaded runs.
            CGAdmobHelper.getInstance().getDelegate().onAdLoaded(CGAdvertising.CGAdvertisingDuty.InterstitialAd, adUnitId);

        }else {
            // On this branch the ad is never stored, so isAdLoaded stays false for this id and a
            // later showAd reports a show without an ad.
            LogUtil.terminal(new CGNormalReportLog.Builder(AdmobInterstitialFunction.TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs(String.format("CGAdmobHelper onInterstitialAdLoadSuccess :%s,but delegate can not find",adUnitId))
                    .build());
        }
    }
}
