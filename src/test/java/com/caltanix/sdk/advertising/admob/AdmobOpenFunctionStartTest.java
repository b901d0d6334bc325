/*
 * Checks that an ad config saved before start makes the open ad load at app start and show over
 * the first activity. saveAdConfig writes the config as a serialized HashMap, with keys adUnitId
 * and isOpen, to the app-private file named after the package plus "_cg_ad_config", the form
 * ObjectStorageUtils.readState reads back; AdmobFullScreenAdsTest reuses it with isOpen false.
 */
package com.caltanix.sdk.advertising.admob;

import static com.caltanix.sdk.advertising.admob.AdmobOpenFunctionTest.AD_UNIT_ID;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * The app open ad at app start. The process lifecycle is created once a JVM, so this class holds
 * one test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobOpenFunctionStartTest {
    static void saveAdConfig(Context context, String adUnitId, boolean isOpen) throws IOException {
        HashMap<String, Object> config = new HashMap<>();
        config.put("adUnitId", adUnitId);
        config.put("isOpen", isOpen);
        try (ObjectOutputStream out = new ObjectOutputStream(
                context.openFileOutput(context.getPackageName() + "_cg_ad_config", Context.MODE_PRIVATE))) {
            out.writeObject(config);
        }
    }

    @Test
    public void savedConfigLoadsItsUnitAtStartAndShowsItOverTheNextActivity() throws IOException {
        // Drains the start tasks before the delegate is set, which is why the expected events hold
        // no "inited AdmobAd".
        shadowOf(Looper.getMainLooper()).idle();
        RecordingDelegate delegate = new RecordingDelegate();
        CGAdmobHelper.getInstance().setDelegate(delegate);
        // Written before the process lifecycle starts, so the config is already there when start
        // handles it.
        saveAdConfig(RuntimeEnvironment.getApplication(), AD_UNIT_ID, true);

        // Android's part: the provider starts the process lifecycle before any activity.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.valroro.global.androidx-startup");
        // With no idle after the activity setup, all three events have still arrived by the
        // assertion.
        Robolectric.buildActivity(Activity.class).setup();

        assertEquals(List.of("loaded OpenAd " + AD_UNIT_ID, "opened OpenAd " + AD_UNIT_ID,
                "closed OpenAd " + AD_UNIT_ID), delegate.events);
    }
}
