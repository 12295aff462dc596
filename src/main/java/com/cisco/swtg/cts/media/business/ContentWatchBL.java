/*
 * Builds the requests for content watch notifications: saving a watch flag per content kind or per
 * feed category, reading the watch settings, and fetching notification data for one kind. Each
 * public method writes the shared request fields and then calls startLoadData.
 * getDetailsForAPICall later packs whatever those fields hold into one ObjectForAPICall, and
 * afterParsingCompleted hands the parsed result to the owning screen. Each call overwrites the
 * fields, so one method must finish setting up a request before the delegate reads it.
 */
package com.cisco.swtg.cts.media.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.parsers.SimpleResponseParser;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.media.dataobjects.ContentWatchCategoryDao;
import com.cisco.swtg.cts.media.parsers.ContentWatchParser;
import com.cisco.swtg.cts.media.parsers.ContentWatchSettingsParser;

import java.util.HashMap;

/**
 * Description: This file is the business layer of the Content watch.
 * 
 */

public class ContentWatchBL extends CTSBaseBL {

	/**
	 * Every loader method shares these request fields, and getDetailsForAPICall reads them back. A
	 * field that a method does not set keeps the value the previous call left.
	 */
	private String baseServiceUrl = "";
	private HashMap<String, String> parameters = null;
	private int requestApi = 0;
	private String requestMethod = "";
	private BaseParserInterface responseParser = null;
	private boolean cancelled = false;
	private boolean showLoadingDialog = false;

	public ContentWatchBL(Base context) {
		super(context);
	}

	// Description: Fires call to the business delegate layer for loading data.
	public void loadContentFeeds() {
		startLoadData();
	}

	// Description: Called by business delegate layer to fetch data required for
	// doing web service call.
	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {

		CTSLogger.logDebugMessage("MediaCountsBL getDetailsForApiCall");

		CTSLogger.logDebugMessage("MediaCountsBL requestApi: " + requestApi);
		CTSLogger.logDebugMessage("MediaCountsBL URL: " + baseServiceUrl);
		CTSLogger.logDebugMessage("MediaCountsBL parameters: " + parameters);

		// Each load builds exactly one request from the current field values.
		ObjectForAPICall api = new ObjectForAPICall(requestApi, baseServiceUrl, requestMethod, parameters, responseParser);
		// The base notification settings call (23) always shows the loading dialog
		api.setIsLoadingDialogRequired(showLoadingDialog || requestApi == 23);
		ObjectForAPICall[] objAPI = { api };
		return objAPI;
	}

