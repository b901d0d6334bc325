/*
 * Plays the game's side in the tests by implementing every delegate callback as one appended line
 * in the events list, in call order. Failures also keep the error's JSON at callback time, since
 * the shared CGError extra may change later. findLog searches the Android log lines that
 * Robolectric's ShadowLog captured.
 */
package com.caltanix.sdk.advertising.admob;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.advertising.CGAdvertising;
import com.caltanix.sdk.advertising.CGAdvertisingDelegate;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's side in the tests: records each event the SDK tells it, one line each.
 */
public class RecordingDelegate implements CGAdvertisingDelegate {
    public final List<String> events = new ArrayList<>();
    /**
     * Only the latest failure's JSON; each failure overwrites it.
     */
    public String lastErrorJson;

    /**
     * The first log item under that tag whose message holds the text, or null.
     */
    public static ShadowLog.LogItem findLog(String tag, String text) {
        // Returns only the first match, so tests that log the same text twice see the earliest
        // line.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(text)).findFirst().orElse(null);
    }

    @Override
    public void onAdInited(CGAdvertising.CGAdvertisingType type) {
        events.add("inited " + type);
    }

    @Override
    public void onAdLoaded(CGAdvertising.CGAdvertisingDuty duty, String adUnitId) {
        events.add("loaded " + duty + " " + adUnitId);
    }

    @Override
    public void onAdFailedToLoad(CGAdvertising.CGAdvertisingDuty duty, String adUnitId, CGError error) {
        // An enum prints its constant name here, such as AdmobLoadingAdFail.
        events.add("failedToLoad " + duty + " " + adUnitId + " " + error);
        lastErrorJson = error.toJsonString();
    }

    @Override
    public void onAdOpened(CGAdvertising.CGAdvertisingDuty duty, String adUnitId) {
        events.add("opened " + duty + " " + adUnitId);
    }

    @Override
    public void onAdFailedToShow(CGAdvertising.CGAdvertisingDuty duty, String adUnitId, CGError error) {
        events.add("failedToShow " + duty + " " + adUnitId + " " + error);
        lastErrorJson = error.toJsonString();
    }

    @Override
    public void onAdClosed(CGAdvertising.CGAdvertisingDuty duty, String adUnitId) {
        events.add("closed " + duty + " " + adUnitId);
    }

    @Override
    public void onRewarded(String adUnitId, int amount, String type) {
        events.add("rewarded " + adUnitId + " " + amount + " " + type);
    }
}
