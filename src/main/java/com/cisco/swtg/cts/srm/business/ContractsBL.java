package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.srm.parsers.ContractsParser;

import java.util.HashMap;

/**
 * This class is called from all the contracts related activities.
 *
 */
public class ContractsBL extends CTSBaseBL{

    private String baseServiceUrl = "";
    private HashMap<String, String> parameters = null;
    private int requestApi = 0;

    private String requestMethod = "";

    private BaseParserInterface responseParser = null;

    public ContractsBL(Base context) {
        super(context);
    }


    public void postCheckContractsByCCOID(int totalItems){
        HashMap<String, String> params = new HashMap<>();
        params.put("contractCount", String.valueOf(totalItems));
        ObjectForAPICall obj = new ObjectForAPICall(0, GlobalWebServices.getCheckContractsByCCOIDMetricsURL(getContext()), "POST", params, null);
        postActivityMetrics(getContext(), obj);
    }

    public void postUpdateInstallAtLocationMetrics(){
        ObjectForAPICall obj = new ObjectForAPICall(0, GlobalWebServices.getUpdateInstallAtLocationMetricsURL(getContext()), "POST", null, null);
        postActivityMetrics(getContext(), obj);
    }

    /**
     * Load contracts using the URL and method
     */
    public void loadMyContracts() {
        parameters = new HashMap<>();
        baseServiceUrl = GlobalWebServices.getMyContractsURL(getContext());
        requestApi = 97;
        requestMethod = "POST";

        responseParser = new ContractsParser();
        startLoadData();
    }

    /**
     * Load contracts using the URL and method with PageNumber in the URL
     */
    public void loadMyContracts(int pageNumber) {
        parameters = new HashMap<>();
        baseServiceUrl = String.format(GlobalWebServices.getMyContractsWithPageNumberURL(getContext()),
                pageNumber);
        requestApi = 97;
        requestMethod = "POST";

        responseParser = new ContractsParser();
        startLoadData();
    }

    /**
     * Load the contract coverage of a device using its serial number in the URL
     */
    public void loadDeviceCoverage(String serialNumber) {
        parameters = new HashMap<>();
        baseServiceUrl = String.format(GlobalWebServices.getCheckDeviceCoverageURL(getContext()),
                serialNumber);
        requestApi = 98;
        requestMethod = "POST";

        responseParser = new ContractsParser();
        startLoadData();
    }



    /**
     * This method is implemented from the base class This is returning the API
     * details for the webcall
     */
    @Override
    public ObjectForAPICall[] getDetailsForAPICall() {
        CTSLogger.logDebugMessage("ContractsBL getDetailsForApiCall");
        CTSLogger.logDebugMessage("ContractsBL requestApi: "+requestApi);
        CTSLogger.logDebugMessage("ContractsBL URL: "+baseServiceUrl);
        CTSLogger.logDebugMessage("ContractsBL parameters: "+parameters);

        ObjectForAPICall api = new ObjectForAPICall(requestApi,
                baseServiceUrl, requestMethod, parameters, responseParser);
        return new ObjectForAPICall[]{api};
    }

    /**
     * This method is implemented from the base class This is called immediately
     * after the network call is complete and parsing has finished
     */
    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        getContext().afterParsingCompleted(objAPICalls);
    }
}
