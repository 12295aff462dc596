package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.srm.parsers.NoteDetailParser;

import java.util.HashMap;

/**
 * This class is called from the note detail related activities to fetch a single note.
 * 
 */
public class NoteDetailBL extends CTSBaseBL {

	private String baseServiceUrl = "";
	private HashMap<String, String> parameters = null;
	private int requestApi = 0;
	private String requestMethod = "GET";
	private BaseParserInterface responseParser = null;
	private String serviceRequestNumber;
    private String noteID;

    public NoteDetailBL(Base context, String servicerequestnumber, String noteid) {
		super (context);
		serviceRequestNumber =servicerequestnumber;
		noteID = noteid;
		}

	/**
	 * This method is implemented from the base class This is returning the API
	 * details for the webcall
	 */
	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {
        CTSLogger.logDebugMessage("NoteDetailBL getDetailsForApiCall");
        CTSLogger.logDebugMessage("NoteDetailBL requestApi: " + requestApi);
        CTSLogger.logDebugMessage("NoteDetailBL URL: " + baseServiceUrl);
        CTSLogger.logDebugMessage("NoteDetailBL parameters: " + parameters);

		ObjectForAPICall api = new ObjectForAPICall(requestApi,
				baseServiceUrl, requestMethod, parameters, responseParser);
		return new ObjectForAPICall[] { api };
	}

	/**
	 * This method is implemented from the base class This is called immediately
	 * after the network call is complete and parsing has finished
	 */
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
		getContext().afterParsingCompleted(objAPICall);
	}



    /**
     * Load the selected note of the case
     */

    public void loadCaseDetailNote(){

        parameters = new HashMap<String, String>();
        baseServiceUrl = String.format(GlobalWebServices.getSRMGetNoteByIdURL(getContext()),AppConstants.authUserName,serviceRequestNumber,noteID);


        requestApi = 82;
        requestMethod = "GET";




        parameters.put("username", AppConstants.authUserName);
        parameters.put("serviceRequestNumber", serviceRequestNumber);
        parameters.put("notID", noteID);



        responseParser= new NoteDetailParser();
        startLoadData();

    }

}
