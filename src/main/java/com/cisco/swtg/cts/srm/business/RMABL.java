/*
 * Loads RMA order details and records RMA metrics. viewOrder stores the order number and request
 * id 87, then starts the load. getDetailsForAPICall builds one GET per RMA number, each with its
 * own RMADetailsParser, and afterParsingCompleted hands all results back to the activity.
 * viewOrder must run before the load, because orderNumber stays null until it does.
 */
package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.srm.parsers.RMADetailsParser;

import java.util.HashMap;

/**
 * This class is called from all the RMA related activities to fetch the RMA details.
 *
 */
public class RMABL extends CTSBaseBL{

    private String orderNumber;
    private int requestForApi;

    public RMABL(Base context) {
        super(context);
    }

    public void viewOrder(String orderNumber){
        this.orderNumber = orderNumber;
        requestForApi = 87;
        startLoadData();
    }

    @Override
    public ObjectForAPICall[] getDetailsForAPICall() {
        // A comma separated order number yields one call per RMA
        String[] rmas = orderNumber.split(",");
        ObjectForAPICall[] objectForAPICalls;
        // A single value keeps the whole orderNumber: "A1" gives one call. Splitting "A1,A2" gives
        // two calls, one for A1 and one for A2, and the pieces are not trimmed.
        if( rmas.length == 1){
            String url = String.format(GlobalWebServices.getRmaViewOrdersURL(getContext()), AppConstants.authUserName, orderNumber);
            ObjectForAPICall objectForAPICall = new ObjectForAPICall(requestForApi, url, "GET", null, new RMADetailsParser());
            objectForAPICalls = new ObjectForAPICall[]{objectForAPICall};
        }else {
            objectForAPICalls = new ObjectForAPICall[rmas.length];
            int apiIndex = 0;
            for (String rma : rmas) {
                String url = String.format(GlobalWebServices.getRmaViewOrdersURL(getContext()), AppConstants.authUserName, rma);
                // Fills the array in the same order the numbers appear in the string.
                objectForAPICalls[apiIndex++] = new ObjectForAPICall(requestForApi, url, "GET", null, new RMADetailsParser());
            }
        }

        return objectForAPICalls;
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        getContext().afterParsingCompleted(objAPICalls);
    }

    /**
     * Posts the service request number as param1 and the RMA number as param2 to the metrics URL,
     * with no parser.
     */
    public void postRmaPOWRAccessed(String serviceRequestNumber, String rmaNumber){
        HashMap<String, String> params = new HashMap<>();
        params.put("param1", serviceRequestNumber);
        params.put("param2", rmaNumber);
        ObjectForAPICall objectForAPICall = new ObjectForAPICall(0, GlobalWebServices.getRmaPOWRAccessedMetricsURL(getContext()), "POST", params, null);
        postActivityMetrics(getContext(), objectForAPICall);
    }
}
