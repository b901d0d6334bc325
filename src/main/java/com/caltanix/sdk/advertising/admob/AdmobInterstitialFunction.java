package com.caltanix.sdk.advertising.admob;

import com.caltanix.sdk.advertising.AdFunction;
import com.caltanix.sdk.advertising.admob.cache.ExpiringAd;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Interstitial ad function for AdMob, keyed by ad unit id. Held as a single shared instance.
 */
class AdmobInterstitialFunction implements AdFunction {

    static final String TAG = "AdmobInterstitialFunction";

    /**
     * One cached ad per ad unit id. A later load for the same unit replaces the earlier entry.
     */
    ConcurrentHashMap<String, ExpiringAd> loadedAds;

    private AdmobInterstitialFunction() {

    }

    public static AdmobInterstitialFunction getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Lazy holder: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private static final AdmobInterstitialFunction INSTANCE = new AdmobInterstitialFunction();
    }

    @Override
    public void loadAd(String adUnitId) {

    }

    @Override
    public boolean isAdLoaded(String adUnitId) {
        return false;
    }

    @Override
    public void showAd(String adUnitId) {

    }
}
