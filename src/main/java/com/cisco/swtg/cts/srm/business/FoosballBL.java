package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.business.BaseBL;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.webaccess.GlobalWebServices;

import java.util.HashMap;

/**
 * Business logic class for the Foosball subscription metrics posting during subscription.
 *
 * The source string parameter in the request is either "By Account", "By Contract",
 * "By Portfolio" or "loadCustomSubscriptions" depending on the entry point for subscribe.
 *
 */
public class FoosballBL extends BaseBL {
    private int requestApi = 0;
    private String requestUrl;
    private String requestMethod = "GET";
    private BaseParserInterface responseParser = null;


    public FoosballBL(Base context) {
        super(context);
    }


    /**
     * This method is implemented from the base class
     * This is returning the API details for the webcall
     */
    @Override
    public ObjectForAPICall[] getDetailsForAPICall() {
        ObjectForAPICall api = new ObjectForAPICall(requestApi, requestUrl, requestMethod, null, responseParser);
        return new ObjectForAPICall[] {api};
    }

    /**
     * FOOSBALL ANALYTICS MEASUREMENT
     * Launch Source - By Account
     * POST
     */
    public void updateFoosballSubscribeMetrics(){
        HashMap<String, String> params = new HashMap<>();
        params.put("source", "By Account");
        ObjectForAPICall obj = new ObjectForAPICall(0,
                GlobalWebServices.getFoosballSubscribeMetricsURL(getContext()), "POST", params, null);
        postActivityMetrics(getContext(), obj);
    }

    /**
     * FOOSBALL ANALYTICS MEASUREMENT
     * Launch Source - By Portfolio
     * POST
     */
    public void updateFoosballPorfolioSubscribeMetrics(){
        HashMap<String, String> params = new HashMap<>();
        params.put("source", "By Portfolio");
        ObjectForAPICall obj = new ObjectForAPICall(0,
                GlobalWebServices.getFoosballSubscribeMetricsURL(getContext()), "POST", params, null);
        postActivityMetrics(getContext(), obj);
    }

    /**
     * FOOSBALL ANALYTICS MEASUREMENT
     * Launch Source - By Contract
     * POST
     */
    public void updateFoosballContractSubscribeMetrics(){
        HashMap<String, String> params = new HashMap<>();
        params.put("source", "By Contract");
        ObjectForAPICall obj = new ObjectForAPICall(0,
                GlobalWebServices.getFoosballSubscribeMetricsURL(getContext()), "POST", params, null);
        postActivityMetrics(getContext(), obj);
    }

    /**
     * FOOSBALL ANALYTICS MEASUREMENT
     * Launch Source - custom subscriptions
     * POST
     */
    public void updateFoosballCustomSubscribeMetrics(){
        HashMap<String, String> params = new HashMap<>();
        params.put("source", "loadCustomSubscriptions");
        ObjectForAPICall obj = new ObjectForAPICall(0,
                GlobalWebServices.getFoosballSubscribeMetricsURL(getContext()), "POST", params, null);
        postActivityMetrics(getContext(), obj);
    }

    /**
     * This method is implemented from the base class
     * This is called immediately after the network call is complete and parsing has finished
     */
    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        getContext().afterParsingCompleted (objAPICalls);
    }
}
