/*
 * Checks that Robolectric starts the app as GlobalApplication, which stores itself in
 * ContextConstantUtils, and that a delegate set after start still gets exactly one init event once
 * the main looper idles.
 */
package com.valroro.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.advertising.admob.CGAdmobHelper;
import com.caltanix.sdk.advertising.admob.RecordingDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {
    @Test
    public void startKeepsTheAppAndTellsTheDelegateThatAdmobIsInited() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GlobalApplication);
        assertSame(app, ContextConstantUtils.getApplication());

        RecordingDelegate delegate = new RecordingDelegate();
        CGAdmobHelper.getInstance().setDelegate(delegate);
        // The init event waits on the main looper, so it reaches this delegate, set after start,
        // when the looper idles here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("inited AdmobAd"), delegate.events);
    }
}
