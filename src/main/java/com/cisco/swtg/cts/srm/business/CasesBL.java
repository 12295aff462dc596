/*
 * Builds case-list, case-count and expedited RMA requests for the signed-in user or for a proxy.
 * Each public method fills the shared URL, parameters, request id, HTTP method and parser, then
 * calls startLoadData. getDetailsForAPICall then logs these values and wraps them in one call.
 * Request id 88, used by both open-case counts, is the only one run in the background without a
 * loading dialog.
 */
package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.srm.parsers.CasesCountParser;
import com.cisco.swtg.cts.srm.parsers.CasesParser;
import com.cisco.swtg.cts.srm.parsers.OpenNewCaseParser;

import java.util.HashMap;

public class CasesBL extends CTSBaseBL {
    /**
     * Remembered from the last getOpenCasesCountForProxy call; the other requests format their URL
     * with the signed-in user instead.
     */
    private String proxyName = "";
    private String baseServiceUrl = "";
    private HashMap<String, String> parameters = null;
    private int requestApi = 0;
    private String requestMethod = "";
    private BaseParserInterface responseParser = null;

    public CasesBL(Base context) {
        super(context);
    }

    /**
     * Searches with a POST that carries serviceRequestStatus O, reported under id 70 and read by
     * CasesParser.
     */
    public void loadOpenCases() {
        parameters = new HashMap<String, String>();
        baseServiceUrl = String.format(GlobalWebServices.getSRMSearchServiceRequestsURL(this.getContext()), AppConstants.authUserName);
        requestApi = 70;
        requestMethod = "POST";
        parameters.put("serviceRequestStatus", "O");
        responseParser = new CasesParser();
        this.startLoadData();
    }

    /**
     * Uses a different URL and a GET, yet keeps id 70 and the same parser, so its results arrive
     * just like those of loadOpenCases.
     */
    public void loadAllOpenCases() {
        parameters = new HashMap<String, String>();
        baseServiceUrl = String.format(GlobalWebServices.getSRMAllOpenCasesURL(this.getContext()), AppConstants.authUserName);
        requestApi = 70;
        requestMethod = "GET";
        parameters.put("serviceRequestStatus", "O");
        responseParser = new CasesParser();
        this.startLoadData();
    }

    /**
     * Also uses id 70 and CasesParser, so all three list loads report the same request id.
     */
    public void loadMyAcceptedCases() {
        parameters = new HashMap<String, String>();
        baseServiceUrl = String.format(GlobalWebServices.getSRMMyAssignedCasesURL(this.getContext()), AppConstants.authUserName);
        requestApi = 70;
        requestMethod = "GET";
        parameters.put("serviceRequestStatus", "O");
        responseParser = new CasesParser();
        this.startLoadData();
    }

    /**
     * The proxy name fills the URL where getOpenCasesCount uses the signed-in user; both report id
     * 88 and run in the background.
     */
    public void getOpenCasesCountForProxy(String proxy) {
        parameters = new HashMap<String, String>();
        this.proxyName = proxy;
        baseServiceUrl = String.format(GlobalWebServices.getSRMSearchServiceRequestsCountURL(this.getContext()), proxyName);
        parameters.put("serviceRequestStatus", "O");
        requestApi = 88;
        requestMethod = "POST";
        responseParser = new CasesCountParser();
        this.startLoadData();
    }

    public void getOpenCasesCount() {
        parameters = new HashMap<String, String>();
        baseServiceUrl = String.format(GlobalWebServices.getSRMSearchServiceRequestsCountURL(this.getContext()), AppConstants.authUserName);
        parameters.put("serviceRequestStatus", "O");
        requestApi = 88;
        requestMethod = "POST";
        responseParser = new CasesCountParser();
        this.startLoadData();
    }

    /**
     * Uses id 103 rather than 88, so unlike the open counts it shows a loading dialog and runs in
     * the foreground.
     */
    public void getMyAcceptedCasesCount() {
        parameters = new HashMap<String, String>();
        baseServiceUrl = String.format(GlobalWebServices.getSRMMyAssignedCasesCountURL(this.getContext()), AppConstants.authUserName);
        parameters.put("serviceRequestStatus", "O");
        requestApi = 103;
        requestMethod = "GET";
        responseParser = new CasesCountParser();
        this.startLoadData();
    }

    /**
     * Sends the replaced and replacement serial numbers under id 102 and reads the reply with
     * OpenNewCaseParser.
     */
    public void createExpeditedRMA(String oldPart, String newPart) {
       parameters = new HashMap<String, String>();
        baseServiceUrl = String.format(GlobalWebServices.getPilotRMAURL(this.getContext()), AppConstants.authUserName);
        parameters.put("serialNumber", oldPart);
        parameters.put("replacedWithSerialNumber", newPart);
        requestApi = 102;
        requestMethod = "POST";
        responseParser = new OpenNewCaseParser();
        this.startLoadData();
    }

    @Override
    public ObjectForAPICall[] getDetailsForAPICall() {
        // Logs the request id, URL and parameter map at debug level before each call is built.
        CTSLogger.logDebugMessage("CasesBL getDetailsForApiCall");
        CTSLogger.logDebugMessage("CasesBL requestApi: " + requestApi);
        CTSLogger.logDebugMessage("CasesBL URL: " + baseServiceUrl);
        CTSLogger.logDebugMessage("CasesBL parameters: " + parameters);

        ObjectForAPICall api = new ObjectForAPICall(requestApi, baseServiceUrl, requestMethod, parameters,
                responseParser);
        // Example: id 88 gives no dialog and a background run; ids 70, 102 and 103 show a dialog
        // and run in the foreground.
        api.setIsLoadingDialogRequired(requestApi != 88);
        api.setRunInBackground(requestApi == 88);
        return new ObjectForAPICall[]{api};
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        getContext().afterParsingCompleted(objAPICalls);
    }
}
