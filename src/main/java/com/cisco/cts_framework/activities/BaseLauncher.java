package com.cisco.cts_framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.cisco.cts_framework.business.SettingsBL;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg_android.R;

/**
 * Splash screen that starts the app. On a fresh start it initialises the framework, registers the
 * device and fetches the settings, then opens the home screen with this launch's data and extras
 * (a deep link or a notification), which the home screen handles. When the app is already
 * running it goes straight to transitionToHomeScreen(true).
 */
public abstract class BaseLauncher extends Base {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Base.onCreate sets up the action bar, which needs the home screen class.
        Tools.setHomeScreenClass(getHomeScreenClass());
        super.onCreate(savedInstanceState);

        getContentView().addView(inflater.inflate(getScreenLayoutId(), null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (Tools.isApplicationRunning(this)) {
            transitionToHomeScreen(true);
        } else {
            new SettingsBL(this).registerDeviceAndGetSettings();
        }
    }

    /**
     * Initialises the framework. Subclasses that override this call super first.
     */
    @Override
    public void initialize() {
        CTSLogger.logDebugMessage("BaseLauncher.initialize");
        Tools.initialize(this);
    }

    /**
     * Called when the device registration and settings fetch have finished, also after an error:
     * the app carries on with what it has.
     */
    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        CTSLogger.logDebugMessage("BaseLauncher.afterParsingCompleted - opening the home screen");
        hideLoader(true);
        Intent intent = new Intent(this, getHomeScreenClass());
        intent.setData(getIntent().getData());
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
        transitionToHomeScreen(false);
        finish();
    }

    @Override
    public void setSearchBoxHint(boolean show) {
        // the splash screen has no search
    }

    /**
     * @return class of the home screen
     */
    public abstract Class<? extends Base> getHomeScreenClass();

    /**
     * @return layout shown on the splash screen
     */
    public abstract int getScreenLayoutId();

    /**
     * The subclass's part of moving on to the home screen: with appAlreadyRunning true the
     * launch reached a running app (a sign-in redirect, a deep link or a notification) and
     * nothing else moves on; with false the home screen has just been opened for a fresh start.
     */
    protected abstract void transitionToHomeScreen(boolean appAlreadyRunning);
}
