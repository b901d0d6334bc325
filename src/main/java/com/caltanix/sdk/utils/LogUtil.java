/*
 * Writes CGNormalReportLog records to the Android log with Log.println, taking the priority from
 * the record's level and the text from its toString.
 */
package com.caltanix.sdk.utils;

import android.util.Log;

import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

public class LogUtil {
    /**
     * Writes the log to the device log at its level, under its tag.
     */
    public static void terminal(CGNormalReportLog log) {
        Log.println(log.getLogLevel().priority, log.getTag(), log.toString());
    }
}
