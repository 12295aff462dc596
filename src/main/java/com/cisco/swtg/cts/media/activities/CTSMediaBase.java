package com.cisco.swtg.cts.media.activities;

import android.annotation.SuppressLint;
import android.view.Menu;
import android.view.MenuItem;

import com.cisco.swtg.cts.activities.CTSBase;
import com.cisco.swtg_android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * @class CTSMediaBase
 * 
 *        Base class which extends CTSBase. This class has access to XML
 *        components necessary to build the UI. Currently the class is generic
 *        in nature
 */

public abstract class CTSMediaBase extends CTSBase {

	// Formatter to display last updated information
	@SuppressLint("SimpleDateFormat")
	protected static final SimpleDateFormat FOOTER_DATE_FORMAT = new SimpleDateFormat(
			"MM/dd/yy hh:mm a");

	// Date instance
	protected Date lastUpdatedDateTime = null;

	@Override
	public void initialize() {
		setSearchIconVisible(true);
	}

	@Override
	public void setSearchBoxHint(boolean searchVisiblity) {

	}

	/**
	 * Refresh the last updated date information in the footer bar. NULL value
	 * will blank out the value
	 */
	protected void updateFooterText(Date dateTime) {
		// A null date only clears the footer text. lastUpdatedDateTime keeps its previous value.
		if (dateTime == null) {
			setFooterText("");
		} else {
			lastUpdatedDateTime = dateTime;
			setFooterText(String.format(getString(R.string.footer_bar_updated),
					FOOTER_DATE_FORMAT.format(lastUpdatedDateTime)));
		}
	}

	@Override
	public String getFriendlyName() {
		return "CSC";
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// When menu is null this returns false, so no options menu is shown.
		boolean result = false;
		if (menu != null) {
			// Only MyDataShortcuts keeps the parent menu handling. Every other subclass hides the
			// settings item, so its menu must contain R.id.menuSettings.
			if (this instanceof MyDataShortcuts) {
				result = super.onPrepareOptionsMenu(menu);
			} else {
				MenuItem settingsItem = menu.findItem(R.id.menuSettings);
				settingsItem.setVisible(false);
				result = true;
			}

		}
		return result;
	}
}
