/*
 * Records the Application once at start and follows activity lifecycle callbacks so SDK code can
 * ask for the activity in front, falling back to the application. init must run before any
 * activity resumes, or that activity is never recorded and getActiveContext returns the
 * application until the next resume.
 */
package com.caltanix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the application and, weakly, the activity that is resumed now.
 */
public class ContextConstantUtils {
    private static Application application;
    /**
     * Starts as an empty reference, not null, so get() is safe before init and before the first
     * resume.
     */
    private static WeakReference<Activity> activeActivity = new WeakReference<>(null);

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // A weak reference keeps the activity without stopping it from being collected;
                // once collected, get() gives null and callers get the application.
                activeActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears only when the paused activity is the one held, so pausing some other
                // activity leaves the current one in place.
                if (activeActivity.get() == activity) {
                    activeActivity = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * The resumed activity, else the application.
     */
    public static Context getActiveContext() {
        Activity activity = activeActivity.get();
        // Before init both are null, so this returns null.
        return activity != null ? activity : application;
    }
}
