package com.cisco.swtg.cts.media.business;

import android.content.Context;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.media.parsers.FeedsListParser;

import java.util.HashMap;

/**
 * This class defines business layer for Feeds List module.
 * 
 */
public class FeedsListBL extends CTSBaseBL {

	private String strFeedsListURL;

	/**
	 * Passes the calling activity as parameter to its superclass
	 * 
	 * @param objBase
	 *            : Instance of the calling activity
	 */
	public FeedsListBL(Base objBase) {
		super(objBase);
	}

	/**
	 * Stores the feed URL and calls startLoadData() function of superclass in
	 * its business delegate class for loading data.
	 */
	public void loadFeedsFromURL(String strFeedUrl) {
		// The URL must be stored before startLoadData, because getDetailsForAPICall reads it. A
		// null URL is passed on unchanged.
		strFeedsListURL = strFeedUrl;
		startLoadData();
	}

	/**
	 * This function is called by superclass in its business delegate class for
	 * fetching web service call details and returns them to that function.
	 */
	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {
		// Unlike the other loads, this one is parsed as XML, with request ID 11.
		ObjectForAPICall apiLoadFeedsFromUrl = new ObjectForAPICall(11, strFeedsListURL, "GET", null, new FeedsListParser(), ObjectForAPICall.DataFormat.XML);
		// No error dialog is shown if this feed cannot be fetched.
		apiLoadFeedsFromUrl.setIsShowErrorDialogRequired(false);
		
		ObjectForAPICall[] objAPI = { apiLoadFeedsFromUrl };
		return objAPI;
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
		getContext().afterParsingCompleted(objAPICall);
	}

/**
 * Unlike FeedsBL, this uses the context passed in both for the URL and for the post.
 */
public void updateRSSFeedAcessedMetrics(Context context,String strUrlOfFeed)
{
	int apicall = 0;
	String urlToLoad  = GlobalWebServices.getFeedAccessedMetricsURL(context);
	String requestType = "POST";
	HashMap<String, String> data =  new HashMap<String, String>();
	data.put("caurl",strUrlOfFeed);

	ObjectForAPICall obj = new ObjectForAPICall(apicall, urlToLoad, requestType, data, null);
	postActivityMetrics(context,obj);
}

}
