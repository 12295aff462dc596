/*
 * Loads support cases for the signed-in user in one of three ways: a filtered search by POST, a
 * GET of all open cases, or a GET of the open-case count. Each public entry point stores the URL,
 * request code, method, parser and dialog flag in fields and then calls startLoadData, and
 * getDetailsForAPICall packages those fields into a single request. Both search paths register for
 * event type 2, and handleEvent turns that event into a cancelled flag that stops parsed results
 * from being forwarded to the screen.
 */
package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.events.EventInterface;
import com.cisco.cts_framework.events.EventSupport;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.srm.dataobjects.SearchCriteria;
import com.cisco.swtg.cts.srm.parsers.CasesCountParser;
import com.cisco.swtg.cts.srm.parsers.CasesParser;

import java.util.HashMap;

public class SearchCasesBL extends CTSBaseBL {

	private String baseServiceUrl = "";
	private HashMap<String, String> parameters = null;
	private int requestApi = 0;
	private String requestMethod = "";
	private BaseParserInterface responseParser = null;
	/**
	 * Set by a type 2 event and never cleared, so once it is true every later result from this
	 * instance is dropped in afterParsingCompleted.
	 */
	private boolean cancelled = false;
	private boolean showLoadingDialog = false;

	public SearchCasesBL(Base context) {
		super(context);

	}

	public void searchCases(SearchCriteria searchCriteria) {
		// Delegates with showDialog false, so the one-argument search shows no loading dialog.
		searchCases(searchCriteria, false);
	}

	public void searchAllCases() {

		CTSLogger.logDebugMessage("SearchCasesBL.searchAllCases");
		baseServiceUrl = String.format(GlobalWebServices.getSRMAllOpenCasesURL(getContext()),
				AppConstants.authUserName);
		// Uses the same request code 90 and the same CasesParser as the filtered search, so both
		// requests hand back results in the same shape.
		requestApi = 90;
		requestMethod = "GET";
		showLoadingDialog = false;
		responseParser = new CasesParser();

		// event type 2 cancels the web service call
		EventSupport.getInstance().addEventListener(this, 2);
		startLoadData();
	}

	public void getAllCasesCount() {

		baseServiceUrl = String.format(GlobalWebServices.getSRMAllOpenCasesCountURL(getContext()),
				AppConstants.authUserName);
		requestApi = 101;
		requestMethod = "GET";
		showLoadingDialog = false;
		responseParser = new CasesCountParser();
		startLoadData();
	}

	public void searchCases(SearchCriteria searchCriteria, boolean showDialog) {

		CTSLogger.logDebugMessage("SearchCasesBL.searchCases(SearchCriteria searchCriteria)"
				+ " - SEARCH CRITERIA PARAMS:" + searchCriteria.toParameterList());
		baseServiceUrl = String.format(GlobalWebServices.getSRMSearchCasesURL(getContext()), AppConstants.authUserName);
		requestApi = 90;
		requestMethod = "POST";
		// The criteria become the POST body, while the URL carries only the user name.
		this.parameters = searchCriteria.toParameterList();
		showLoadingDialog = showDialog;
		responseParser = new CasesParser();

		EventSupport.getInstance().addEventListener(this, 2);

		startLoadData();
	}

	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {
		CTSLogger.logDebugMessage("SearchCasesBL getDetailsForApiCall");
		CTSLogger.logDebugMessage("SearchCasesBL requestApi: " + requestApi);
		CTSLogger.logDebugMessage("SearchCasesBL URL: " + baseServiceUrl);
		CTSLogger.logDebugMessage("SearchCasesBL parameters: " + parameters);
		ObjectForAPICall objectForAPICall = new ObjectForAPICall(requestApi, baseServiceUrl, requestMethod, parameters,
				responseParser);
		// The all-cases and count requests always set this flag to false, so only
		// searchCases(criteria, true) turns the loading dialog on.
		objectForAPICall.setIsLoadingDialogRequired(showLoadingDialog);
		// the cases count request runs in the background
		objectForAPICall.setRunInBackground(requestApi == 101);
		return new ObjectForAPICall[] { objectForAPICall };
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
		if (!cancelled)
			getContext().afterParsingCompleted(objAPICall);
	}

	@Override
	public void handleEvent(EventInterface event) {

		if (event.getType() == 2) {
			// The flag is set before the event is passed on, so that afterParsingCompleted already
			// sees the cancellation.
			cancelled = true;
		}

		super.handleEvent(event);
	}

}
