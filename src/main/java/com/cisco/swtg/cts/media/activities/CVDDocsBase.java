/*
 * Shared base for the validated-design screens: it hides the settings menu item, opens the options
 * menu from the overflow action, keeps the last-updated time shown in the footer, and posts client
 * activity metrics through CasesBL.
 */
package com.cisco.swtg.cts.media.activities;

import android.annotation.SuppressLint;
import android.view.Menu;
import android.view.MenuItem;

import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.activities.CTSBase;
import com.cisco.swtg.cts.srm.business.CasesBL;
import com.cisco.swtg_android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CVDDocsBase extends CTSBase{
	// Formatter to display last updated information
	@SuppressLint("SimpleDateFormat")
	protected static final SimpleDateFormat FOOTER_DATE_FORMAT = new SimpleDateFormat(
			"MM/dd/yy hh:mm a");

	// Date instance
	protected Date lastUpdatedDateTime = null;

	@Override
	public void initialize() {
		super.initialize();
	}
	/**
	 * Disabling settings button in the menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = false;
		if (menu != null){
			// The icon is cleared only when the item exists, and the item is then hidden;
			// returning true lets the menu be shown.
			MenuItem settingsItem = menu.findItem(R.id.menuSettings);
			if(settingsItem != null )
				settingsItem.setIcon(null);
		menu.findItem(R.id.menuSettings).setVisible(false);
			result = true;
		}	
		return result;
	}
	
	/**
	 * Opens the options menu.
	 */
	@Override
	public void showOverflowMenu(){
		openOptionsMenu();
	}
	
	protected void refreshLastUpdatedFooterText() {
		// Shows the stored time again, or blanks the footer when none has been stored yet.
		updateFooterText(lastUpdatedDateTime);
	}

	/**
	 * Refresh the last updated date information in the footer bar. NULL value
	 * will blank out the value
	 */
	protected void updateFooterText(Date dateTime) {
		// A null date blanks only the footer text and keeps the stored time, so later callers
		// still get the last non-null value.
		if (dateTime == null) {
			setFooterText("");
		} else {
			lastUpdatedDateTime = dateTime;
			setFooterText(String.format(getString(R.string.footer_bar_updated),
					FOOTER_DATE_FORMAT.format(lastUpdatedDateTime)));
		}
	}
	
	 public void postClientActivityMetrics(String metricsUrl, HashMap<String, String> param) {
		 CTSLogger.logDebugMessage(this.getClass()
	                .getName()
	                + ".postClientActivityMetrics"
	                + "- url:" + metricsUrl + ", params="
	                + param);
		 // Built as a POST with request id 0; callers may pass null params, as CVDDocs.initialize
		 // does.
		 ObjectForAPICall  clientActivity = new ObjectForAPICall(0, metricsUrl, "POST", param, null);
		 CasesBL matricsBL = new CasesBL(this);
		   matricsBL.postActivityMetrics(this, clientActivity);	  
	    }
		

}
