/*
 * Fronts the admob ad module as a singleton: the game sets a delegate, then calls load, check and
 * show per duty, and each call is forwarded to that duty's controller singleton. It also holds the
 * send-to-BI flag, writes BI revenue records that return an id for matching TGA records, and turns
 * a show with nothing loaded into a show failure.
 */
package com.caltanix.sdk.advertising.admob;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.advertising.AdFunction;
import com.caltanix.sdk.advertising.CGAdvertising;
import com.caltanix.sdk.advertising.CGAdvertisingDelegate;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.google.android.gms.ads.AdValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The entry of the admob ad module: the game sets its delegate here, then loads and shows ads of
 * each duty through it.
 */
public class CGAdmobHelper {
    public static final String LOG_TAG = "CGAdmobHelper";

    /**
     * May be null; onShowWithoutAd checks it before each use.
     */
    private CGAdvertisingDelegate delegate;
    /**
     * Defaults to false; here it is only stored and returned.
     */
    private boolean sendDataToBi;

    public static CGAdmobHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CGAdmobHelper() {
    }

    private static class InstanceHolder {
        private static final CGAdmobHelper INSTANCE = new CGAdmobHelper();
    }

    /**
     * Creates the app open function, which initialises AdMob and follows the app's lifecycle.
     */
    public void init() {
        AdmobOpenFunction.getInstance();
    }

    public CGAdvertisingDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(CGAdvertisingDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean isSendDataToBi() {
        return sendDataToBi;
    }

    public void setSendDataToBi(boolean sendDataToBi) {
        this.sendDataToBi = sendDataToBi;
    }

    /**
     * Reports one paid event of a shown ad to BI and returns the record's cg_id.
     */
    public String sendDataToBi(String adFormat, AdValue adValue, String networkName) {
        // A new random id on every call, so two paid events of one ad get different ids; the
        // caller passes it on to link this record with its TGA record.
        String cgId = UUID.randomUUID().toString();
        JSONObject record = new JSONObject();
        try {
            record.put("cg_id", cgId);
            record.put("cg_adunit_format", adFormat);
            record.put("cg_network_name", networkName);
            // Written in micros as the SDK gives them, such as 1,250,000 for 1.25 units of
            // currency.
            record.put("cg_value_micros", adValue.getValueMicros());
            record.put("cg_currency", adValue.getCurrencyCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                .methodName("sendDataToBi")
                .eTag("ad-revenue")
                .logs(record.toString())
                .build());
        return cgId;
    }

    /**
     * These three calls only pick the duty's controller and pass the unit id on, so all units of
     * one duty share one controller.
     */
    public void loadAd(CGAdvertising.CGAdvertisingDuty duty, String adUnitId) {
        getFunction(duty).loadAd(adUnitId);
    }

    public boolean isAdLoaded(CGAdvertising.CGAdvertisingDuty duty, String adUnitId) {
        return getFunction(duty).isAdLoaded(adUnitId);
    }

    public void showAd(CGAdvertising.CGAdvertisingDuty duty, String adUnitId) {
        getFunction(duty).showAd(adUnitId);
    }

    private AdFunction getFunction(CGAdvertising.CGAdvertisingDuty duty) {
        // Switching on a null duty throws NullPointerException; any duty other than OpenAd and
        // InterstitialAd goes to the reward controller.
        switch (duty) {
            case OpenAd:
                return AdmobOpenFunction.getInstance();
            case InterstitialAd:
                return AdmobInterstitialFunction.getInstance();
            default:
                return AdmobRewardFunction.getInstance();
        }
    }

    /**
     * Tells the delegate, or the log when there is none, that a show found no loaded ad.
     */
    void onShowWithoutAd(CGAdvertising.CGAdvertisingDuty duty, String tag, String adUnitId) {
        if (delegate != null) {
            // This sets the extra on the shared constant, so the text changes for anyone still
            // holding an earlier AdmobShowAdFail.
            CGError error = CGError.AdmobShowAdFail;
            error.setExtra(String.format("no loaded ad for %s", adUnitId));
            // The lifecycle report goes out before the delegate hears of the failure, under the
            // unit's current report id.
            CGAdvertising.getInstance().reportLifeCycleLog(tag, adUnitId, "showAd", "ad-show-fail",
                    String.format("ShowTag,%s:showAd. adUnitId: %s,", tag, adUnitId) + " Error:" + error.toJsonString());
            delegate.onAdFailedToShow(duty, adUnitId, error);
        } else {
            // Without a delegate there is no lifecycle report, only an error-level line in the
            // device log.
            LogUtil.terminal(new CGNormalReportLog.Builder(tag, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs(String.format("CGAdmobHelper showAd :%s has no loaded ad,but delegate can not find", adUnitId))
                    .build());
        }
    }
}
