package com.caltanix.sdk.advertising.admob.cache;

import android.os.SystemClock;

/**
 * A loaded ad with the uptime after which it may no longer be shown.
 */
public class ExpiringAd {
    private final long expiryUptimeMillis;
    private final Object ad;

    public ExpiringAd(long expiryUptimeMillis, Object ad) {
        this.expiryUptimeMillis = expiryUptimeMillis;
        this.ad = ad;
    }

    public boolean isExpired() {
        return SystemClock.uptimeMillis() >= expiryUptimeMillis;
    }

    public Object getAd() {
        return ad;
    }
}
