package com.cisco.cts_framework.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cisco.cts_framework.logging.CTSLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application object: knows whether any screen is in the foreground and whether the home
 * screen exists, and sends screen views to analytics.
 */
public class CTSApplication extends Application {

    /**
     * The application of this process; the static methods below read its state.
     */
    private static CTSApplication current = null;

    /**
     * Screens started and not yet stopped; above 0 the app is in the foreground.
     */
    private int startedActivities = 0;
    private boolean homeCreated = false;

    @Override
    public void onCreate() {
        super.onCreate();
        setCurrent(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                changeStartedActivities(CTSApplication.this, 1);
            }

            public void onActivityStopped(Activity activity) {
                changeStartedActivities(CTSApplication.this, -1);
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static synchronized void setCurrent(CTSApplication application) {
        current = application;
    }

    private static synchronized void changeStartedActivities(CTSApplication application, int change) {
        application.startedActivities += change;
    }

    public static synchronized boolean isApplicationInForeground() {
        return current != null && current.startedActivities > 0;
    }

    public static synchronized boolean isHomeCreated() {
        return current != null && current.homeCreated;
    }

    /**
     * Set by the home screen when it is created and cleared when it goes away.
     */
    public static synchronized void setHomeCreated(boolean created) {
        if (current != null) {
            current.homeCreated = created;
        }
    }

    /**
     * Sends a screen view for screenName and returns the analytics tracker.
     */
    public FirebaseAnalytics getTracker(String screenName) {
        CTSLogger.logDebugMessage("CTSApplication.getTracker screen=" + screenName);
        FirebaseAnalytics tracker = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        tracker.logEvent("screen_view", params);
        return tracker;
    }
}
