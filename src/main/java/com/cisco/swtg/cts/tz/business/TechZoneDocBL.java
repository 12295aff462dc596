/*
 * Business layer for the tech zone screen: getTechZoneDocs starts the framework load,
 * getDetailsForAPICall supplies a single GET paired with TechZoneDocParser, and
 * afterParsingCompleted hands the parsed calls back to the owning context. The two metrics methods
 * build POST calls with form parameters and no parser and send them through postActivityMetrics.
 */
package com.cisco.swtg.cts.tz.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.tz.parsers.TechZoneDocParser;

import java.util.HashMap;

public class TechZoneDocBL extends CTSBaseBL
{
	public TechZoneDocBL(Base context)
	{
		super(context);
	}

	public void getTechZoneDocs()
	{
		startLoadData();
	}

	@Override
	public ObjectForAPICall[] getDetailsForAPICall()
	{
		ObjectForAPICall[] objAPICalls = null;
		// The call carries id 104 and the parser that turns the response into a
		// category-to-documents map; it is returned as a one-element array.
		ObjectForAPICall o = new ObjectForAPICall(104, GlobalWebServices.getTechZoneDocsURL(getContext()), "GET", null, new TechZoneDocParser());
		objAPICalls = new ObjectForAPICall[] { o };
		return objAPICalls;
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls)
	{
		getContext().afterParsingCompleted(objAPICalls);
	}

	public void postTechzoneCategorySelectedMetrics(String category) {
		HashMap<String, String> params = new HashMap<>();
		params.put("category", category);
		// Id 0 and a null parser mean the POST response is not parsed; only the "category"
		// parameter is sent.
		ObjectForAPICall techzoneCategorySelectedMetrics = new ObjectForAPICall(0, GlobalWebServices.getTechZoneCategoryMetricsURL(getContext()), "POST", params, null);
		postActivityMetrics(getContext(),techzoneCategorySelectedMetrics);
	}

	/**
	 * Both values go into the parameter map as given; HashMap accepts a null category or title, so
	 * nulls are passed on rather than rejected.
	 */
	public void postTechzoneDocViewedMetrics(String category, String title) {
		HashMap<String, String> params = new HashMap<>();
		params.put("category", category);
		params.put("title", title);
		ObjectForAPICall techzoneDocViewedMetrics = new ObjectForAPICall(0, GlobalWebServices.getTechzoneDocViewedMetricsURL(getContext()), "POST", params, null);
		postActivityMetrics(getContext(),techzoneDocViewedMetrics);
	}
}
