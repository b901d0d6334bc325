/*
 * Declares the load, loaded-check and show calls that CGAdmobHelper forwards to the controller
 * picked for an ad duty.
 */
package com.caltanix.sdk.advertising;

/**
 * The controller of one kind of ad of one ad platform, keyed by ad unit id.
 */
public interface AdFunction {
    void loadAd(String adUnitId);

    boolean isAdLoaded(String adUnitId);

    void showAd(String adUnitId);
}
