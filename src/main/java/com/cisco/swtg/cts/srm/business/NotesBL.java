/*
 * Keeps one pending notes request in instance fields for fetching a case's notes, posting a status
 * update, closing a case or creating a note. Each public request method resets the parameter map,
 * fills in the URL, request id, HTTP method, parser and list index, then calls startLoadData.
 * getDetailsForAPICall, the base-class hook, turns those fields into a single ObjectForAPICall,
 * and afterParsingCompleted passes the parsed result back to the activity. Because the fields are
 * shared, every field must be set before startLoadData, and a later call on the same object
 * replaces what an earlier one stored.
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
import com.cisco.swtg.cts.srm.parsers.NotesParser;

import java.util.HashMap;

/**
 * This class is called from all the notes related activities to fetch, create
 * and close notes.
 *
 */
public class NotesBL extends CTSBaseBL {

    /**
     * Request state written by the public request methods and read by getDetailsForAPICall.
     */
    private String baseServiceUrl = "";
    private HashMap<String, String> parameters = null;
    private int requestApi = 0;
    private String requestMethod = "GET";
    private BaseParserInterface responseParser = null;
    /**
     * List position supplied by the load methods and copied onto the outgoing call; the create and
     * close methods set it back to 0.
     */
    private int index = 0;

    public NotesBL(Base context) {
        super(context);
    }

    /**
     * This method is implemented from the base class This is returning the API
     * details for the webcall
     */
    @Override
    public ObjectForAPICall[] getDetailsForAPICall() {
        CTSLogger.logDebugMessage("NotesBL getDetailsForApiCall");
        CTSLogger.logDebugMessage("NotesBL requestApi: " + requestApi);
        CTSLogger.logDebugMessage("NotesBL URL: " + baseServiceUrl);
        CTSLogger.logDebugMessage("NotesBL parameters: " + parameters);

        ObjectForAPICall api = new ObjectForAPICall(requestApi,
                baseServiceUrl, requestMethod, parameters, responseParser);
        // Tags the call with the index stored by the last load method.
        api.index = index;
        // Request id 79, set only by loadCaseDetailNotesSummary, runs in the background with no
        // loading dialog. Every other id shows the dialog and stays in the foreground: id 78 from
        // loadCaseDetailNotes gives dialog true and background false.
        api.setIsLoadingDialogRequired(requestApi != 79);
        api.setRunInBackground(requestApi == 79);
        return new ObjectForAPICall[] { api };
    }

