/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the project
 * calls, answering on the main looper as the real SDK does.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    /**
     * Two arguments and package access here; the real AdError's constructor is public and also
     * takes a domain.
     */
    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return String.format("%s{code=%d, message=%s}", getClass().getSimpleName(), code, message);
    }
}
