/*
 * Posts usage metrics for four user tools. Each method builds a POST with request id 0, no
 * parameters and no parser against that tool's metrics URL, then passes it to postActivityMetrics.
 * The class starts no data loads of its own: getDetailsForAPICall returns null and
 * afterParsingCompleted is empty.
 */
package com.cisco.swtg.cts.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;

public class UserToolsBL extends CTSBaseBL {

	public UserToolsBL(Base context) {
		super(context);
	}
	
	public void updateVcsSrvRecordAccessedMetrics()
	{
		ObjectForAPICall obj = new ObjectForAPICall(0, GlobalWebServices.getVcsToolAccessedMetricsURL(getContext()), "POST", null, null);
		postActivityMetrics(getContext(), obj);
	}
	
	public void updateIpSecOverheadCalcAccessedMetrics()
	{
		ObjectForAPICall obj = new ObjectForAPICall(0, GlobalWebServices.getIpSecToolAccessedMetricsURL(getContext()), "POST", null, null);
		postActivityMetrics(getContext(), obj);
	}
	
	public void updateSshClientAccessedMetrics()
	{
		ObjectForAPICall obj = new ObjectForAPICall(0, GlobalWebServices.getSshTelnetToolAccessedMetricsURL(getContext()), "POST", null, null);
		postActivityMetrics(getContext(), obj);
	}
	
	public void updatePartnerLocatorAccessedMetrics()
	{
		ObjectForAPICall obj = new ObjectForAPICall(0, GlobalWebServices.getPartnerLocatorToolAccessedMetricsURL(getContext()), "POST", null, null);
		postActivityMetrics(getContext(), obj);
	}
	
	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {
		// Null rather than an empty array, unlike SupportCommunitiesBL, so any caller that
		// iterates the result must handle null.
		return null;
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
		
	}

}
