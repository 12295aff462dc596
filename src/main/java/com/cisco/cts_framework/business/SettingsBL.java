/*
 * Fetches app settings, optionally after a fresh-device registration call. Each public method sets
 * integerCurrentParsing before startLoadData, and getDetailsForAPICall reads it to build either
 * the registration GET followed by the settings GET, or the settings GET alone. onlyGetSettings
 * allows at most one refresh per five minutes, using a shared timestamp in FrameworkConstants,
 * while registerDeviceAndGetSettings always fetches and leaves that timestamp alone. Parsed
 * results go back to the owning Base activity.
 */
package com.cisco.cts_framework.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.AppSettingsParser;
import com.cisco.cts_framework.webaccess.GlobalWebServices;

import java.util.Date;

public class SettingsBL extends BaseBL {
    private int integerCurrentParsing;

    private static final int REGISTER_DEVICE_AND_GET_SETTINGS = 1;
    private static final int ONLY_GET_SETTINGS = 2;

    public SettingsBL(Base context) {
        super(context);
    }

    public void registerDeviceAndGetSettings() {
        this.integerCurrentParsing = REGISTER_DEVICE_AND_GET_SETTINGS;
        super.startLoadData();
    }

    public void onlyGetSettings() {
        if (isSettingsExpired()) {
            CTSLogger.logDebugMessage("SettingsBL.onlyGetSettings() Settings require updating");
            this.integerCurrentParsing = ONLY_GET_SETTINGS;
            super.startLoadData();
        } else {
            CTSLogger.logDebugMessage("SettingsBL.onlyGetSettings() Settings still valid");
        }
    }

    private ObjectForAPICall getSettingsApi() {
        ObjectForAPICall getSettingsApi = new ObjectForAPICall(2,
                GlobalWebServices.getSettingsKeyValuesUrl(getContext()),
                "GET", null, new AppSettingsParser());
        // Settings load in the background, so no loading dialog is shown.
        getSettingsApi.setIsLoadingDialogRequired(false);
        return getSettingsApi;
    }

    public ObjectForAPICall[] getDetailsForAPICall() {
        // The result stays null if neither public method has set a mode.
        ObjectForAPICall objAPICalls[] = null;

        if (integerCurrentParsing == REGISTER_DEVICE_AND_GET_SETTINGS) {
            objAPICalls = new ObjectForAPICall[] {
                    new ObjectForAPICall(1,
                            GlobalWebServices.getFreshDeviceUrl(getContext()),
                            "GET", null, null),
                    getSettingsApi()};
        } else if (integerCurrentParsing == ONLY_GET_SETTINGS) {
            objAPICalls = new ObjectForAPICall[]{getSettingsApi()};
        }
        return objAPICalls;
    }

    public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
        getContext().afterParsingCompleted(objAPICall);
    }

    /**
     * The timestamp is updated whenever a fetch is decided on, not when it succeeds.
     */
    private boolean isSettingsExpired() {
        boolean returnVal = true;

        long newTime = new Date().getTime();
        // The very first check finds 0, stores the current time and reports the settings as
        // expired, so they are fetched.
        if (FrameworkConstants.lastSettingsTimeInMillis == 0) {
            FrameworkConstants.lastSettingsTimeInMillis = newTime;
        } else {
            // Example: with the last fetch at 0 ms and now 240000 ms, elapsed 240000 is not above
            // 300000, so the result is false and the timestamp is kept. At 360000 ms it is expired
            // and the timestamp moves to now.
            long timeElapsed = newTime - FrameworkConstants.lastSettingsTimeInMillis;
            // If the last settings time is older than 5 minutes, update it to now
            if (timeElapsed > (1000*60*5) ) {
                FrameworkConstants.lastSettingsTimeInMillis = newTime;
            } else {
                // Returning false to indicate that the settings is not yet expired
                returnVal = false;
            }
        }
        return returnVal;
    }

}
