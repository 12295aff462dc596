/*
 * Posts a single metric recording that the support communities were opened, choosing the logged-in
 * or logged-out metric URL from the flag and sending it through postActivityMetrics. It starts no
 * data loads, so getDetailsForAPICall returns an empty array and afterParsingCompleted does
 * nothing.
 */
package com.cisco.swtg.cts.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;

public class SupportCommunitiesBL extends CTSBaseBL{

	public SupportCommunitiesBL(Base context) {
		super(context);
	}
	
	public void updateSupportCommunitiesMetric(boolean logged_IN){
		ObjectForAPICall obj = new ObjectForAPICall(0, logged_IN ? GlobalWebServices.getCscAccessedLoggedInUserMetricsURL(getContext()) : GlobalWebServices.getCscAccessedLoggedOutUserMetricsURL(getContext()), "POST", null, null);
		postActivityMetrics(getContext(), obj);
	}

	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {
		return new ObjectForAPICall[0];
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
		
	}

}
