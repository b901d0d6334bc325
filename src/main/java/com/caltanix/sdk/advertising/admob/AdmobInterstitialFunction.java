/*
 * Loads, caches and shows AdMob interstitial ads keyed by ad unit id, through one lazily created
 * instance. loadAd starts an asynchronous load, and its InterstitialLoadCallback stores an
 * ExpiringAd in loadedAds. isAdLoaded checks that entry for presence and freshness. showAd
 * attaches a FullScreenCallback, which removes the entry again when the ad is dismissed or fails
 * to show.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.concurrent.ConcurrentHashMap;

class AdmobInterstitialFunction implements AdFunction {

    static final String TAG = "AdmobInterstitialFunction";

    /**
     * Holds at most one ExpiringAd per ad unit id, and a later load for the same id replaces the
     * earlier entry; it is package-visible so both callback classes can put and remove entries.
     */
    ConcurrentHashMap<String, ExpiringAd> loadedAds = new ConcurrentHashMap<>();

    private AdmobInterstitialFunction() {

    }

    public static AdmobInterstitialFunction getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so INSTANCE is
     * created then and not when the outer class loads.
     */
    private static class InstanceHolder {
        private static final AdmobInterstitialFunction INSTANCE = new AdmobInterstitialFunction();
    }

    @Override
    public void loadAd(String adUnitId) {
        // Returns at once; the result arrives later at InterstitialLoadCallback, which fills
        // loadedAds on success.
        InterstitialAd.load(ContextConstantUtils.getActiveContext(), adUnitId, new AdRequest.Builder().build(),
                new InterstitialLoadCallback(this, adUnitId, CGError.AdmobLoadingAdFail));
    }

    @Override
    public boolean isAdLoaded(String adUnitId) {
        ExpiringAd expiringAd = loadedAds.get(adUnitId);
        // A missing entry and an expired one both count as not loaded; an expired entry is left in
        // the map here.
        return expiringAd != null && !expiringAd.isExpired();
    }

    @Override
    public void showAd(String adUnitId) {
        if (!isAdLoaded(adUnitId)) {
            CGAdmobHelper.getInstance().onShowWithoutAd(CGAdvertising.CGAdvertisingDuty.InterstitialAd, TAG, adUnitId);
            return;
        }
        InterstitialAd ad = (InterstitialAd) loadedAds.get(adUnitId).getAd();
        ad.setFullScreenContentCallback(new FullScreenCallback(this, adUnitId));
        Context context = ContextConstantUtils.getActiveContext();
        ad.show(context instanceof Activity ? (Activity) context : null);
    }
}
