/*
 * Fetches several per-user counts, each from its own URL with the user name formatted in. Each
 * getter sets the shared request fields and calls startLoadData. getDetailsForAPICall turns those
 * fields into one background GET with no error dialog, parsed by SupportCountParser, and
 * afterParsingCompleted forwards the result to the screen.
 */
package com.cisco.swtg.cts.media.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.media.parsers.SupportCountParser;

import java.util.HashMap;

/**
 * Description: This file is the business layer of the Support Counts.
 * 
 */
public class SupportCountsBL extends CTSBaseBL {

	/**
	 * parameters and showLoadingDialog never change in this class, so every request has no
	 * parameter map and no loading dialog.
	 */
	private String baseServiceUrl = "";
	private HashMap<String, String> parameters = null;
	private int requestApi = 0;
	private String requestMethod = "";
	private BaseParserInterface responseParser = null;
	private boolean cancelled = false;
	private boolean showLoadingDialog = false;

	public SupportCountsBL(Base context) {
		super(context);
	}

	// Description: Called by business delegate layer to fetch data required for
	// doing web service call.
	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {

		// The debug lines print the API number, URL and parameters at the moment the request is
		// built.
		CTSLogger.logDebugMessage("MediaCountsBL getDetailsForApiCall");

		CTSLogger.logDebugMessage("MediaCountsBL requestApi: " + requestApi);
		CTSLogger.logDebugMessage("MediaCountsBL URL: " + baseServiceUrl);
		CTSLogger.logDebugMessage("MediaCountsBL parameters: " + parameters);

		ObjectForAPICall api = new ObjectForAPICall(requestApi, baseServiceUrl, requestMethod, parameters, responseParser);
		api.setIsLoadingDialogRequired(showLoadingDialog);
		api.setIsShowErrorDialogRequired(false);
		api.setRunInBackground(true);
		ObjectForAPICall[] objAPI = { api };

		return objAPI;
	}

	// Description: Called by business delegate layer once parsing of data is
	// completed.
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
		// Parsed results are forwarded only while cancelled is false.
		if (cancelled == false) {
			getContext().afterParsingCompleted(objAPICall);
		}
	}

	/**
	 * All five getters share SupportCountParser and differ only in URL and API number (15, 16, 28,
	 * 17 and 18). The next getter overwrites these fields, so getDetailsForAPICall sends whatever
	 * values are current when it runs.
	 */
	public void getFeedsCount() {
		baseServiceUrl = String.format(GlobalWebServices.getFeedsCountURL(getContext()), AppConstants.authUserName);
		requestApi = 15;
		requestMethod = "GET";
		responseParser = new SupportCountParser();

		startLoadData();
	}

	public void getVideoCount() {
		baseServiceUrl = String.format(GlobalWebServices.getVideoCountURL(getContext()), AppConstants.authUserName);
		requestApi = 16;
		requestMethod = "GET";
		responseParser = new SupportCountParser();

		startLoadData();
	}

	public void getMyNotificationsCount() {
		baseServiceUrl = String.format(GlobalWebServices.getMyNotificationsCountUrl(getContext()), AppConstants.authUserName);
		requestApi = 28;
		requestMethod = "GET";
		responseParser = new SupportCountParser();

		startLoadData();
	}

	public void getTacdocsCount() {
		baseServiceUrl = String.format(GlobalWebServices.getTZDocsCountURL(getContext()), AppConstants.authUserName);
		requestApi = 17;
		requestMethod = "GET";
		responseParser = new SupportCountParser();

		startLoadData();
	}

	public void getProductInformationCvdCount() {
		baseServiceUrl = String.format(GlobalWebServices.getCvdDocsCountURL(getContext()), AppConstants.authUserName);
		requestApi = 18;
		requestMethod = "GET";
		responseParser = new SupportCountParser();

		startLoadData();
	}
}
