/*
 * Looks up bugs either by id or by keyword search, depending on the mode in currentParsing. Each
 * public method records its inputs and the mode, then calls startLoadData. getDetailsForAPICall
 * reads the mode and builds either a GET for one bug's details with request id 105 or a POST
 * search with id 106. A mode must be set by one of these methods first, since only these two
 * values produce a call.
 */
package com.cisco.swtg.cts.srm.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.srm.parsers.BugDetailsParser;
import com.cisco.swtg.cts.srm.parsers.BugSearchParser;

import java.util.HashMap;

public class BSSBL extends CTSBaseBL {

    /**
     * Selects which request getDetailsForAPICall builds and which parser reads the response.
     */
    private enum ParsingMode {
        Details,
        Search
    }

    // Search
    private String keyword;
    private int    pageNo;

    private boolean showLoadingDialog = false;
    private int     index             = 0;

    private String         bugId;

    private ParsingMode    currentParsing;

    public BSSBL(Base context) {
        super(context);
    }

    /**
     * Only keyword and pageNo reach the request, as the keyword and pageNum parameters.
     */
    public void searchForBugs(String keyword, int pageNo, int pageSize) {
        this.currentParsing = ParsingMode.Search;
        this.keyword = keyword;
        this.pageNo = pageNo;
        this.startLoadData();
    }

    /**
     * Defaults to no loading dialog.
     */
    public void getBugDetails(String bugId, int index) {
        this.getBugDetails(bugId, index, false);
    }

    public void getBugDetails(String bugId, int index, boolean showLoadingDialog) {
        this.currentParsing = ParsingMode.Details;
        this.bugId = bugId;
        this.showLoadingDialog = showLoadingDialog;
        this.index = index;
        this.startLoadData();
    }

    @Override
    public ObjectForAPICall[] getDetailsForAPICall() {
        ObjectForAPICall api = null;
        // The details lookup always runs in the background; the dialog follows the caller's flag,
        // and the index travels with the result.
        if (this.currentParsing == ParsingMode.Details) {
            api = new ObjectForAPICall(105, String.format(GlobalWebServices.getBugDetailsURL(this.getContext()), AppConstants.authUserName, this.bugId), "GET", null, new BugDetailsParser());
            api.setIsLoadingDialogRequired(this.showLoadingDialog);
            api.index = this.index;
            api.setRunInBackground(true);
        } else if (this.currentParsing == ParsingMode.Search) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("keyword", this.keyword);
            // Concatenating with an empty string turns the page number into text, so 2 becomes
            // "2".
            parameters.put("pageNum", "" + this.pageNo);
            // The search call sets neither the dialog nor the background flag, so it keeps
            // whatever the call object defaults to.
            api = new ObjectForAPICall(106, String.format(GlobalWebServices.getBugSearchURL(this.getContext()), AppConstants.authUserName), "POST", parameters, new BugSearchParser());
        }
        return new ObjectForAPICall[]{api};
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        getContext().afterParsingCompleted(objAPICalls);
    }
}