    /**
     * This method is implemented from the base class This is called immediately
     * after the network call is complete and parsing has finished
     */
    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
        // Hands the parsed calls to the owning activity.
        getContext().afterParsingCompleted(objAPICall);
    }

    /**
     * Load the Notes of the case that is requested to be closed
     */
    public void loadRequestToCloseCase(int index, String caseID) {
        this.index = index;
        parameters = new HashMap<String, String>();
        // The notes URL template takes the user name first and the case id second.
        baseServiceUrl = String.format(
                GlobalWebServices.getSRMGetNotesURL(getContext()),
                AppConstants.authUserName, caseID);

        // The same id 85 is also set by requestNoteClosure, which uses POST.
        requestApi = 85;
        requestMethod = "GET";

        // These query values repeat the user name and case id already placed in the URL.
        parameters.put("username", AppConstants.authUserName);
        parameters.put("serviceRequestNumber", caseID);
        responseParser = new NotesParser();
        startLoadData();

    }

    /**
     * Load the Notes for the selected case
     */
    public void loadCaseDetailNotes(int index, String caseID) {

        // Stores the caller's index so the result can be matched to its list position.
        this.index = index;
        parameters = new HashMap<String, String>();
        baseServiceUrl = String.format(
                GlobalWebServices.getSRMGetNotesURL(getContext()),
                AppConstants.authUserName, caseID);

        requestApi = 78;
        requestMethod = "GET";

        parameters.put("username", AppConstants.authUserName);
        parameters.put("serviceRequestNumber", caseID);
        responseParser = new NotesParser();
        startLoadData();

    }

    /**
     * Load the Notes with summary from server for each case
     */
    public void loadCaseDetailNotesSummary(int index, String caseID) {
        // Uses request id 79, which makes getDetailsForAPICall run the call in the background
        // without a dialog.
        this.index = index;
        parameters = new HashMap<String, String>();
        baseServiceUrl = String.format(
                GlobalWebServices.getSRMGetNotesURL(getContext()),
                AppConstants.authUserName, caseID);

        requestApi = 79;
        requestMethod = "GET";

        // The user name goes under the key createdUserName here, while the other two load methods
        // use the key username.
        parameters.put("createdUserName", AppConstants.authUserName);
        parameters.put("serviceRequestNumber", caseID);
        responseParser = new NotesParser();
        startLoadData();

    }
    
    /**
     * Send a status update request note for the selected case
     */
    public void requestStatusUpdateNote(String caseID) {
        // Reset so that an index left by an earlier load does not carry over into this write.
        index = 0;
        parameters = new HashMap<String, String>();
        // The same text is used as both subject and body: case id 123 gives "Request status update
        // for case 123".
        String subject = "Request status update for case "+caseID;
        baseServiceUrl = String
                .format(GlobalWebServices.getSRMCreateNoteURL(getContext()),
                        AppConstants.authUserName, caseID);

        requestApi = 86;
        requestMethod = "POST";

        parameters.put("createdUserName", AppConstants.authUserName);
        parameters.put("serviceRequestNumber", caseID);
        parameters.put("subject", subject);
        parameters.put("body",subject);
        // The write calls use SimpleResponseParser instead of NotesParser.
        responseParser = new SimpleResponseParser();
        CTSLogger.logDebugMessage(baseServiceUrl + parameters);
        startLoadData();

    }

    /**
     * Send the Notes for the selected case to close it
     */
    public void requestNoteClosure(String caseID, String subject, String body) {
        index = 0;
        parameters = new HashMap<String, String>();
        baseServiceUrl = String
                .format(GlobalWebServices.getSRMCreateNoteURL(getContext()),
                        AppConstants.authUserName, caseID);

        parameters.put("createdUserName", AppConstants.authUserName);
        parameters.put("serviceRequestNumber", caseID);
        parameters.put("subject", subject);
        parameters.put("body", body);

        // This closeCase flag and request id 85 are what set this request apart from createNote,
        // which sends the same four fields under id 84.
        parameters.put("closeCase", "true");

        requestApi = 85;
        requestMethod = "POST";

        responseParser = new SimpleResponseParser();
        CTSLogger.logDebugMessage("NotesBL CLOSING note");
        startLoadData();

    }

    /**
     * Send an internal Note for the selected case
     */
    public void createNoteInternal(String caseID, String subject, String body) {
        index = 0;
        parameters = new HashMap<String, String>();
        // The internal-note URL template takes only the case id, with no user name.
        baseServiceUrl = String
                .format(GlobalWebServices.getSRMCreateNoteInternalURL(getContext()),
                        caseID);

        parameters.put("createdUserName", AppConstants.authUserName);
        parameters.put("serviceRequestNumber", caseID);
        parameters.put("subject", subject);
        parameters.put("body", body);

        requestApi = 84;
        requestMethod = "POST";

        responseParser = new SimpleResponseParser();
        CTSLogger.logDebugMessage("NotesBL creating internal note");
        startLoadData();

    }

    /**
     * Send the Notes for the selected case
     */
    public void createNote(String caseID, String subject, String body) {
        index = 0;
        parameters = new HashMap<String, String>();
        // Same URL template and argument order as requestStatusUpdateNote and requestNoteClosure.
        baseServiceUrl = String
                .format(GlobalWebServices.getSRMCreateNoteURL(getContext()),
                        AppConstants.authUserName, caseID);

        parameters.put("createdUserName", AppConstants.authUserName);
        parameters.put("serviceRequestNumber", caseID);
        parameters.put("subject", subject);
        parameters.put("body", body);

        requestApi = 84;
        requestMethod = "POST";

        responseParser = new SimpleResponseParser();
        CTSLogger.logDebugMessage("NotesBL creating note");
        startLoadData();

    }
}
