/*
 * Singleton controller for app open ads. Building it registers activity callbacks that track the
 * latest created activity, starts the Mobile Ads SDK and observes the process lifecycle. On
 * process ON_CREATE it reads a saved config file; if that config enables the feature and names a
 * unit, it sets showOnLoad and starts a load. AdLoadCallback then shows the ad as soon as it
 * arrives. AdLoadCallback and ShowCallback share loadedAds, showOnLoad and isShowing with this
 * class, filling and draining the map and toggling the flags.
 */
package com.caltanix.sdk.advertising.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.advertising.AdFunction;
import com.caltanix.sdk.advertising.CGAdvertising;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.CGLogUtil;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.ObjectStorageUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad controller for app open ads in the admob ad module
 */
class AdmobOpenFunction implements AdFunction, LifecycleObserver, Application.ActivityLifecycleCallbacks {
    final static String TAG = AdmobOpenFunction.class.getSimpleName();
    final static CGLogUtil logger = new CGLogUtil(CGNormalReportLog.ADVERTISING_MODULE, CGAdmobHelper.LOG_TAG);
    /**
     * An entry is added on load success and removed by ShowCallback on show, dismiss or show
     * failure, so isAdLoaded is true only in between.
     */
    ConcurrentHashMap<String, AppOpenAd> loadedAds = new ConcurrentHashMap<>();  // <"admob ad unit id", ad>
    /**
     * showOnLoad is set by onCreate and cleared by AdLoadCallback on either load outcome;
     * isShowing is set when an ad appears on screen and cleared when it is dismissed.
     */
    boolean showOnLoad, isShowing;
    private String adUnitId;
    /**
     * Weak reference, so holding the current activity does not keep it reachable after it goes
     * away.
     */
    private WeakReference<Activity> activityRef;

    static AdmobOpenFunction getInstance() {
        // Holder idiom: the instance, and with it SDK init and observer registration, is built on
        // the first getInstance call, under the JVM's class-init locking.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AdmobOpenFunction INSTANCE = new AdmobOpenFunction();
    }

    private AdmobOpenFunction() {
        // If no Application is available, no activity callbacks are registered and getActivity
        // keeps returning null.
        Application application = ContextConstantUtils.getApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }

        MobileAds.initialize(application, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                if (CGAdmobHelper.getInstance().getDelegate() != null) {
                    CGAdmobHelper.getInstance().getDelegate().onAdInited(CGAdvertising.CGAdvertisingType.AdmobAd);
                }
                logger.logToTerminal(logger.setTerminalBuilder().logLevel(CGLog.LogLevel.d)
                        .logs("AdmobOpenFunction onInitializationComplete").build());
            }
        });

        // ProcessLifecycleOwner replays events up to its current state to a new observer, so
        // onCreate runs even when this singleton is built after process start.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void loadAd(String adId) {
        // Asynchronous; the result reaches a fresh AdLoadCallback bound to this controller and
        // adId.
        AppOpenAd.load(ContextConstantUtils.getActiveContext(), adId, new AdRequest.Builder().build(),
                new AdLoadCallback(this, adId));
    }

    @Override
    public void showAd(String adId) {
        // Requests made while an ad is on screen are dropped, not queued.
        if (isShowing) {
            return;
        }
        AppOpenAd ad = loadedAds.get(adId);
        if (ad == null) {
            CGAdmobHelper.getInstance().onShowWithoutAd(CGAdvertising.CGAdvertisingDuty.OpenAd, TAG, adId);
            return;
        }
        // Set before show so every full-screen event for this ad reaches a ShowCallback keyed by
        // the same unit id.
        ad.setFullScreenContentCallback(new ShowCallback(this, adId));
        // Uses the most recently created activity, which may be null if none was created after
        // registration.
        ad.show(getActivity());
    }

    @Override
    public boolean isAdLoaded(String adId) {
        return loadedAds.containsKey(adId);
    }

    private Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    private void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Reads a stored map from the file named by the package plus "_cg_ad_config", for example
     * "com.example.app_cg_ad_config". It sets adUnitId as a side effect and returns isOpen. It
     * returns false when there is no context, no file, or a read error.
     */
    private boolean loadSavedConfig() {
        Context context = ContextConstantUtils.getActiveContext();
        if (context == null) {
            return false;
        }
        boolean isOpen = false;
        String fileName = context.getPackageName() + "_cg_ad_config";
        try {
            if (context.getFileStreamPath(fileName).exists()) {
                HashMap<String, Object> map = (HashMap) ObjectStorageUtils.readState(context, fileName);
                adUnitId = (String) map.get("adUnitId");
                isOpen = (boolean) map.get("isOpen");
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return isOpen;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Both the saved enable flag and a non-empty unit id are needed before a launch load with
        // auto-show.
        if (loadSavedConfig() && !TextUtils.isEmpty(adUnitId)) {
            this.showOnLoad = true;
            loadAd(adUnitId);
        } else {
            logger.logToTerminal(logger.setTerminalBuilder().logLevel(CGLog.LogLevel.d)
                    .logs(String.format("current ad id: %s, state: %s", adUnitId, loadSavedConfig())).build());
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        // Each newly created activity replaces the previous reference, so showAd presents on the
        // latest one.
        setActivity(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