	// Description: Called by business delegate layer once parsing of data is
	// completed.
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
		// Once cancelled is true, parsed results are dropped instead of reaching the screen.
		if (cancelled == false) {
			getContext().afterParsingCompleted(objAPICall);
		}
	}

	public void setContentNotification(Utils.ContentWatchTypes contentWatchType) {
		parameters = new HashMap<String, String>();
		// String.format puts the signed-in user name into the URL template, and the same name is
		// also sent as ccoId.
		baseServiceUrl = String.format(GlobalWebServices.getContentNotificationSetSettingsURL(getContext()), AppConstants.authUserName);
		requestMethod = "POST";
		showLoadingDialog = true;
		
		parameters.put("ccoId", AppConstants.authUserName);
		// Each content kind picks its own API number and sends its global watch flag as the text
		// "true" or "false", because parameters maps strings to strings. A type that matches none
		// of the four leaves requestApi at its previous value and sends only ccoId.
		if (contentWatchType == Utils.ContentWatchTypes.WATCH_FEEDS) {
			requestApi = 20;
			parameters.put("watchFeeds", FrameworkConstants.watchFeeds ? "true" : "false");
		}
		else if (contentWatchType == Utils.ContentWatchTypes.WATCH_VIDEOS) {
			requestApi = 24;
			parameters.put("watchVideos", FrameworkConstants.watchVideos ? "true" : "false");
		}
		else if (contentWatchType == Utils.ContentWatchTypes.WATCH_TECHZONE) {
			requestApi = 25;
			parameters.put("watchTechzone", FrameworkConstants.watchTechzone ? "true" : "false");
		}
		else if (contentWatchType == Utils.ContentWatchTypes.WATCH_CVD) {
			requestApi = 26;
			parameters.put("watchCvd", FrameworkConstants.watchCvd ? "true" : "false");
		}
		
		responseParser = new SimpleResponseParser();
		startLoadData();
	}

	public void getContentNotificationData(Utils.ContentWatchTypes contentWatchType) {
		
		// A type that matches no branch leaves baseServiceUrl at the previous request's URL.
		// parameters is not reset here, so a map built by an earlier set call goes along with this
		// GET.
		if (contentWatchType == Utils.ContentWatchTypes.WATCH_FEEDS) {
			baseServiceUrl = String.format(GlobalWebServices.getFeedsContentNotificationData(getContext()), AppConstants.authUserName);
		}
		else if (contentWatchType == Utils.ContentWatchTypes.WATCH_VIDEOS) {
			baseServiceUrl = String.format(GlobalWebServices.getVideosContentNotificationData(getContext()), AppConstants.authUserName);
		}
		else if (contentWatchType == Utils.ContentWatchTypes.WATCH_TECHZONE) {
			baseServiceUrl = String.format(GlobalWebServices.getTechzoneContentNotificationData(getContext()), AppConstants.authUserName);
		}
		else if (contentWatchType == Utils.ContentWatchTypes.WATCH_CVD) {
			baseServiceUrl = String.format(GlobalWebServices.getCvdContentNotificationData(getContext()), AppConstants.authUserName);
		}
				
		requestApi = 19;
		// This method and both set methods turn showLoadingDialog on, and nothing in this class
		// turns it off, so it stays on for later requests on the same instance.
		showLoadingDialog = true;
		requestMethod = "GET";
		responseParser = new ContentWatchParser();
		startLoadData();
	}

	public void getContentWatchSettings() {
		baseServiceUrl = String.format(GlobalWebServices.getContentNotificationGetSettingsURL(getContext()), AppConstants.authUserName);
		
		// This uses the same parser and URL pattern style as getContentWatchNotificationSettings
		// but API 22. It shows the loading dialog only if an earlier call left showLoadingDialog
		// true.
		requestApi = 22;
		requestMethod = "GET";
		responseParser = new ContentWatchSettingsParser();
		startLoadData();
	}

	public void getContentWatchNotificationSettings() {
		baseServiceUrl = String.format(GlobalWebServices.getContentNotificationGetBaseSettingsURL(getContext()), AppConstants.authUserName);
		
		requestApi = 23;
		requestMethod = "GET";
		responseParser = new ContentWatchSettingsParser();
		startLoadData();
	}
	
	public void setFeedsNotificationCategory(ContentWatchCategoryDao category, boolean watch) {
		parameters = new HashMap<String, String>();
		baseServiceUrl = String.format(GlobalWebServices.getContentNotificationSetSettingsURL(getContext()), AppConstants.authUserName);
		// This uses the same set-settings URL as setContentNotification but API 21. itemType and
		// itemId are sent as decimal strings: for example, itemType 2, itemId 15 and watch true
		// give "2", "15" and watchItem "true".
		requestApi = 21;
		requestMethod = "POST";
		showLoadingDialog = true;
		parameters.put("ccoId", AppConstants.authUserName);
		parameters.put("watchFeeds", FrameworkConstants.watchFeeds ? "true" : "false");
		parameters.put("itemType", Integer.toString(category.itemType));
		parameters.put("itemId", Integer.toString(category.itemId));
		parameters.put("watchItem", watch ? "true" : "false");
		responseParser = new SimpleResponseParser();
		startLoadData();
	}
}
