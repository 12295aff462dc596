/*
 * Serves as the app's base activity. On creation it re-runs app initialization if the process lost
 * its state, then starts logging once storage-write permission is granted, before handing off to
 * the framework Base. It supplies empty defaults for several hooks. It routes the settings menu
 * item either to OAuth login, with Settings saved as the next activity, or straight to Settings.
 * It refreshes the menu after service-contract parsing.
 */
package com.cisco.swtg.cts.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.KeyValuesDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg_android.R;

public class CTSBase extends Base {
	/**
	 * Static, so it is shared by every subclass for the life of the process; only
	 * _initializeLogging sets it.
	 */
	public static boolean loggingInitialized = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both checks run before super.onCreate, so Base's own creation work happens after
		// settings and logging are restored.
		if (!AppConstants.isInitialized) {
		      CTSLogger.logErrorMessage("CTSBase.onCreate() - Application reinitializing....");
		      //Application state was lost, initialize again.
		      Tools.initialize(this);
		      Utils.initializeCTSSettings(this);
		}
		if (!loggingInitialized) {
			initializeLogging(this);
		}
		super.onCreate(savedInstanceState);
	}

	public void initializeLogging(Context context) {
	      //Confirm necessary permissions before calling _initializeLogging
	      if(permissionsGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
	          // If the permission is missing, nothing is set up and the flag stays false, so the
	          // next onCreate tries again.
	          _initializeLogging(context);
	      }
	}
	
	public static void _initializeLogging(Context context) {
	     loggingInitialized = true;
	     CTSLogger.enableLogging(context, Tools.checkSDCardAvailable(),true);
	     CTSLogger.setLogLevel(context, CTSLogger.logLevel);
	     CTSLogger.logMessage(FrameworkConstants.appTag, context.getClass().getName()+" Initialize called");
	}
	
    @Override
    public void initialize() {
    }

    @Override
    public void setSearchBoxHint(boolean isVisible) {
        //not supported
    }

    @Override
    public String getFriendlyName() {
        return "";
    }
    @SuppressWarnings("deprecation")
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean fResult = true;
        Intent intentSettings;
        switch (item.getItemId()) {
            case R.id.menuSettings:
            	// When neither flag is set, saved extras are cleared so that only the nextActivity
            	// entry for Settings remains before the login intent is sent.
            	if (!(FrameworkConstants.showNotificationControl || FrameworkConstants.isLoggedIn)) {
            		FrameworkConstants.vecSavedExtras.clear();
            		FrameworkConstants.vecSavedExtras.add(new KeyValuesDao("nextActivity", Settings.class));
            		sendIntentToOAuthLogin();
            	} else{
                      intentSettings = new Intent(this, Settings.class);
                      startActivity(intentSettings);
                      overridePendingTransition(R.anim.slide_left,R.anim.slide_right);
            	}
                break;
            default:
                // Any other item falls through to Base, and its result is returned.
                fResult = super.onOptionsItemSelected(item);
        }
        return fResult;
    }
    
    @Override
    public void afterServiceContractParsingCompleted(ObjectForAPICall[] objAPICalls) {
    	super.afterServiceContractParsingCompleted(objAPICalls);
    	// The menu is rebuilt only after Base has finished its own parsing handling.
    	updateMenu();
    }

}
