/*
 * Holds the log levels, each mapped to an android.util.Log priority (m is INFO), and the single
 * log type rum.
 */
package com.caltanix.sdk.utils.LogUtils;

import android.util.Log;

public class CGLog {
    public enum LogLevel {
        d(Log.DEBUG), e(Log.ERROR), m(Log.INFO);

        public final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    public enum LogType {
        rum
    }
}
