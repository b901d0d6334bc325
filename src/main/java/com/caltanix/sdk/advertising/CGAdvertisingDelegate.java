/*
 * Declares the callbacks through which the SDK tells the game of admob init, loads, load failures,
 * opens, show failures, closes and rewards. Each duty callback names the duty and ad unit id, and
 * the failure callbacks carry a CGError.
 */
package com.caltanix.sdk.advertising;

import com.caltanix.sdk.CGError;

/**
 * The game's listener for ad events.
 */
public interface CGAdvertisingDelegate {
    void onAdInited(CGAdvertising.CGAdvertisingType type);

    void onAdLoaded(CGAdvertising.CGAdvertisingDuty duty, String adUnitId);

    void onAdFailedToLoad(CGAdvertising.CGAdvertisingDuty duty, String adUnitId, CGError error);

    void onAdOpened(CGAdvertising.CGAdvertisingDuty duty, String adUnitId);

    void onAdFailedToShow(CGAdvertising.CGAdvertisingDuty duty, String adUnitId, CGError error);

    void onAdClosed(CGAdvertising.CGAdvertisingDuty duty, String adUnitId);

    void onRewarded(String adUnitId, int amount, String type);
}
