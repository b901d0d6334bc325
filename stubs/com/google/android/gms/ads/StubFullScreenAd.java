/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the project
 * calls, answering on the main looper as the real SDK does.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * The stand-in's common part of app open, interstitial and rewarded ads. A load gives an ad for an
 * ad unit id of AdMob's form and a LoadAdError otherwise; a show over an activity is shown, pays
 * one impression, rewards (rewarded ads) and is dismissed, in that order; with no activity it fails.
 */
public abstract class StubFullScreenAd {
    private static final int ERROR_CODE_INVALID_AD_UNIT_ID = 1;
    private static final int ERROR_CODE_NO_ACTIVITY = 2;
    private static final long IMPRESSION_VALUE_MICROS = 1_250_000L;
    private static final String CURRENCY_CODE = "USD";
    private static final String MEDIATION_ADAPTER_CLASS_NAME = "StandInMediationAdapter";
    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
    };
    private OnPaidEventListener onPaidEventListener;

    protected StubFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    protected static <AdT> void load(String adUnitId, AdLoadCallback<AdT> callback, Function<String, AdT> newAd) {
        post(() -> {
            if (adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches()) {
                // Any id of this form loads, with no network call; the real SDK can fail even
                // then, as on no fill.
                callback.onAdLoaded(newAd.apply(adUnitId));
            } else {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_AD_UNIT_ID,
                        "Invalid ad unit id: " + adUnitId));
            }
        });
    }

    protected void show(Activity activity, Runnable reward) {
        post(() -> {
            if (activity == null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(ERROR_CODE_NO_ACTIVITY, "No activity to show the ad over"));
                return;
            }
            // Showing, payment, reward and dismissal run back to back in one task, with no
            // onAdImpression call; in the real SDK, dismissal waits for the user to close the ad.
            fullScreenContentCallback.onAdShowedFullScreenContent();
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(IMPRESSION_VALUE_MICROS, CURRENCY_CODE));
            }
            if (reward != null) {
                reward.run();
            }
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(MEDIATION_ADAPTER_CLASS_NAME);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }
}
