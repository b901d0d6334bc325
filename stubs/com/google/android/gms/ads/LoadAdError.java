/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the project
 * calls, answering on the main looper as the real SDK does.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    LoadAdError(int code, String message) {
        super(code, message);
    }
}
