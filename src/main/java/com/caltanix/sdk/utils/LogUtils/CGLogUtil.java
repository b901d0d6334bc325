/*
 * Makes record builders preset with one tag and module, and writes built records through
 * LogUtil.terminal.
 */
package com.caltanix.sdk.utils.LogUtils;

import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

/**
 * A logger bound to one module and tag.
 */
public class CGLogUtil {
    private final String module, tag;

    public CGLogUtil(String module, String tag) {
        this.module = module;
        this.tag = tag;
    }

    public CGNormalReportLog.Builder setBuilder() {
        return new CGNormalReportLog.Builder(tag, module);
    }

    /**
     * Same as setBuilder: a new builder on every call.
     */
    public CGNormalReportLog.Builder setTerminalBuilder() {
        return setBuilder();
    }

    public void logToTerminal(CGNormalReportLog log) {
        LogUtil.terminal(log);
    }
}
