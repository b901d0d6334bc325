/*
 * Tests an open ad loaded and shown on the game's call over the current activity: the delegate
 * events in order, that a second show during the first does nothing, that the cache and showing
 * flag are cleared on close, and the BI revenue and missing-Adjust logs. AD_UNIT_ID here is shared
 * by the other admob tests.
 */
package com.caltanix.sdk.advertising.admob;

import static com.caltanix.sdk.advertising.CGAdvertising.CGAdvertisingDuty.OpenAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.caltanix.sdk.advertising.CGAdvertising;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * App open ads on call. The function follows the activities of the first app in this JVM only,
 * so this class holds one test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobOpenFunctionTest {
    static final String AD_UNIT_ID = "ca-app-pub-1234567890/1111111111";

    @Test
    public void loadThenShowOverTheLatestActivityReportsRevenueAndCloses() {
        CGAdmobHelper helper = CGAdmobHelper.getInstance();
        // Calls showAd again from inside onAdOpened, while the ad is still on screen, to test the
        // showing guard.
        RecordingDelegate delegate = new RecordingDelegate() {
            @Override
            public void onAdOpened(CGAdvertising.CGAdvertisingDuty duty, String adUnitId) {
                super.onAdOpened(duty, adUnitId);
                // While the ad is showing a second show does nothing, not even fail.
                helper.showAd(OpenAd, adUnitId);
            }
        };
        helper.setDelegate(delegate);
        // The activity is resumed before the load, so the show has an activity to show over.
        Robolectric.buildActivity(Activity.class).setup();

        helper.loadAd(OpenAd, AD_UNIT_ID);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.isAdLoaded(OpenAd, AD_UNIT_ID));
        helper.showAd(OpenAd, AD_UNIT_ID);
        shadowOf(Looper.getMainLooper()).idle();

        // "inited AdmobAd" comes first because no idle ran before this delegate was set, so the
        // first idle also delivers the init event. A single "opened" and no "failedToShow" shows
        // the nested showAd was ignored.
        assertEquals(List.of("inited AdmobAd", "loaded OpenAd " + AD_UNIT_ID, "opened OpenAd " + AD_UNIT_ID,
                "closed OpenAd " + AD_UNIT_ID), delegate.events);
        assertFalse(helper.isAdLoaded(OpenAd, AD_UNIT_ID));
        // Cleared once the ad closes, so a later show is not blocked.
        assertFalse(AdmobOpenFunction.getInstance().isShowing);
        String bi = RecordingDelegate.findLog(CGAdmobHelper.LOG_TAG, "sendDataToBi").msg;
        assertTrue(bi, bi.contains("\"cg_adunit_format\":\"OPEN\"") && bi.contains("\"cg_value_micros\":1250000")
                && bi.contains("\"cg_network_name\":\"standinmediationadapter\""));
        assertEquals(Log.ERROR, RecordingDelegate.findLog(CGAdmobHelper.LOG_TAG,
                "CGAdjust module not support(java.lang.ClassNotFoundException").type);
    }
}
