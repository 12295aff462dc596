/*
 * Fetches app settings from the backend, optionally after a device-registration call, and limits
 * plain refreshes to at most one per minute. registerDeviceAndGetSettings and onlyGetSettings
 * record the active mode in integerCurrentParsing before calling startLoadData.
 * getDetailsForAPICall reads that mode to build either a two-call or a one-call batch. The
 * last-load time lives in the static AppConstants.lastSettingsTimeInMillis, so the limit applies
 * across instances.
 */
package com.cisco.swtg.cts.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.AppSettingsParser;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.common.AppConstants;

import java.util.Date;

public class SettingsBL extends CTSBaseBL 
{

    /**
     * These mode values also serve as the request ids of the two calls built in
     * getDetailsForAPICall.
     */
    private static final int REGISTER_DEVICE_AND_GET_SETTINGS = 1;
    private static final int ONLY_GET_SETTINGS = 2;
    
    private int integerCurrentParsing;

    public SettingsBL(Base context) 
    {
        super(context);
    }

    public void registerDeviceAndGetSettings()
    {
        integerCurrentParsing = REGISTER_DEVICE_AND_GET_SETTINGS;
        startLoadData();
    }
    
    public void onlyGetSettings()
    {
        if (isSettingsExpired())
        {
            CTSLogger.logDebugMessage("SettingsBL.onlyGetSettings() Settings require updating");
            integerCurrentParsing = ONLY_GET_SETTINGS;
            startLoadData();
        }
        else
        {
            CTSLogger.logDebugMessage("SettingsBL.onlyGetSettings() Settings still valid");
        }
    }
    
    @Override
    public ObjectForAPICall[] getDetailsForAPICall() 
    {
        ObjectForAPICall[] array = null;

        ObjectForAPICall getSettings = new ObjectForAPICall(ONLY_GET_SETTINGS,
                GlobalWebServices.getSettingsKeyValuesUrl(getContext()), "GET", null,
                new AppSettingsParser());
        getSettings.setIsLoadingDialogRequired(false);

        if (integerCurrentParsing == REGISTER_DEVICE_AND_GET_SETTINGS)
        {
            // Registration goes first in the array, ahead of the settings call, and is given no
            // parser.
            ObjectForAPICall getFreshDeviceAPICall = new ObjectForAPICall(REGISTER_DEVICE_AND_GET_SETTINGS,
                    GlobalWebServices.getFreshDeviceUrl(getContext()), "GET", null, null);

            array = new ObjectForAPICall[]
                    {
                            getFreshDeviceAPICall,
                            getSettings
                    };
        }
        else if (integerCurrentParsing == ONLY_GET_SETTINGS)
        {
            array = new ObjectForAPICall[] {
                    getSettings
            };
        }

        // Null when neither mode has been set, since integerCurrentParsing starts at 0.
        return array;
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICall) 
    {
        ((Base)getContext()).afterParsingCompleted(objAPICall);
    }
    
    // checks if settings were never loaded or are older than one minute and need to be reloaded from the backend.
    private boolean isSettingsExpired()
    {
        boolean isExpired = false;
        
        long currentTime = new Date().getTime();

        // Zero is treated as never loaded, so that check always triggers a load.
        if (AppConstants.lastSettingsTimeInMillis == 0)
        {
            isExpired = true;
            AppConstants.lastSettingsTimeInMillis = currentTime;
        }
        else
        {
            long timeDiff = (currentTime - AppConstants.lastSettingsTimeInMillis);

            // The timestamp is updated when the check passes, not when the load finishes. Example:
            // a stamp of 1000 and a current time of 61000 give 60000, which is not more than
            // 60000, so settings are still valid; at 61001 they expire.
            if (timeDiff > 60 * 1000)
            {
                isExpired = true;
                AppConstants.lastSettingsTimeInMillis = currentTime;
            }
        }
        
        return isExpired;
    }
}
