/*
 * Fetches one case's details and manages push-notification registration for it. Each load or
 * register method builds the full ObjectForAPICall into the api field and then calls
 * startLoadData. getDetailsForAPICall only stamps the stored index on that call, so one of these
 * methods must run before the framework asks for it. The four detail loads share one URL,
 * formatted with the user name twice and then the case number. They differ in request id, the
 * watchList flag and dialog behavior.
 */
package com.cisco.swtg.cts.srm.business;

import android.content.Context;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.parsers.SimpleResponseParser;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.srm.parsers.CaseDetailParser;

import java.util.HashMap;

public class CaseDetailBL extends CTSBaseBL {
    private BaseParserInterface parser;
    private int index = 0;
    /**
     * Built fresh by each request method and returned unchanged, apart from its index, by
     * getDetailsForAPICall.
     */
    private ObjectForAPICall api = null;

    /**
     * Set by the constructor and replaced by the register and unregister methods, so later detail
     * loads use the case that was registered last.
     */
    private String caseNumber;

    public CaseDetailBL(Base context, String casenumber) {
        super(context);
        this.caseNumber = casenumber;
    }

    /**
     * Id 72 with watchList false; the dialog and background flags stay at the call's defaults.
     */
    public void loadOpenCaseDetails(int index) {
        this.parser = new CaseDetailParser();
        this.index = index;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("watchList", "false");
        api = new ObjectForAPICall(
                72,
                String.format(
                        GlobalWebServices.getSRMGetServiceRequestURL2(this
                                .getContext()), AppConstants.authUserName,
                        AppConstants.authUserName, caseNumber), "POST", params,
                parser);
        this.startLoadData();
    }

    /**
     * Id 89 with watchList true, run in the background without a loading dialog.
     */
    public void loadCaseDetailsForWatch(int index) {
        this.parser = new CaseDetailParser();
        this.index = index;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("watchList", "true");
        api = new ObjectForAPICall(
                89,
                String.format(
                        GlobalWebServices.getSRMGetServiceRequestURL2(this
                                .getContext()), AppConstants.authUserName,
                        AppConstants.authUserName, caseNumber), "POST", params, parser);
        api.setIsLoadingDialogRequired(false);
        api.setRunInBackground(true);
        this.startLoadData();
    }

    /**
     * Same request as loadCaseDetailsForWatch, but it also turns off the error dialog, so a
     * failure shows nothing to the user.
     */
    public void loadCaseDetailsSilent(int index) {
        this.index = index;
        this.parser = new CaseDetailParser();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("watchList", "true");
        api = new ObjectForAPICall(
                89,
                String.format(
                        GlobalWebServices.getSRMGetServiceRequestURL2(this
                                .getContext()), AppConstants.authUserName,
                        AppConstants.authUserName, caseNumber), "POST", params, parser);
        api.setIsLoadingDialogRequired(false);
        api.setRunInBackground(true);
        api.setIsShowErrorDialogRequired(false);
        this.startLoadData();
    }

    /**
     * Id 93 with watchList true and default dialog handling, which gives results from this path
     * their own id.
     */
    public void loadCaseDetailsForNewCase(int index) {
        this.parser = new CaseDetailParser();
        this.index = index;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("watchList", "true");
        api = new ObjectForAPICall(
                93,
                String.format(
                        GlobalWebServices.getSRMGetServiceRequestURL2(this
                                .getContext()), AppConstants.authUserName,
                        AppConstants.authUserName, caseNumber), "POST", params, parser);
        this.startLoadData();
    }

    /**
     * Registration is a parameterless GET with id 99 whose URL carries only the case number, and
     * SimpleResponseParser reads the reply.
     */
    public void registerGetNotifications(String caseId) {
        this.caseNumber = caseId;
        this.parser = new SimpleResponseParser();
        api = new ObjectForAPICall(
                99,
                String.format(
                        GlobalWebServices.getSRMNotificationRegistrationURL(this
                                .getContext()), caseNumber), "GET", null, parser);
        this.startLoadData();
    }

    /**
     * Mirrors registerGetNotifications, using the unregistration URL and id 100.
     */
    public void unRegisterGetNotifications(String caseId) {
        this.caseNumber = caseId;
        this.parser = new SimpleResponseParser();
        api = new ObjectForAPICall(
                100,
                String.format(
                        GlobalWebServices.getSRMNotificationUnRegistrationURL(this
                                .getContext()), caseNumber), "GET", null, parser);
        this.startLoadData();
    }

    /*
     * Usage metrics for starting and stopping case notifications.
     */

    public void updateRequestStartNotificationMetrics(Context context) {
        // Metric posts use id 0 with no body or parser and go through postActivityMetrics with the
        // given context rather than the api field, so a pending detail request is left untouched.
        ObjectForAPICall obj = new ObjectForAPICall(0, GlobalWebServices.getRequestCaseStartNotificationURL(context), "POST", null, null);
        this.postActivityMetrics(context, obj);
    }

    public void updateRequestStopNotificationMetrics(Context context) {
        ObjectForAPICall obj = new ObjectForAPICall(0, GlobalWebServices.getRequestCaseStopNotificationURL(context), "POST", null, null);
        this.postActivityMetrics(context, obj);
    }

    @Override
    public ObjectForAPICall[] getDetailsForAPICall() {
        // The index is applied here rather than in the builders, so the last index set is the one
        // used; register and unregister keep whatever index the previous load set.
        api.index = this.index;
        return new ObjectForAPICall[]{api};
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        getContext().afterParsingCompleted(objAPICalls);
    }
}
