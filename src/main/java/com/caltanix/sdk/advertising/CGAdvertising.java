/*
 * Holds the advertising module's shared report paths: lifecycle logs tagged with a per-unit report
 * id, and ad revenue events for TGA. It is a lazy singleton whose only state is the report id map,
 * shared by every caller.
 */
package com.caltanix.sdk.advertising;

import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The advertising module's shared reports: the ad lifecycle log and ad revenue for TGA.
 */
public class CGAdvertising {
    /**
     * sendDataToTGA logs under this tag, and the tests find TGA revenue records by it.
     */
    static final String LOG_TAG = "CGAdvertising";
    /**
     * How long a loaded ad may be kept before it is shown: one hour, in milliseconds.
     */
    public static final long EXPIRATION_INTERVAL = 60 * 60 * 1000L;

    public enum CGAdvertisingType {
        AdmobAd
    }

    public enum CGAdvertisingDuty {
        OpenAd, InterstitialAd, RewardAd
    }

    /**
     * One report id per ad unit, made on its first report, so one ad's load, show and close reports
     * can be told apart from the next ad's.
     */
    private final ConcurrentHashMap<String, String> reportIds = new ConcurrentHashMap<>();

    public static CGAdvertising getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CGAdvertising() {
    }

    private static class InstanceHolder {
        private static final CGAdvertising INSTANCE = new CGAdvertising();
    }

    public void reportLifeCycleLog(String tag, String adUnitId, String methodName, String eTag, String logs) {
        // computeIfAbsent is atomic, so two threads reporting a unit's first event at once share
        // one id. A null adUnitId throws NullPointerException, since ConcurrentHashMap takes no
        // null keys.
        String reportId = reportIds.computeIfAbsent(adUnitId, id -> UUID.randomUUID().toString());
        LogUtil.terminal(new CGNormalReportLog.Builder(tag, CGNormalReportLog.ADVERTISING_MODULE)
                .logType(CGLog.LogType.rum)
                .logLevel(CGLog.LogLevel.d)
                .methodName(methodName)
                .eTag(eTag)
                .logs(String.format("reportId:%s %s", reportId, logs))
                .build());
    }

    /**
     * After this the unit's next report makes a fresh id; removing a unit that has none does
     * nothing.
     */
    public void removeReportId(String adUnitId) {
        reportIds.remove(adUnitId);
    }

    /**
     * Logs the event at debug level without the rum type, unlike reportLifeCycleLog. revenue is
     * written as given, with no conversion here.
     */
    public void sendDataToTGA(String adSource, String adUnitId, String cgId, String adFormat, String networkName,
                              double revenue, String currency, String sdkVersion) {
        JSONObject event = new JSONObject();
        try {
            event.put("cg_ad_source", adSource);
            event.put("cg_rit_id", adUnitId);
            event.put("cg_id", cgId);
            event.put("cg_adunit_format", adFormat);
            event.put("cg_network_name", networkName);
            event.put("cg_revenue", revenue);
            event.put("cg_currency", currency);
            event.put("cg_ad_sdk_version", sdkVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                .methodName("sendDataToTGA")
                .eTag("ad-revenue")
                .logs(event.toString())
                .build());
    }
}
