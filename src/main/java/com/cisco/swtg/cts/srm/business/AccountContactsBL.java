/*
 * Sends two account-team usage metrics and holds a request template for the framework's load
 * cycle. Each update method builds a POST with request id 0, no body and no parser, and hands it
 * to postActivityMetrics from the base class. getDetailsForAPICall wraps whatever the fields hold
 * into one background call; those fields start as request id 0, an empty URL, and a null method,
 * parameters and parser.
 */
package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;

import java.util.HashMap;

public class AccountContactsBL extends CTSBaseBL {
    private HashMap<String, String> parameters;
    private String requestMethod;
    
    private BaseParserInterface responseParser = null;
    private String baseServiceUrl = "";
    private int requestApi = 0;

    public AccountContactsBL(Base context) {
        super(context);
    }

    @Override
    public ObjectForAPICall[] getDetailsForAPICall() {
        ObjectForAPICall api;
        api = new ObjectForAPICall(requestApi, baseServiceUrl, requestMethod, parameters, responseParser);
        api.setRunInBackground(true);
        return new ObjectForAPICall[]{api};
    }

    public void updateAccountTeamPhoneMetrics() {
        ObjectForAPICall obj = new ObjectForAPICall(0, GlobalWebServices.getAccountTeamPhoneMetricsURL(this.getContext()), "POST", null, null);
        // Metric posts bypass getDetailsForAPICall and go straight through the base class with
        // this object's context.
        this.postActivityMetrics(this.getContext(), obj);
    }

    public void updateAccountTeamEmailMetrics() {
        ObjectForAPICall obj = new ObjectForAPICall(0, GlobalWebServices.getAccountTeamEmailMetricsURL(this.getContext()), "POST", null, null);
        this.postActivityMetrics(this.getContext(), obj);
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
        // Delegates, so the Base activity that created this object receives the parsed calls.
        getContext().afterParsingCompleted(objAPICall);
    }
}
