/*
 * Pairs a loaded ad with an expiry on the elapsed-realtime clock, which counts from boot and
 * includes sleep, so changes to the wall clock do not move it.
 */
package com.caltanix.sdk.advertising.admob.cache;

import android.os.SystemClock;

/**
 * A loaded ad with the elapsed realtime after which it may no longer be shown.
 */
public class ExpiringAd {
    private final long expiryRealtimeMillis;
    private final Object ad;

    public ExpiringAd(long expiryRealtimeMillis, Object ad) {
        this.expiryRealtimeMillis = expiryRealtimeMillis;
        this.ad = ad;
    }

    public boolean isExpired() {
        // Uses >=, so with expiry E the ad is usable at E−1 ms and expired at exactly E.
        return SystemClock.elapsedRealtime() >= expiryRealtimeMillis;
    }

    public Object getAd() {
        return ad;
    }
}
