/*
 * Tests interstitial and rewarded ads end to end through CGAdmobHelper under Robolectric, plus
 * rules shared by all duties: load failures carry the SDK's text, cached ads expire after
 * EXPIRATION_INTERVAL, showing with nothing loaded fails, a saved config that is not open loads
 * nothing, and getdiv rounds. Each test uses the singleton helper with a new RecordingDelegate and
 * a resumed activity. Callbacks run on the main looper, so each load or show is followed by idle()
 * before anything is checked. Revenue is checked by parsing the JSON of log lines that ShadowLog
 * captured.
 */
package com.caltanix.sdk.advertising.admob;

import static com.caltanix.sdk.advertising.CGAdvertising.CGAdvertisingDuty.InterstitialAd;
import static com.caltanix.sdk.advertising.CGAdvertising.CGAdvertisingDuty.OpenAd;
import static com.caltanix.sdk.advertising.CGAdvertising.CGAdvertisingDuty.RewardAd;
import static com.caltanix.sdk.advertising.admob.AdmobOpenFunctionTest.AD_UNIT_ID;
import static com.caltanix.sdk.advertising.admob.RecordingDelegate.findLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.caltanix.sdk.advertising.CGAdvertising;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Interstitial and rewarded ads, and the rules that all three kinds of ad rest on, as the game
 * calls them through CGAdmobHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobFullScreenAdsTest {
    /**
     * The same singleton the game uses; each test only swaps in its own delegate.
     */
    private final CGAdmobHelper helper = CGAdmobHelper.getInstance();
    private RecordingDelegate delegate;

    @Before
    public void setUp() {
        // Drains tasks left from app start, such as the init callback, before the new delegate is
        // set, so each test's events start empty.
        shadowOf(Looper.getMainLooper()).idle();
        delegate = new RecordingDelegate();
        helper.setDelegate(delegate);
        // Drives an activity to resumed, so there is an activity in front to show over.
        Robolectric.buildActivity(Activity.class).setup();
    }

    private void loadAndShow(CGAdvertising.CGAdvertisingDuty duty) {
        helper.loadAd(duty, AD_UNIT_ID);
        shadowOf(Looper.getMainLooper()).idle();
        // The first idle lets the load callback run; the ad must count as loaded before it is
        // shown.
        assertTrue(helper.isAdLoaded(duty, AD_UNIT_ID));
        helper.showAd(duty, AD_UNIT_ID);
        // The second idle runs the open, reward and close callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject revenueRecord(String tag, String adFormat) throws Exception {
        // Takes the first log under the tag whose text holds the format, then parses from the
        // first '{', skipping the "[advertising ...] " prefix. With no match findLog gives null
        // and this throws NullPointerException.
        String msg = findLog(tag, "\"cg_adunit_format\":\"" + adFormat + "\"").msg;
        return new JSONObject(msg.substring(msg.indexOf('{')));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        loadAndShow(InterstitialAd);

        assertEquals(List.of("loaded InterstitialAd " + AD_UNIT_ID, "opened InterstitialAd " + AD_UNIT_ID,
                "closed InterstitialAd " + AD_UNIT_ID), delegate.events);
        // Closing uses up the cached ad, so the unit no longer counts as loaded.
        assertFalse(helper.isAdLoaded(InterstitialAd, AD_UNIT_ID));
    }

    @Test
    public void rewardedLoadsShowsRewardsAndCloses() {
        loadAndShow(RewardAd);

        assertEquals(List.of("loaded RewardAd " + AD_UNIT_ID, "opened RewardAd " + AD_UNIT_ID,
                "rewarded " + AD_UNIT_ID + " 10 coins", "closed RewardAd " + AD_UNIT_ID), delegate.events);
        assertFalse(helper.isAdLoaded(RewardAd, AD_UNIT_ID));
    }

    @Test
    public void interstitialRevenueGoesToBiAndToTgaInCurrencyUnits() throws Exception {
        loadAndShow(InterstitialAd);

        JSONObject bi = revenueRecord(CGAdmobHelper.LOG_TAG, "INTERSTITIAL");
        // BI keeps micros, 1,250,000; the TGA record below has 1,250,000 / 1,000,000 = 1.25, and
        // both carry the same cg_id.
        assertEquals(1_250_000L, bi.getLong("cg_value_micros"));
        assertEquals("standinmediationadapter", bi.getString("cg_network_name"));
        JSONObject tga = revenueRecord("CGAdvertising", "INTERSTITIAL");
        assertEquals(1.25, tga.getDouble("cg_revenue"), 0);
        assertEquals(bi.getString("cg_id"), tga.getString("cg_id"));
        // With no Adjust module present the show still completes, and the miss is only an
        // error-level log.
        assertEquals(Log.ERROR, findLog(CGAdmobHelper.LOG_TAG, "CGAdjust module not support").type);
    }

    @Test
    public void rewardedRevenueIsReportedOnlyWhileSendDataToBiIsOn() throws Exception {
        helper.setSendDataToBi(false);
        loadAndShow(RewardAd);
        // The first run leaves no REWARDED record under the CGAdvertising tag, so the later lookup
        // can only find the second run's record.
        assertNull(findLog("CGAdvertising", "REWARDED"));

        helper.setSendDataToBi(true);
        loadAndShow(RewardAd);
        assertEquals(1.25, revenueRecord("CGAdvertising", "REWARDED").getDouble("cg_revenue"), 0);
        assertNotNull(revenueRecord(CGAdmobHelper.LOG_TAG, "REWARDED"));
        assertEquals(Log.ERROR, findLog(CGAdmobHelper.LOG_TAG, "CGAdjust module not support").type);
    }

    @Test
    public void badAdUnitIdFailsToLoadWithAdmobsText() {
        // Asks the open function to show on load; the last assertion checks that a failed load
        // turns this off.
        AdmobOpenFunction.getInstance().showOnLoad = true;
        for (CGAdvertising.CGAdvertisingDuty duty : CGAdvertising.CGAdvertisingDuty.values()) {
            delegate.events.clear();
            helper.loadAd(duty, "bad-id");
            shadowOf(Looper.getMainLooper()).idle();

            // Each duty gets exactly one failure event; CGError's enum name shows in the event,
            // and its extra holds admob's own message.
            assertEquals(List.of("failedToLoad " + duty + " bad-id AdmobLoadingAdFail"), delegate.events);
            assertTrue(delegate.lastErrorJson, delegate.lastErrorJson.contains("Invalid ad unit id: bad-id"));
            assertFalse(helper.isAdLoaded(duty, "bad-id"));
        }
        assertFalse(AdmobOpenFunction.getInstance().showOnLoad);
    }

    @Test
    public void cachedAdIsNoLongerLoadedOnceTheIntervalHasPassed() {
        helper.loadAd(InterstitialAd, AD_UNIT_ID);
        helper.loadAd(RewardAd, AD_UNIT_ID);
        // idleFor moves the clock, which elapsedRealtime follows; at 3,599,999 ms after the load
        // both ads are still usable, and one more ms brings them to 3,600,000 and expiry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CGAdvertising.EXPIRATION_INTERVAL - 1));
        assertTrue(helper.isAdLoaded(InterstitialAd, AD_UNIT_ID) && helper.isAdLoaded(RewardAd, AD_UNIT_ID));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(helper.isAdLoaded(InterstitialAd, AD_UNIT_ID));
        assertFalse(helper.isAdLoaded(RewardAd, AD_UNIT_ID));
    }

    @Test
    public void showWithNothingLoadedFails() {
        for (CGAdvertising.CGAdvertisingDuty duty : CGAdvertising.CGAdvertisingDuty.values()) {
            // Nothing is loaded, so each duty goes down the failed-show path, and the events come
            // in values() order.
            helper.showAd(duty, AD_UNIT_ID);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(List.of("failedToShow OpenAd " + AD_UNIT_ID + " AdmobShowAdFail",
                "failedToShow InterstitialAd " + AD_UNIT_ID + " AdmobShowAdFail",
                "failedToShow RewardAd " + AD_UNIT_ID + " AdmobShowAdFail"), delegate.events);
    }

    @Test
    public void savedConfigThatIsNotOpenLoadsNothing() throws Exception {
        // Writes a config whose isOpen is false, then calls onCreate directly, as at start.
        AdmobOpenFunctionStartTest.saveAdConfig(RuntimeEnvironment.getApplication(), AD_UNIT_ID, false);
        AdmobOpenFunction.getInstance().onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(), delegate.events);
        assertFalse(helper.isAdLoaded(OpenAd, AD_UNIT_ID));
    }

    @Test
    public void getdivRoundsHalfUpAndGivesZeroForAZeroDivisor() {
        AdmobRewardFunction function = AdmobRewardFunction.getInstance();
        // 1/3 = 0.333… rounds to 0.33, 0.125 rounds half up to 0.13 rather than 0.12, and a zero
        // divisor gives 0 instead of throwing or giving infinity.
        assertEquals(0.33, function.getdiv(1, 3, 2), 0);
        assertEquals(0.13, function.getdiv(0.125, 1, 2), 0);
        assertEquals(0, function.getdiv(1, 0, 2), 0);
    }
}
