/*
 * Manages the user's case watch list through five request codes: 77 for the count, 73 for the
 * list, 74 to add, 75 to update and 76 to remove. Each entry point writes the URL, code, method
 * and parser into fields and calls startLoadData. getDetailsForAPICall builds a single request
 * from those fields with no body, so every value travels in the URL. Parsed results go unchanged
 * to the owning screen.
 */
package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.parsers.SimpleResponseParser;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.srm.parsers.WatchCountParser;
import com.cisco.swtg.cts.srm.parsers.WatchesParser;

/**
 * This class handles all interaction with the backend for get, create, update
 * and delete of Watches
 * 
 */
public class WatchesBL extends CTSBaseBL {

    /**
     * Replaced on every call: the add, update and remove calls use SimpleResponseParser, and the
     * count and list calls use their own parsers.
     */
    private BaseParserInterface responseParser = null;

    private String baseServiceUrl = "";
    private int requestApi = 0;

    /**
     * Has no initializer, so it holds null until one of the entry points runs.
     */
    private String requestMethod;

    public WatchesBL(Base context) {
        super(context);
    }

    public void getWatchListCount() {

        baseServiceUrl = String.format(GlobalWebServices.getSRMGetWatchListCountURL(getContext()),
                AppConstants.authUserName);
        // Code 77 is the value getDetailsForAPICall checks in order to load quietly.
        requestApi = 77;
        requestMethod = "GET";
        responseParser = new WatchCountParser();

        CTSLogger.logDebugMessage("WatchesBL getting COUNT to show");

        startLoadData();
    }

    public void getListOfWatchesToLoad() {

        baseServiceUrl = String.format(GlobalWebServices.getSRMGetWatchListURL(getContext()), AppConstants.authUserName);
        requestApi = 73;
        requestMethod = "GET";
        responseParser = new WatchesParser();

        CTSLogger.logDebugMessage("WatchesBL getting LIST of watches to show");

        startLoadData();
    }

    public void insertAWatch(String case_id, String severity) {

        baseServiceUrl = String.format(GlobalWebServices.getSRMAddToWatchListURL(getContext()),
                AppConstants.authUserName, AppConstants.authUserName, case_id, severity);
        requestApi = 74;
        requestMethod = "POST";
        responseParser = new SimpleResponseParser();

        CTSLogger.logDebugMessage("WatchesBL Adding Watch from User");

        startLoadData();

    }

    public void updateAWatch(String case_id, String severity) {

        baseServiceUrl = String.format(GlobalWebServices.getSRMUpdateWatchListURL(getContext()),
                AppConstants.authUserName, AppConstants.authUserName, case_id, severity);
        requestApi = 75;
        requestMethod = "POST";
        responseParser = new SimpleResponseParser();

        CTSLogger.logDebugMessage("WatchesBL Adding Watch");

        startLoadData();

    }

    public void deleteAWatchFromProxy(String case_id, String proxy) {

        baseServiceUrl = String.format(GlobalWebServices.getSRMRemoveWatchURL(getContext()), AppConstants.authUserName,
                proxy, case_id);
        requestApi = 76;
        requestMethod = "POST";
        responseParser = new SimpleResponseParser();

        CTSLogger.logDebugMessage("WatchesBL Deleting Watch");

        startLoadData();
    }

    public void deleteAWatch(String case_id) {

        baseServiceUrl = String.format(GlobalWebServices.getSRMRemoveWatchURL(getContext()), AppConstants.authUserName,
                AppConstants.authUserName, case_id);
        requestApi = 76;
        requestMethod = "POST";
        responseParser = new SimpleResponseParser();

        CTSLogger.logDebugMessage("WatchesBL Deleting Watch");

        startLoadData();
    }

    @Override
    public ObjectForAPICall[] getDetailsForAPICall() {
        // Parameters are always null, even for the POST calls, because the case id and severity
        // are already in the URL.
        ObjectForAPICall pObjectForAPICall = new ObjectForAPICall(requestApi, baseServiceUrl, requestMethod, null,
                responseParser);

        // the count loads in the background without a loading dialog
        pObjectForAPICall.setIsLoadingDialogRequired(requestApi != 77);
        // For example, after getWatchListCount requestApi is 77, so the dialog flag is false and
        // the request runs in the background. After insertAWatch it is 74, which gives a dialog
        // and a foreground call.
        pObjectForAPICall.setRunInBackground(requestApi == 77);
        return new ObjectForAPICall[] { pObjectForAPICall };
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
        getContext().afterParsingCompleted(objAPICall);
    }

}
