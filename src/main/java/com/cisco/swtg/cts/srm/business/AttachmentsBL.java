/*
 * Builds requests for a case's attachments: loading metadata, loading a summary, downloading a
 * file and uploading one. Each public method first overwrites every request field, including
 * resetting parameters and filePath, so nothing from an earlier request carries into the next. It
 * then calls startLoadData, and the base class reads the fields back through getDetailsForAPICall.
 * Results pass to the owning screen, and any exception thrown there is logged instead of
 * propagated.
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
import com.cisco.swtg.cts.srm.parsers.AttachmentsParser;
import com.cisco.swtg.cts.srm.parsers.CaseAttachmentParser;

import java.util.LinkedHashMap;

public class AttachmentsBL extends CTSBaseBL {

    private String baseServiceUrl = "";
    private LinkedHashMap<String, String> parameters = null;
    private String filePath = null;
    private int requestApi = 0;
    private String requestMethod = "GET";
    private BaseParserInterface responseParser = null;
    /**
     * Copied into each call's index; the download and upload requests reset it to 0.
     */
    private int index = 0;

    public AttachmentsBL(Base context) {
        super(context);
    }

    /**
     * Request id 80 loads the metadata list with a loading dialog in the foreground, and the
     * caller's index is carried back with the result.
     */
    public void loadCaseDetailAttachments(int index, String caseID) {
        this.baseServiceUrl = String.format(GlobalWebServices.getSRMAttachmentMetadataURL(this.getContext()), AppConstants.authUserName, caseID);
        parameters = null;
        filePath = null;
        this.requestApi = 80;
        this.requestMethod = "GET";
        this.responseParser = new AttachmentsParser();
        this.index = index;
        this.startLoadData();
    }

    /**
     * Same URL and parser as loadCaseDetailAttachments, but id 81 makes getDetailsForAPICall run
     * it in the background without a loading dialog.
     */
    public void loadCaseDetailAttachmentsSummary(int index, String caseID) {
        this.baseServiceUrl = String.format(GlobalWebServices.getSRMAttachmentMetadataURL(this.getContext()), AppConstants.authUserName, caseID);
        parameters = null;
        filePath = null;
        this.requestApi = 81;
        this.requestMethod = "GET";
        this.responseParser = new AttachmentsParser();
        this.index = index;
        this.startLoadData();
    }

    /**
     * The URL carries only the user and the case, so the file to fetch is named in the POST
     * parameters along with its format and type.
     */
    public void downloadAttachment(String caseId, String fileName, String attachmentFormat, String attachmentType) {

        this.baseServiceUrl = String.format(GlobalWebServices.getSRMDownloadAttachmentURL(this.getContext()),
                AppConstants.authUserName, caseId);

        parameters = new LinkedHashMap<String, String>();
        parameters.put("fileName", fileName);
        parameters.put("attachmentFormat", attachmentFormat);
        parameters.put("attachmentType", attachmentType);

        filePath = null;
        this.requestApi = 96;
        this.requestMethod = "POST";
        this.responseParser = new CaseAttachmentParser();
        index = 0;
        this.startLoadData();
    }

    /**
     * Setting filePath here is what switches getDetailsForAPICall into sending the request as a
     * file upload, while attachmentData stays empty in the map. The type and file name are sent as
     * fixed jpg values.
     */
    public void createAttachment(String caseID, String attachmentType, String attachmentPath, String description, String uploadedByEmail) {
        index = 0;
        baseServiceUrl = String.format(GlobalWebServices.getSRMCreateAttachmentURL(this.getContext()), AppConstants.authUserName, caseID);

        filePath = attachmentPath;
        parameters = new LinkedHashMap<String, String>();
        parameters.put("username", AppConstants.authUserName);
        parameters.put("serviceRequestNumber", caseID);
        parameters.put("attachmentType", "jpg");
        parameters.put("filename", "image.jpg");
        parameters.put("description", description);
        parameters.put("uploadedByEmail", uploadedByEmail);
        parameters.put("attachmentData", "");
        this.requestApi = 83;
        this.requestMethod = "POST";
        this.responseParser = new SimpleResponseParser();
        this.startLoadData();
    }

    @Override
    public ObjectForAPICall[] getDetailsForAPICall() {
        ObjectForAPICall api;
        api = new ObjectForAPICall(requestApi, baseServiceUrl, requestMethod, parameters, responseParser);
        // Only createAttachment sets filePath, so only the upload marks its parameters as file
        // content.
        if (filePath != null) {
            api.isParamsAsFile = true;
            api.filePath = filePath;
        }
        api.index = index;
        // Example: id 81 gives no dialog and a background run; ids 80, 83 and 96 show a dialog and
        // run in the foreground.
        api.setIsLoadingDialogRequired(requestApi != 81);
        api.setRunInBackground(requestApi == 81);
        return new ObjectForAPICall[]{api};
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
        // Exceptions from the screen's handler are caught and logged here, so they do not
        // propagate back into the framework.
        try {
            getContext().afterParsingCompleted(objAPICall);
        } catch (Exception ex) {
            CTSLogger.logMessage("Error while Fetching Attachment ", ex.toString());
        }
    }
}
