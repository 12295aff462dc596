/*
 * Loads an RMA opened from outside the app and hands off to the matching screen. initialize goes
 * on only when the fromIntentHandler extra is true. fillDataFromIntent then reads the rma number
 * from the data URI's query or the extras and starts a case search by RMA number.
 * afterParsingCompleted routes the result: found cases open CaseDetails, while an empty or failed
 * search with a valid RMA number falls back to an order lookup, whose reply opens RMADetails or an
 * empty SearchedCaseResult. The cancelPressed flag, set by Cancel, back and continueToHomeScreen,
 * makes later responses be ignored.
 */
package com.cisco.swtg.cts.srm.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cisco.cts_framework.common.ShowProgressDialog;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.events.EventSupport;
import com.cisco.cts_framework.events.ProgressCancelledEvent;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.srm.business.RMABL;
import com.cisco.swtg.cts.srm.business.SearchCasesBL;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;
import com.cisco.swtg.cts.srm.dataobjects.CasesExtendedDataDao;
import com.cisco.swtg.cts.srm.dataobjects.RmaDetailsDao;
import com.cisco.swtg.cts.srm.dataobjects.SearchCriteria;
import com.cisco.swtg_android.R;

import java.util.Vector;

public class LoadingRMA extends SRMBase {
    private Vector<CaseDetailDao> listOpenCaseDao;
    private SearchCriteria searchCriteria;
    private SearchCasesBL searchCasesBL;
    private String relatedRMAs;
    private String rma;
    /**
     * Once true, afterParsingCompleted ignores every response.
     */
    private boolean cancelPressed = false;
    private boolean fromIntentHandler = false;

    private LinearLayout llLoadingRMA;
    private Button btCancelSearchButton;

    /**
     * Static copy of the last found cases, read by other screens through getCaseDetailVector and
     * cleared in onDestroy.
     */
    private static Vector<CaseDetailDao> vecFoundCases;

    private int indexIntoDaoList = 0;

