/*
 * Subclass of Base whose three overrides are all empty: initialize and setSearchBoxHint do nothing
 * and getFriendlyName returns null.
 */
package com.cisco.cts_framework.linkedin;

import com.cisco.cts_framework.activities.Base;

public class LinkedInPostActivity extends Base {

	@Override
	public void initialize() {

	}

	@Override
	public String getFriendlyName() {
		return null;
	}

	@Override
	public void setSearchBoxHint(boolean searchVisiblity) {

	}
}
