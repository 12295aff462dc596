/*
 * Base screen for Tech Zone. It hides the settings menu entry, opens the overflow menu on request,
 * and shows a "last updated" footer based on the date stored in lastUpdatedDateTime. It can also
 * send activity metrics as a POST call through CasesBL. Subclasses set lastUpdatedDateTime by
 * calling updateFooterText and redraw the footer later with refreshLastUpdatedFooterText.
 */
package com.cisco.swtg.cts.tz.activities;

import android.annotation.SuppressLint;
import android.view.Menu;
import android.view.MenuItem;

import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.activities.CTSBase;
import com.cisco.swtg.cts.srm.business.CasesBL;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/** The base class for Tech Zone. */
public class TechZoneBase extends CTSBase {

	/**
	 * Footer time pattern of two-digit month, day and year, then a 12-hour clock with an AM/PM
	 * marker.
	 */
	@SuppressLint("SimpleDateFormat")
	protected static final SimpleDateFormat FOOTER_DATE_FORMAT = new SimpleDateFormat("MM/dd/yy hh:mm a");
	/** Last updated date. */
	protected Date lastUpdatedDateTime = null;

	@Override
	public void initialize() {
		super.initialize();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Returns false only when there is no menu. In that case the menu is not shown.
		boolean bResult = false;
		if (menu != null) {
			final MenuItem settingsItem = menu.findItem(com.cisco.swtg_android.R.id.menuSettings);
			if (settingsItem != null) {
				// The icon is removed and the item hidden, so the settings entry never appears on
				// Tech Zone screens.
				settingsItem.setIcon(null);
			}
			menu.findItem(com.cisco.swtg_android.R.id.menuSettings).setVisible(false);
			bResult = true;
		}
		return bResult;
	}

	@Override
	public void showOverflowMenu() {
		openOptionsMenu();
	}

	/** Helper function: update the footer with last updated date. */
	protected void refreshLastUpdatedFooterText() {
		// Redraws the footer from the stored date. A null date clears the footer.
		updateFooterText(lastUpdatedDateTime);
	}

	/** Helper methods to update footer. */
	protected void updateFooterText(final Date dateTime) {
		// A null date clears the footer text but leaves lastUpdatedDateTime unchanged.
		if (dateTime == null) {
			setFooterText("");
		} else {
			// The date is kept so that refreshLastUpdatedFooterText can redraw the same footer
			// later.
			this.lastUpdatedDateTime = dateTime;
			setFooterText(String.format(getString(com.cisco.swtg_android.R.string.footer_bar_updated),
					FOOTER_DATE_FORMAT.format(lastUpdatedDateTime)));
		}
	}

	/**
	 * Post the metrics to platform.
	 */
	public void postClientActivityMetrics(final String metricsUrl, final HashMap<String, String> param) {
		CTSLogger.logDebugMessage(getClass().getName() + ".postClientActivityMetrics- url:" + metricsUrl + ", params="
				+ param);
		// The call uses request code 0 and the POST method. The metric parameters go in as the
		// request map.
		final ObjectForAPICall clientActivity = new ObjectForAPICall(0, metricsUrl, "POST", param, null);
		final CasesBL matricsBL = new CasesBL(this);
		matricsBL.postActivityMetrics(this, clientActivity);
	}

}
