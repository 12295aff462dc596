/*
 * Builds and starts a single GET request for the Polydor model list, hands the parsed results back
 * to the owning Base screen, and separately posts a page-accessed metric. loadPolydorModels fills
 * the request fields and then calls startLoadData. getDetailsForAPICall wraps those same fields
 * into one ObjectForAPICall, so the fields must be set before the load begins.
 * afterParsingCompleted forwards the parsed calls to the context.
 */
package com.cisco.swtg.cts.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.parser.PolydorParser;

import java.util.HashMap;

public class PolydorBL  extends CTSBaseBL
{

    private String baseServiceUrl = "";
    private HashMap<String, String> parameters = null;
    private int requestApi = 0;
    private String requestMethod = "";
    private BaseParserInterface responseParser = null;
    private Base context;
    
    public PolydorBL(Base context) 
    {
        super(context);
        this.context = context;
    }

    /**
     * sets up the polydor models list request and starts loading it
     */
    public void loadPolydorModels(){
        // A fresh, empty map on each call, so the request carries no parameters and nothing is
        // left over from an earlier load.
        parameters = new HashMap<String, String>();
        baseServiceUrl = GlobalWebServices.getPolydorURL(context) ;
        this.requestApi = 107;
        requestMethod = "GET";
        responseParser = new PolydorParser();
        startLoadData();
    }
   
    /**************  Start of Abstract methods from CTSBaseBL **************/
  

    @Override
    public  ObjectForAPICall[] getDetailsForAPICall() 
    {
        CTSLogger.logDebugMessage("PolydorBL getDetailsForApiCall");
        CTSLogger.logDebugMessage("PolydorBL requestApi: " +requestApi  );
        CTSLogger.logDebugMessage("PolydorBL URL: " +baseServiceUrl );
        CTSLogger.logDebugMessage("PolydorBL parameters: " +parameters );
      
        
        // Until loadPolydorModels has run, this describes a call with id 0, an empty URL and a
        // null parser.
        ObjectForAPICall api = new ObjectForAPICall(requestApi, baseServiceUrl, requestMethod, parameters, responseParser);
        
        return new ObjectForAPICall[]{api};
    }

    public void updatePolydorPageAccessedMetrics(String strPolydorId)
    {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("param1", strPolydorId);
        // Built apart from the shared fields, so posting a metric does not disturb a pending
        // model-list request; the Polydor id is sent as param1.
        ObjectForAPICall obj = new ObjectForAPICall(0, GlobalWebServices.getPolydorPageAccessedMetricsURL(getContext()), "POST", params, null);
        postActivityMetrics(getContext(), obj);
    }
    
    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) 
    {
        context.afterParsingCompleted(objAPICalls);
        
    }
    
    /**************  End of Abstract Methods from CTSBaseBL  **************/
    
}
