/*
 * Drives a license transfer against RMA records through three web calls: listing the user's RMAs
 * (code 130), fetching product details for an entered value (131), and posting the transfer itself
 * (132). Each call fills the shared request fields and calls startLoadData. getDetailsForAPICall
 * then builds one request from those fields, and afterParsingCompleted hands the parsed result
 * straight to the owning screen.
 */
package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.srm.parsers.SearchRMALicenseParser;
import com.cisco.swtg.cts.srm.parsers.TransferLicenseParser;
import com.cisco.swtg.cts.srm.parsers.TransferLicenseStatusParser;

import java.util.HashMap;

/**
 * This class is to handle license transfer process
 */
public class TransferLicenseBL extends CTSBaseBL {

    private String baseServiceUrl = "";
    private HashMap<String, String> parameters = null;
    private int requestApi = 0;
    private String requestMethod = "";
    private BaseParserInterface responseParser = null;

    public TransferLicenseBL(Base context) {
        super(context);
    }

    public void getRMAForLicenseTransfer() {

        // A fresh, empty map for each call keeps the fields from an earlier transfer POST out of
        // this GET request.
        parameters = new HashMap<String, String>();
        baseServiceUrl = String.format(GlobalWebServices.getRMAForLicenseTransfer(getContext()),
                AppConstants.authUserName);
        requestApi = 130;
        requestMethod = "GET";
        responseParser = new TransferLicenseParser();
        startLoadData();

    }

    public void searchRMAWithTransferProductDetails(String editTextValue) {

        parameters = new HashMap<String, String>();
        // The entered value fills the second format slot, after the user name.
        baseServiceUrl = String.format(GlobalWebServices.getRMADetailsForLicenseTransfer(getContext()),
                AppConstants.authUserName, editTextValue);
        requestApi = 131;
        requestMethod = "GET";
        responseParser = new SearchRMALicenseParser();

        startLoadData();
    }

    public void transferLicense(String productNumFrom, String productNumTo, String serialNumFrom, String serialNumTo) {

        parameters = new HashMap<String, String>();
        baseServiceUrl = String.format(GlobalWebServices.getLicenseTransferStatus(getContext()),
                AppConstants.authUserName);
        requestApi = 132;
        requestMethod = "POST";
        // The same user name is sent both as the requester and as the signed-in user, and
        // subGroupName is always the constant DEFAULT.
        parameters.put("requestedFor", AppConstants.authUserName);
        parameters.put("loggedInUser", AppConstants.authUserName);
        parameters.put("subGroupName", "DEFAULT");
        parameters.put("productNumFrom", productNumFrom);
        parameters.put("productNumTo", productNumTo);
        parameters.put("serialNumFrom", serialNumFrom);
        parameters.put("serialNumTo", serialNumTo);
        // Each call gets its own parser type, so the result for code 132 is parsed as a transfer
        // status and not as an RMA list.
        responseParser = new TransferLicenseStatusParser();

        startLoadData();

    }

    @Override
    public ObjectForAPICall[] getDetailsForAPICall() {
        ObjectForAPICall pObjectForAPICall = new ObjectForAPICall(requestApi, baseServiceUrl, requestMethod,
                parameters, responseParser);
        // Every request in this class asks for a loading dialog and also runs in the background,
        // with no switch based on the request code.
        pObjectForAPICall.setIsLoadingDialogRequired(true);
        pObjectForAPICall.setRunInBackground(true);
        return new ObjectForAPICall[] { pObjectForAPICall };
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
        getContext().afterParsingCompleted(objAPICall);
    }

}
