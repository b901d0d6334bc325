/*
 * Sets the SDK up in Application.onCreate, which runs before any activity is created, so the
 * lifecycle callbacks registered here see the first resume; then the admob module starts.
 */
package com.valroro.global;

import android.app.Application;

import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.advertising.admob.CGAdmobHelper;

/**
 * The app's start: keeps the application for the SDK and starts the admob ad module.
 */
public class GlobalApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ContextConstantUtils.init(this);
        CGAdmobHelper.getInstance().init();
    }
}
