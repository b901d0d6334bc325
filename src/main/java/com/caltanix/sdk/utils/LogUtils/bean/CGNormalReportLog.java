/*
 * Models one log record of an SDK module, built through its Builder: tag and module are fixed when
 * the builder is made, and level, type, method name, eTag and text are set by chained calls.
 * LogUtil reads the tag and level for the Android log, and toString gives the line written.
 */
package com.caltanix.sdk.utils.LogUtils.bean;

import com.caltanix.sdk.utils.LogUtils.CGLog;

/**
 * One log record of an SDK module: where it comes from, its level and type, and its text.
 */
public class CGNormalReportLog {
    public static final String ADVERTISING_MODULE = "advertising";

    /**
     * The record keeps the builder itself rather than copies of its fields, so changing the
     * builder after build() also changes records already built from it.
     */
    private final Builder builder;

    private CGNormalReportLog(Builder builder) {
        this.builder = builder;
    }

    public String getTag() {
        return builder.tag;
    }

    public CGLog.LogLevel getLogLevel() {
        return builder.logLevel;
    }

    @Override
    public String toString() {
        // Gives "[module type method eTag] logs" with missing parts left out, such as
        // "[advertising rum showAd ad-show-fail] text" or "[advertising] text"; null logs prints
        // as "null".
        StringBuilder text = new StringBuilder("[").append(builder.module);
        if (builder.logType != null) {
            text.append(' ').append(builder.logType);
        }
        if (builder.methodName != null) {
            text.append(' ').append(builder.methodName);
        }
        if (builder.eTag != null) {
            text.append(' ').append(builder.eTag);
        }
        return text.append("] ").append(builder.logs).toString();
    }

    public static class Builder {
        private final String tag, module;
        /**
         * Debug level unless set; logType stays null unless set, so it is left out of the text.
         */
        private CGLog.LogLevel logLevel = CGLog.LogLevel.d;
        private CGLog.LogType logType;
        private String methodName, eTag, logs;

        public Builder(String tag, String module) {
            this.tag = tag;
            this.module = module;
        }

        public Builder logLevel(CGLog.LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder logType(CGLog.LogType logType) {
            this.logType = logType;
            return this;
        }

        public Builder methodName(String methodName) {
            this.methodName = methodName;
            return this;
        }

        public Builder eTag(String eTag) {
            this.eTag = eTag;
            return this;
        }

        public Builder logs(String logs) {
            this.logs = logs;
            return this;
        }

        public CGNormalReportLog build() {
            return new CGNormalReportLog(this);
        }
    }
}
