/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the project
 * calls, answering on the main looper as the real SDK does.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StubFullScreenAd.post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static String getVersion() {
        // Fixed here; the real SDK reports its actual version.
        return "stand-in";
    }
}
