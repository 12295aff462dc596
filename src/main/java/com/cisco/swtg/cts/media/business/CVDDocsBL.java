package com.cisco.swtg.cts.media.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.media.parsers.CVDDocsParser;

import java.util.HashMap;

/**
 * Description: This file is the business layer of the CVD Docs.
 * 
 */
public class CVDDocsBL extends CTSBaseBL {

	public CVDDocsBL(Base context) {
		super(context);
	}

	// Description: Fires call to the business delegate layer for loading data.
	public void getCvdDocs() {
		startLoadData();
	}

	//Description: Called by business delegate layer to fetch data required for doing web service call.
	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {
		// This load call carries its own request ID and a parser. The metrics posts below use ID 0
		// and no parser.
		int apicall = 105;
		String urlToLoad  = GlobalWebServices.getCvdDocsURL(getContext());
		String requestType = "GET";
		// A GET here sends no body, so there is no parameter map.
		HashMap<String, String> data = null;
		CVDDocsParser cvdDocsParser = new CVDDocsParser();
		ObjectForAPICall api = new ObjectForAPICall(apicall, urlToLoad, requestType, data, cvdDocsParser);
		ObjectForAPICall[] objAPI = { api };
		return objAPI;
	}

    //Description: Called by business delegate layer once parsing of data is completed.
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
		getContext().afterParsingCompleted(objAPICalls);
	}
	
	/**
	 * Posts the selected category under the key "category". It goes through postActivityMetrics,
	 * not startLoadData, so getDetailsForAPICall plays no part. No parser is given, so the reply
	 * is not parsed here.
	 */
	public void postCvdDocsCategorySelectedMetrics(String strSelctedCategory)
	{
		int apicall = 0;
		String urlToLoad  = GlobalWebServices.getCvdCategoryMetricsURL(this.getContext());
		String requestType = "POST";
		HashMap<String, String> data =  new HashMap<String, String>();
		data.put("category",strSelctedCategory);
		ObjectForAPICall cvdCategorySelectedMetrics = new ObjectForAPICall(apicall, urlToLoad, requestType, data, null);
		postActivityMetrics(this.getContext(),cvdCategorySelectedMetrics);
	}
	
	/**
	 * Same as the category post, but sends both "category" and "title". HashMap accepts null
	 * values, so a null argument is put into the map as it is.
	 */
	public void postCvdDocViewedMetrics(String strSelctedCategory,String strSelsctedDoc)
	{
		int apicall = 0;
		String urlToLoad  = GlobalWebServices.getCvdViewedMetricsURL(this.getContext());
		String requestType = "POST";
		HashMap<String, String> data =  new HashMap<String, String>();
		data.put("category",strSelctedCategory);
		data.put("title",strSelsctedDoc);
		
		ObjectForAPICall cvdDocViewedMetrics = new ObjectForAPICall(apicall, urlToLoad, requestType, data, null);
		postActivityMetrics(this.getContext(),cvdDocViewedMetrics);
	}

}
