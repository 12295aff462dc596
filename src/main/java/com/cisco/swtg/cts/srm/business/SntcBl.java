/*
 * Posts usage metrics when the user opens the find-a-device page, the portal or the communities
 * page. Each is sent as a POST with no parameters and no response parser through
 * postActivityMetrics.
 */
package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;

public class SntcBl extends CTSBaseBL {

	public SntcBl(Base context) {
		super(context);
	}

	public void updateSntcFindADeviceMetrics() {

		ObjectForAPICall obj = new ObjectForAPICall(0,
				GlobalWebServices.getSntcFindADeviceAccessedMetricsURL(getContext()), "POST", null, null);
		postActivityMetrics(getContext(), obj);

	}

	public void updateSntcPortalMetrics() {
		ObjectForAPICall obj = new ObjectForAPICall(0,
				GlobalWebServices.getSntcPortalAccessedMetricsURL(getContext()), "POST", null, null);
		postActivityMetrics(getContext(), obj);

	}

	public void updateSntcCommunitiesMetrics() {

		ObjectForAPICall obj = new ObjectForAPICall(0,
				GlobalWebServices.getSntcCommunitiesAccessedMetricsURL(getContext()), "POST", null, null);
		postActivityMetrics(getContext(), obj);

	}

	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {
		// No method here calls startLoadData, so there is no request list to build and null is
		// returned.
		return null;
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {

	}

}
