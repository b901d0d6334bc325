/*
 * Loads, caches and shows AdMob rewarded ads through one shared instance, keyed by ad unit id.
 * loadAd starts an asynchronous load whose RewardLoadCallback stores the ad in loadedAds with an
 * expiry deadline. showAd reads that map, attaches RewardFullScreenCallback and
 * RewardEarnedListener, and those callbacks report events and drop the entry when the ad is
 * dismissed or fails to show. So showAd only shows something after a load has succeeded and before
 * its deadline passes.
 */
package com.caltanix.sdk.advertising.admob;

import android.app.Activity;
import android.content.Context;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.advertising.AdFunction;
import com.caltanix.sdk.advertising.CGAdvertising;
import com.caltanix.sdk.advertising.admob.cache.ExpiringAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.ConcurrentHashMap;

class AdmobRewardFunction implements AdFunction {
    static final String LOG_TAG = "AdmobRewardFunction";

    /**
     * Written by RewardLoadCallback and cleared by RewardFullScreenCallback; a later successful
     * load for the same id replaces the earlier entry.
     */
    ConcurrentHashMap<String, ExpiringAd> loadedAds = new ConcurrentHashMap<>();

    /**
     * The JVM initializes InstanceHolder on the first call, and class initialization is
     * thread-safe, so every caller gets the same instance.
     */
    public static AdmobRewardFunction getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AdmobRewardFunction() {
    }

    private static class InstanceHolder {
        private static final AdmobRewardFunction INSTANCE = new AdmobRewardFunction();
    }

    /**
     * Divides using the decimal string forms of both doubles, so binary representation noise is
     * not carried in. Rounds half up to `scale` places, e.g. getdiv(1, 3, 2) = 0.33. Returns 0 on
     * any exception, such as v2 == 0.
     */
    public double getdiv(double v1,double v2,int scale){
        double quotient;
        try {
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(v2));
            quotient=b1.divide(b2,scale,RoundingMode.HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            quotient = 0;
        }
        return quotient;
    }

    @Override
    public void loadAd(String adUnitId) {
        // The result arrives later through the callback, so isAdLoaded stays false until
        // onAdLoaded has cached the ad.
        RewardedAd.load(ContextConstantUtils.getActiveContext(), adUnitId, new AdRequest.Builder().build(),
                new RewardLoadCallback(this, adUnitId, CGError.AdmobLoadingAdFail));
    }

    @Override
    public boolean isAdLoaded(String adUnitId) {
        ExpiringAd expiringAd = loadedAds.get(adUnitId);
        // An expired entry counts as not loaded but stays in the map until it is replaced or
        // removed.
        return expiringAd != null && !expiringAd.isExpired();
    }

    @Override
    public void showAd(String adUnitId) {
        if (!isAdLoaded(adUnitId)) {
            // Without a live ad the helper is told and nothing is shown.
            CGAdmobHelper.getInstance().onShowWithoutAd(CGAdvertising.CGAdvertisingDuty.RewardAd, LOG_TAG, adUnitId);
            return;
        }
        // The cast expects the RewardedAd that RewardLoadCallback stores for this id.
        RewardedAd ad = (RewardedAd) loadedAds.get(adUnitId).getAd();
        ad.setFullScreenContentCallback(new RewardFullScreenCallback(this, adUnitId, CGError.AdmobShowAdFail));
        Context context = ContextConstantUtils.getActiveContext();
        // If the active context is not an Activity, null is passed as the activity.
        ad.show(context instanceof Activity ? (Activity) context : null, new RewardEarnedListener(this, adUnitId));
    }
}
