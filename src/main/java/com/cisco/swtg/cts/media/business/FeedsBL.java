package com.cisco.swtg.cts.media.business;

import android.content.Context;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.media.parsers.FeedsParser;

import java.util.HashMap;

/**
 * This class defines business layer for Feeds module.
 * 
 */
public class FeedsBL extends CTSBaseBL {

	/**
	 * Passes the calling activity as parameter to its superclass
	 * 
	 * @param objBase
	 *            : Instance of the calling activity
	 */
	public FeedsBL(Base objBase) {
		super(objBase);
	}

	/**
	 *  Calls startLoadData() function of superclass in its business delegate class for loading data.
	 */
	public void loadFeeds() {
		startLoadData();
	}

	/**
	 *  This function is called by superclass in its business delegate class for fetching web service
	 *  call details and returns them to that function.
	 */
	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {
		// Plain GET of the feeds list with no body, parsed by FeedsParser.
		int apicall = 10;
		String urlToLoad  = GlobalWebServices.getFeedsUrl(getContext());
		String requestType = "GET";
		HashMap<String, String> data = null;
		FeedsParser FeedsParser = new FeedsParser();
		ObjectForAPICall api = new ObjectForAPICall(apicall, urlToLoad,
				requestType, data, FeedsParser);
		ObjectForAPICall[] objAPI = { api };
		return objAPI;
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
		getContext().afterParsingCompleted(objAPICall);
	}

	/**
	 * Posts the category URL as "caurl" and the category name. The URL and the post both use
	 * getContext(), not the context argument. The request ID is 0 and there is no parser, as with
	 * the other metrics calls.
	 */
	public void updateRSSFeedCategorySelectedMetrics(Context context,String strUrlOfCategory,String strCategory)
	{
		int apicall = 0;
		String urlToLoad  = GlobalWebServices.getFeedSelectedMetricsURL(this.getContext());
		String requestType = "POST";
		HashMap<String, String> data =  new HashMap<String, String>();
		data.put("caurl",strUrlOfCategory);
		data.put("category",strCategory);
	
		ObjectForAPICall obj = new ObjectForAPICall(apicall, urlToLoad, requestType, data, null);
		
		postActivityMetrics(this.getContext(),obj);
	}
	
}