    @Override
    public void initialize() {
        super.initialize();

        llLoadingRMA = (LinearLayout) inflater.inflate(R.layout.loading_rma, null);
        getContentView().addView(llLoadingRMA, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        searchCasesBL = new SearchCasesBL(
                this);

        // Only proceed when launched through the intent handler
        Bundle bundle = getIntent().getExtras();
        // Without the flag the activity finishes and starts no search.
        fromIntentHandler = bundle.getBoolean("fromIntentHandler", false);
        if (fromIntentHandler)
            fillDataFromIntent(bundle, getIntent());
        else
            finish();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

    }

    @Override
    public void onClick(View v) {
        // The only click handled is Cancel: it flags cancellation, fires a ProgressCancelledEvent
        // and closes with RESULT_OK.
        cancelPressed = true;
        EventSupport.getInstance().fireEvent(new ProgressCancelledEvent(this));
        setResult(Activity.RESULT_OK);
        finish();
    }

    /****
     * api event listener
     */
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {

        if (!cancelPressed) {
            for (ObjectForAPICall objApiCall : objAPICalls) {
                // 90 is the case search started in fillDataFromIntent; 87 is the order lookup
                // started by RMABL.viewOrder.
                if (objApiCall.reqForAPI == 90) {
                    boolean showError = false;

                    if (objApiCall.getResponseObject() != null) {
                        CasesExtendedDataDao searchCasesDao = (CasesExtendedDataDao) objApiCall.getResponseObject();
                        // Cloning keeps the stored vector apart from the response's own list; a
                        // null list becomes a null vector and counts as an error.
                        vecFoundCases = (searchCasesDao.vecSearchCases != null) ? (Vector<CaseDetailDao>) searchCasesDao.vecSearchCases.clone() : null;

                        if (vecFoundCases == null) {
                            showError = true;
                        } else if (searchCasesDao.moreFlag) {
                            if (isContextOntopOfStack(this)) {
                                showMoreDataDialog(getString(R.string.search_error), getString(R.string.too_many_found_cases), true, null);
                            }
                        } else if (vecFoundCases.size() < 1) {
                            showError = true;
                        } else {
                            // Cases were found, so this screen closes and CaseDetails opens at
                            // index 0, with the RMA number added when it is a valid string.
                            finish();
                            if ((searchCriteria.searchType == SearchCriteria.SearchType.RMANumber.ordinal()) && Tools.isValidString(searchCriteria.rmaNumber)) {
                                callActivityForResult(this, CaseDetails.class, 126, "fromActivity", CaseDetails.FromActivity.LOADING_RMA, "DaoVectorIndex", 0, "rmanumber", searchCriteria.rmaNumber);
                            } else
                                callActivityForResult(this, CaseDetails.class, 126, "fromActivity", CaseDetails.FromActivity.LOADING_RMA, "DaoVectorIndex", 0);
                        }
                    } else {
                        showError = true;
                    }

                    if (showError) {
                        CTSLogger.logWarningMessage("SearchCases afterParsingCompleted(): returned data is null");
                        // The search type is always RMANumber, since fillDataFromIntent sets it,
                        // so the fallback depends on the RMA number alone. A valid number asks for
                        // the order details; otherwise SearchedCaseResult opens with whatever
                        // vecFoundCases holds.
                        if ((searchCriteria.searchType == SearchCriteria.SearchType.RMANumber.ordinal()) && Tools.isValidString(searchCriteria.rmaNumber)) {
                            RMABL rmabl = new RMABL(this);
                            rmabl.viewOrder(searchCriteria.rmaNumber);
                            // Returns with this screen still open, so the order reply can arrive
                            // as request 87.
                            return;
                        } else {
                            finish();
                            callActivityForResult(this, SearchedCaseResult.class, 126, "searchcases_result", vecFoundCases, "search_criteria_SORTBY" , searchCriteria.sortBy);
                        }
                    }
                }
                else if (objApiCall.reqForAPI == 87) {
                    RmaDetailsDao rmaDetailsDao  = (RmaDetailsDao) objApiCall.getResponseObject();
                    // An order without a number counts as not found and opens an empty result
                    // list.
                    if(rmaDetailsDao!=null && rmaDetailsDao.rmaNumber!=null)
                        showRMADetails(rmaDetailsDao);
                    else {
                        finish();
                        callActivityForResult(this, SearchedCaseResult.class, 126, "searchcases_result", null, "search_criteria_SORTBY" , SearchCriteria.SortBy.None);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Closes this screen and opens RMADetails on a one-item list at index 0, marked as not in the
     * watch list, with request code 124 and a slide transition.
     */
    private void showRMADetails(RmaDetailsDao rmaDetailsDao){
        finish();
        Vector<RmaDetailsDao> vecRma = new Vector<>();
        vecRma.add(rmaDetailsDao);
        Intent rmaIntent = new Intent(this, RMADetails.class);
        rmaIntent.putExtra("rmaList", vecRma);
        rmaIntent.putExtra("isinwatchlist", false);
        rmaIntent.putExtra("severitylevelarg", 0);
        rmaIntent.putExtra("indexTormas", 0);
        startActivityForResult(rmaIntent, 124);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
    }

    @Override
    public void continueToHomeScreen(String dataUri, String uriScheme) {
        cancelPressed = true;
        super.continueToHomeScreen(dataUri, uriScheme);
    }

    @Override
    public void onBackPressed() {
        cancelPressed = true;
        super.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean bRet = false;
        if (menu != null) {

            menu.findItem(R.id.menuSettings).setVisible(false);
            bRet = true;
        }
        return bRet;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CTSLogger.logInfoMessage("Destroyed SearchCaseInterim Activity");

        // Clears the shared result, so getCaseDetailVector returns null once this screen is
        // destroyed.
        vecFoundCases = null;
    }

    public static Vector<CaseDetailDao> getCaseDetailVector() {
        return vecFoundCases;
    }

    private void fillDataFromIntent(Bundle extras, Intent intent) {

        listOpenCaseDao = new Vector<>();

        // A data URI takes priority over the extras, so a link's rma query parameter wins over an
        // rma extra.
        String rmaid = getRmaNumberFromIntent(extras, intent.getData());

        rma = rmaid;
        CTSLogger.logDebugMessage("CaseDetails.fillDataFromIntent() RMAID=" + rmaid);

        CaseDetailDao caseDetailDao = new CaseDetailDao();

        // With a valid RMA number, the case entry searches by RMA and the service request number
        // is blanked; otherwise the cid is read the same way and used as the service request
        // number.
        if (Tools.isValidString(rmaid)) {
            caseDetailDao.searchByRMA = true;
            caseDetailDao.relatedRMAs = rmaid;
            setServiceRequestNumber("");

        } else {
            caseDetailDao.requestNumber = getRequestNumberFromIntent(extras, getIntent().getData());
            CTSLogger.logDebugMessage("CaseDetails.fillDataFromIntent() SRM=" + caseDetailDao.requestNumber);
            setServiceRequestNumber(caseDetailDao.requestNumber);
        }

        listOpenCaseDao.add(caseDetailDao);
        indexIntoDaoList = 0;

        searchCriteria = new SearchCriteria();
        searchCriteria.setRMANumber(rma);
        searchCriteria.searchType = SearchCriteria.SearchType.RMANumber.ordinal();
        // The search always goes by RMA number, even when only a cid was supplied.
        searchCasesBL.searchCases(searchCriteria, true);
    }

    private String getRmaNumberFromIntent(Bundle extras, Uri data) {
        CTSLogger.logDebugMessage("SearchCaseInterim.getRequestNumberFromIntent bundle=" + extras + ", data=" + data);
        return (data != null) ?
                data.getQueryParameter("rma") : extras.getString("rma");
    }

    private String getRequestNumberFromIntent(Bundle extras, Uri data) {
        CTSLogger.logDebugMessage("CaseDetails.getRequestNumberFromIntent bundle=" + extras + ", data=" + data);

        return (data != null) ?
                data.getQueryParameter("cid") : extras.getString("cid");
    }


    /**
     * Both overloads ignore message and always show the loading-RMA text; the single-argument one
     * is never cancellable.
     */
    public void showLoader(String message, boolean cancellable) {
        ShowProgressDialog.showLoader(this, getString(R.string.loading_rma), cancellable);
    }

    public void showLoader(String message) {
        ShowProgressDialog.showLoader(this, getString(R.string.loading_rma), false);
    }
}
