/*
 * Shows the details of one or more RMA records on a swipeable screen and keeps them current.
 * initialize reads either a single RMA number or a ready list of RmaDetailsDao records from the
 * launching Intent. With a list, it draws the chosen record at once and sets up a ViewFlipperator
 * for swiping. With a single number, it calls RMABL.viewOrder and waits. Responses arrive in
 * afterParsingCompleted, which stores the record in rmaList and redraws through showDetails; that
 * method fills the header, replacement, labor and return sections. rmaList and currentIndex are
 * shared by the renderers, the email and web-link actions, and onActivityResult, which posts usage
 * metrics for contact calls and emails started from this screen.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cisco.cts_framework.common.CTSGestureDetector;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.common.ViewFlipperator;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.listener.DefaultTouchListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.listener.ContactClickListener;
import com.cisco.swtg.cts.srm.business.RMABL;
import com.cisco.swtg.cts.srm.dataobjects.RmaDetailsDao;
import com.cisco.swtg_android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RMADetails extends SRMMenuBase {
    /**
     * Lower bound for the maxLines value from getMaxTextLines. A one-line or empty address still
     * gets room for six lines, and that method never returns less than this.
     */
    private static final int MIN_ADDRESS_LINES = 6;
    /**
     * RMA number currently shown. It is null on entry when the Intent carried a list; that path
     * sets it from the chosen record. updateDataFromFooter fetches by this number before it falls
     * back to the list.
     */
    private String orderNumber; // RMA #
    /**
     * Service request number, read once in initialize. When it is a valid string, headers use the
     * case title instead of the RMA title, and the email body gets an extra case line.
     */
    private String case_number; // Case #
    /**
     * On the list path this is the Intent's list. On the single path it starts empty, and the
     * first response becomes entry 0. Most actions read rmaList.get(currentIndex), so that index
     * must exist before they run.
     */
    private List<RmaDetailsDao> rmaList; // RMA Table info
    /**
     * Index into rmaList of the record on screen. The single path resets it to 0. Click handlers
     * read it at click time, not when their views were built.
     */
    private int currentIndex; // Scrolling List Index
    /**
     * Created only on the list path. getGestureDetector treats null here as the single-record case
     * and returns the base detector.
     */
    private ViewFlipperator flipper; // Scrolling List Object
    private ViewFlipper rmaDetailsFlipper; // RMA Detail View
    private ScrollView rmaDetailsScroll;
    /**
     * Set from the SIM state in initialize and passed to every ContactClickListener built in
     * showOrderHeader and showLaborDetails.
     */
    private boolean callPossible = false;
    /**
     * Time shown in the footer. The list path first takes it from the Intent, and every
     * showDetails call resets it to the current time.
     */
    private Date lastUpdatedDateTime = new Date();
    private TextView powerReturnsLink;
    /**
     * True only when the POWR setting is enabled and caseManagementMode is above -1. It gates the
     * link wiring in initialize and the return-section layout in showOrderReturns.
     */
    private boolean showPowerToolLink = false;

    @Override
    public void initialize() {
        super.initialize();
        processExtraBundle();
        Bundle bundle = getIntent().getExtras();
        // Position of the chosen record in the Intent's list. It is only meaningful on the list
        // path, because the single path overwrites it with 0.
        currentIndex = bundle.getInt("indexTormas");
        // Read once here and cached. Header text, the email body and the POWR page title all use
        // this value or a fresh getServiceRequestNumber call.
        case_number = getServiceRequestNumber();
        orderNumber = bundle.getString("rmas");

        // Load RMA Details Content View
        rmaDetailsFlipper = (ViewFlipper) inflater
                .inflate(R.layout.rma_details, null);
        // The inflated flipper fills the base class's content view in both directions. All later
        // findViewById lookups search inside rmaDetailsFlipper.
        getContentView().addView(rmaDetailsFlipper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rmaDetailsScroll = (ScrollView) rmaDetailsFlipper
                .findViewById(R.id.rmaDetailsScrollView);
        // Computed before either path runs, so showDetails on the list path already knows whether
        // to show the POWR return layout.
        showPowerToolLink = AppSettingsDao.enableRMAPowr && AppConstants.caseManagementMode > -1;

        // RMA was Loaded through a Case with multiple RMA Numbers
        if (orderNumber == null) {
            // No single number was passed, so the Intent must hold the record list and its
            // last-updated time. The cast assumes the serialized extra is a List of RmaDetailsDao.
            rmaList = (List<RmaDetailsDao>) bundle.getSerializable("rmaList");
            if (rmaList != null && !rmaList.isEmpty()) {
                // The chosen record is drawn straight from the Intent data with no network call.
                // Its number becomes orderNumber so that a footer refresh fetches the same RMA.
                RmaDetailsDao rmaDetailDao = rmaList.get(currentIndex);
                orderNumber = rmaDetailDao.rmaNumber;
                showDetails(rmaDetailDao);
            }
            // Replaces the default current time with the Intent's time. The showDetails call above
            // has already set the footer, however.
            lastUpdatedDateTime = (Date) bundle.getSerializable("lastUpdatedDate");
            // Example: with case number "612345678" the header reads the open-case title followed
            // by that number. With no valid case number it reads the RMA title followed by
            // orderNumber.
            if (!Tools.isValidString(case_number))
                setHeaderText(getString(R.string.rma_detail_title) + " "
                        + orderNumber);
            else
                setHeaderText(getString(R.string.open_case_title) + " "
                        + case_number);
            // The flipper is told the starting index and the record count. For example, index 1 in
            // a three-record list lets it swipe to 0 or 2.
            flipper = new ViewFlipperator(this, rmaDetailsFlipper,
                    rmaDetailsScroll, currentIndex, rmaList.size());
            flipper.loadRequestedRecord(0);
        }
        // RMA was Loaded through a Case with single RMA Number or from RMA
        // module directly
        else {
            if (!Tools.isValidString(case_number))
                setHeaderText(getString(R.string.rma_detail_title) + " "
                        + orderNumber);
            else
                setHeaderText(getString(R.string.open_case_title) + " "
                        + case_number);
            // Single-record path, used when the Intent named one RMA. The list starts empty so
            // that afterParsingCompleted appends the first response as entry 0.
            currentIndex = 0;
            rmaList = new ArrayList<RmaDetailsDao>();
            RMABL rmabl = new RMABL(this);
            // Starts the fetch. Nothing in the detail sections is filled until the response
            // reaches afterParsingCompleted.
            rmabl.viewOrder(orderNumber);
        }
        // Touches on the scroll view are routed through a DefaultTouchListener bound to this
        // activity, alongside the gesture detector that onTouch feeds.
        rmaDetailsScroll.setOnTouchListener(new DefaultTouchListener(this));

        // Read after the path-specific drawing. On the list path, the first showDetails call above
        // builds its contact listeners before this value is set.
        callPossible = Tools.isCurrentSIMStateValid(this);

        initRmaDetailsTypeface();

        // The POWR link gets its typefaces and click handler only when the feature is on.
        // showOrderReturns later decides whether the surrounding layout is visible.
        if (showPowerToolLink) {
            ((TextView) rmaDetailsFlipper.findViewById(R.id.rmaPartsToBeReturnedTitle))
                    .setTypeface(Tools.getCustomTypeface(1));
            powerReturnsLink = (TextView) rmaDetailsFlipper.findViewById(R.id.rmaPartsToBeReturnedUrl);
            powerReturnsLink.setTypeface(Tools.getCustomTypeface(0));

            // The link's clicks go to a DefaultClickListener bound to this activity; this class
            // handles them in onClick.
            powerReturnsLink.setOnClickListener(new DefaultClickListener(this));
        }
    }

    @Override
    public void sendGAInfo() {
        // Reports this screen under the name held in the rma_details_screen string.
        super.sendGAInfo(getString(R.string.rma_details_screen));
    }

    /**
     *
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     *      android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every touch is fed to the detector, which looks for swipes. Returning false leaves the
        // event unconsumed, so the scroll view still scrolls.
        detector.onTouchEvent(event);
        return false;
    }

    @Override
    public void onClick(View v) {
        // Opens the POWR page for the record at currentIndex in ShowWebView. The address is
        // RMAPowerAppToolsUrl with the RMA number appended directly, with no separator added, so
        // the setting must end where the number belongs.
        Intent powrIntent = new Intent(RMADetails.this, ShowWebView.class);
        RmaDetailsDao rmaDetailDao = rmaList.get(currentIndex);
        // The access is recorded through RMABL before the page is started, even if the user backs
        // out at once.
        postClientActivityMetrics(rmaDetailDao);
        powrIntent.putExtra("LoadUrl",AppSettingsDao.RMAPowerAppToolsUrl + rmaDetailDao.rmaNumber);
        String caseNumber = getServiceRequestNumber();
        // The page title follows the header rule: the case title plus the case number when one is
        // valid, otherwise the RMA header plus the RMA number.
        if(Tools.isValidString(caseNumber))
            powrIntent.putExtra("PageTitle", getString(R.string.open_case_title) + " " + getServiceRequestNumber());
        else
            powrIntent.putExtra("PageTitle", getString(R.string.rma_header) + " " + rmaDetailDao.rmaNumber);
        
        // Extras read by ShowWebView. The redirect list comes from app settings; the cookie,
        // title-override and menu flags are fixed for this page.
        powrIntent.putExtra("useObssoCookie", true);
        powrIntent.putExtra("overrideTitle", false);
        powrIntent.putExtra("RedirectUrls", AppSettingsDao.RMAPowerRedirectUrls);
        powrIntent.putExtra("contentViewed", getString(R.string.rma_powr_screen));
        powrIntent.putExtra("hideOptionsMenu", true);
        startActivity(powrIntent);
        // Same slide-up transition as the tracking page opened by showTrackingWebPage.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    }

    /**
     * Overload that takes a record. It posts through RMABL with the case number and the RMA
     * number, unlike the inherited URL-and-parameter overload used for the other metrics in this
     * class.
     */
    protected void postClientActivityMetrics(RmaDetailsDao rmaDetailDao) {
        RMABL rmabl = new RMABL(this);
        rmabl.postRmaPOWRAccessed(getServiceRequestNumber(), rmaDetailDao.rmaNumber);
    }

    /**
     * on screen scrolling
     */
    @Override
    protected GestureDetector getGestureDetector() {
        // The swipe-aware detector only makes sense on the list path, where the flipper exists.
        // With a single record, the base class supplies its own detector.
        return flipper != null ? new GestureDetector(RMADetails.this,
                new CTSGestureDetector(flipper, rmaDetailsFlipper))
                : super.getGestureDetector();
    }

    /**
     * This function will initialize all the typeface for the views
     */
    private void initRmaDetailsTypeface() {
        // Section titles and row labels get custom typeface 5. The values in the next array get
        // typeface 0.
        int[] boldNormalId = { R.id.rmaDetailsTitle,
                R.id.rmaReplacementPartsTitle, R.id.laborDetailsHeader,
                R.id.rmaReturnsHeaderId, R.id.rma_detail_status_id,
                R.id.rma_detail_ship_to_id, R.id.rma_detail_service_level_id,
                R.id.rma_detail_contact_name_id,
                R.id.rma_detail_creation_date_id,
                R.id.rma_detail_contract_number };

        setTypefaceOnview(rmaDetailsFlipper, boldNormalId, 5);
        int[] id = { R.id.rmaStatusValue, R.id.rmaShipToValue,
                R.id.rmaServiceLevelValue, R.id.rmaOnSiteContactValue,
                R.id.rmaCreationDateValue, R.id.rmaContractNumberValue,
                R.id.rmaOnSiteContactLink, R.id.rmaFieldEngineerLink };
        // Value fields, including the two contact link texts, get typeface 0.
        setTypefaceOnview(rmaDetailsFlipper, id, 0);

        // Labor labels and values are paired position by position. showLaborDetails applies the
        // same pairing again whenever it draws labor data.
        int[] propertyNameIds = { R.id.rma_labor_details_tasknumber_id,
                R.id.rma_labor_details_productfamily_id,
                R.id.rma_labor_details_fe_action_id,
                R.id.rma_labor_details_fe_time_id,
                R.id.rma_labor_details_fe_name_id,
                R.id.rma_labor_details_fe_eta_id,
                R.id.rma_labor_details_arr_date_id,
                R.id.rma_labor_details_status_id };

        int[] propertyValueIds = { R.id.taskNumber, R.id.productFamily,
                R.id.fieldEngineerAction, R.id.requestedFETime,
                R.id.fieldEngineerName, R.id.feConfirmedETA, R.id.feArrivalDate,
                R.id.laborDetailsStatus };

        initPropFonts(rmaDetailsFlipper, propertyNameIds, propertyValueIds,
                5, 0);
    }

    /**
     * This function will initialize all the typefaces for the prop names and
     * prop values
     * 
     * @param layout
     * @param propNameIds
     * @param propValueIds
     * @param propNameTypefaceId
     * @param propValueTypefaceId
     */
    private void initPropFonts(View layout, int[] propNameIds,
                               int[] propValueIds, int propNameTypefaceId, int propValueTypefaceId) {
        // Names and values go through setTypefaceOnview separately, so the two arrays need not be
        // the same length.
        setTypefaceOnview(layout, propNameIds, propNameTypefaceId);
        setTypefaceOnview(layout, propValueIds, propValueTypefaceId);
    }

    /**
     * on parsing completion of response object
     */
    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objApiCallArray) {
        // The base class processes the responses first. This loop then acts only on request type
        // 87, whose response object is cast to RmaDetailsDao.
        super.afterParsingCompleted(objApiCallArray);
        // parse the response for all objects
        for (ObjectForAPICall objApiCall : objApiCallArray) {
            switch (objApiCall.reqForAPI) {
                case 87:
                    if (objApiCall.getResponseObject() != null) {
                        // An empty list means the single-order path is loading for the first time,
                        // so the response becomes entry 0. Otherwise it replaces the entry with the
                        // same RMA number as the response.
                        if (rmaList.isEmpty()) {
                            rmaList.add((RmaDetailsDao) objApiCall
                                    .getResponseObject());
                        } else {
                            RmaDetailsDao response = (RmaDetailsDao) objApiCall
                                    .getResponseObject();
                            // Every entry whose number matches is replaced, including duplicates.
                            // A response that matches no entry leaves the list unchanged, but the
                            // redraw below still shows the entry at currentIndex. Example: list
                            // [A, B, C] with currentIndex 1 and a response for B replaces index 1
                            // and redraws it.
                            for (int i = 0; i < rmaList.size(); i++) {
                                if (rmaList.get(i) != null && response.rmaNumber != null
                                        && response.rmaNumber.equals(rmaList.get(i).rmaNumber)) {
                                    rmaList.set(i, response);
                                }
                            }
                        }
                        // The index overload is used here, so each successful response also posts
                        // an RMA-viewed metric.
                        showDetails(currentIndex);
                    } else {
                        // A null response shows an error naming orderNumber and hides all four
                        // sections. The next successful showDetails makes three of them visible
                        // again, and showLaborDetails decides about the labor section.
                        showDialog(this, getString(R.string.Error),
                                getString(R.string.rma_failed_loading_details) + orderNumber);
                        rmaDetailsFlipper.findViewById(R.id.rmaDetailsMain).setVisibility(View.GONE);
                        rmaDetailsFlipper.findViewById(R.id.shippingInformation).setVisibility(View.GONE);
                        rmaDetailsFlipper.findViewById(R.id.laborDetails).setVisibility(View.GONE);
                        rmaDetailsFlipper.findViewById(R.id.returnInformation).setVisibility(View.GONE);
                        // Replaces the updating text set by updateDataFromFooter, so the footer
                        // does not stay in its loading state.
                        setFooterText(getString(R.string.rma_update_failed));
                    }
                    break;
            }
        }
    }

    /**
     * Override this method to add the srm number to the list of cases to
     * refresh
     */
    @Override
    protected void afterParsingCompleted_CreateSrmNoteStatusUpdate(
            ObjectForAPICall objApiCall) {
        // After a note or status update, this service request is queued in CaseDetails' refresh
        // list.
        super.afterParsingCompleted_CreateSrmNoteStatusUpdate(objApiCall);
        CaseDetails.addToRefreshList(getServiceRequestNumber());
    }

    @Override
    public void updateDataFromFooter() {
        // The footer shows updating text until a response redraws the screen or the failure branch
        // replaces it.
        setFooterText(getString(R.string.rma_updating));
        // orderNumber is set on both initialize paths once a record exists. The list lookup below
        // only runs when it is still null, for example when the list path started with an empty
        // list.
        if (orderNumber != null) {
            RMABL rmabl = new RMABL(this);
            rmabl.viewOrder(orderNumber);
        } else {
            if (rmaList != null && !rmaList.isEmpty()) {
                final RmaDetailsDao rmaDetailDao = rmaList.get(currentIndex);
                if (rmaDetailDao != null) {
                    RMABL rmabl = new RMABL(this);
                    rmabl.viewOrder(rmaDetailDao.rmaNumber);
                }
            }
        }
    }

    @Override
    public void showOverflowMenu()
    {
        // The overflow request opens the activity's standard options menu.
        openOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Reuses the case-detail menu resource, so items are adjusted in onPrepareOptionsMenu
        // rather than defined for this screen.
        inflater.inflate(R.menu.menu_case_detail_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * on preparing options menu
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null)
            return false;
        // The shared email item is retitled for RMA details and always made visible.
        // prepareCaseDetailsMenu then adjusts the rest of the menu.
        MenuItem emailMenuItem = menu.findItem(R.id.menuEmailDetails);
        emailMenuItem.setTitle(getString(R.string.EmailRMADetails));
        emailMenuItem.setVisible(true);
        prepareCaseDetailsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuEmailDetails:
                // An empty list means nothing has loaded yet, for example while the single-path
                // fetch is pending. The break still lets the base class see the selection.
                if (rmaList.isEmpty())
                    break;
                CharSequence csRmaId = rmaList.get(currentIndex).rmaNumber;

                // Only an exact empty string is excluded. A null RMA number still builds and sends
                // the email.
                if (!"".equals(csRmaId)) {
                    String bodyText = "";
                    // The body is the plain-text rendering of what is on screen. A case line is
                    // appended when a valid case number exists.
                    bodyText += createPlainTextRmaDetails();

                    if (Tools.isValidString(case_number))
                        bodyText += "View Case " + case_number + " on acme.example\n\n"
                            + "https://mycase.acme.example/"
                            + case_number;

                    // Request code 150 is the one onActivityResult answers with an email-sent
                    // metric tagged with the RMA number.
                    Tools.startEmailNoRecipientActivityForResult(this, "", "Details on Acme RMA " + csRmaId,
                            null, null, bodyText, "text/html", false, (150), "");
                    // Records that the email was requested, separate from the sent metric that
                    // comes back through onActivityResult.
                    postClientActivityMetrics(GlobalWebServices.getRmaDetailsEmailSendRequestMetricsURL(this), null);

                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private String createPlainTextRmaDetails() {
        // Labels and most values are read back from the on-screen TextViews, so the text matches
        // what showOrderHeader last drew. The header must have been rendered before this runs.
        RmaDetailsDao rmaDetailDao = rmaList.get(currentIndex);
        String rmaDetails = getString(R.string.rma_detail_title_email) + ": "
                + rmaDetailDao.rmaNumber + "\n";
        rmaDetails += ((TextView) rmaDetailsFlipper
                .findViewById(R.id.rma_detail_status_id)).getText() + ": "
                + ((TextView) rmaDetailsFlipper.findViewById(R.id.rmaStatusValue)).getText()
                + "\n\n";
        rmaDetails += ((TextView) rmaDetailsFlipper
                .findViewById(R.id.rma_detail_ship_to_id)).getText() + ":\n"
                + ((TextView) rmaDetailsFlipper.findViewById(R.id.rmaShipToValue)).getText()
                + "\n\n";
        rmaDetails += ((TextView) rmaDetailsFlipper
                .findViewById(R.id.rma_detail_service_level_id)).getText()
                + ": "
                + ((TextView) rmaDetailsFlipper.findViewById(R.id.rmaServiceLevelValue)).getText()
                + "\n";
        rmaDetails += ((TextView) rmaDetailsFlipper
                .findViewById(R.id.rma_detail_contact_name_id)).getText()
                + ": "
                + ((TextView) rmaDetailsFlipper.findViewById(R.id.rmaOnSiteContactValue)).getText()
                + "\n";
        // Phone and email come from the record rather than a view, because the header shows only
        // the contact name.
        rmaDetails += getString(R.string.rma_detail_contact_phone) + ": "
                + rmaDetailDao.contactPhone + "\n";
        rmaDetails += getString(R.string.rma_detail_contact_email) + ": "
                + rmaDetailDao.contactEmail + "\n";

        rmaDetails += ((TextView) rmaDetailsFlipper
                .findViewById(R.id.rma_detail_creation_date_id)).getText()
                + ": "
                + ((TextView) rmaDetailsFlipper.findViewById(R.id.rmaCreationDateValue)).getText()
                + "\n";

        rmaDetails += ((TextView) rmaDetailsFlipper
                .findViewById(R.id.rma_detail_contract_number)).getText()
                + ": "
                + ((TextView) rmaDetailsFlipper.findViewById(R.id.rmaContractNumberValue)).getText()
                + "\n";

        // A blank line, then the replacement section, then the return section, each built from the
        // same record.
        rmaDetails += "\n";
        rmaDetails += createPlainTextOrderReplacements(rmaDetailDao);
        rmaDetails += createPlainTextReturns(rmaDetailDao);
        rmaDetails += "\n\n";
        return rmaDetails;
    }

    /**
     * on receiving result after email intent send
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request codes 109, 108 and 110, only a RESULT_OK adds this case to CaseDetails'
        // refresh list. Other results are ignored.
        if (requestCode == 109
                || requestCode == 108
                || requestCode == 110) {
            if (resultCode == RESULT_OK) {
                CaseDetails.addToRefreshList(getServiceRequestNumber());
            }
        } else if (requestCode == 150) {
            HashMap<String, String> parameter = new HashMap<String, String>();
            parameter.put("rma", rmaList.get(currentIndex).rmaNumber);
            postClientActivityMetrics(
                    GlobalWebServices.getEmailSentMetricsURL(this), parameter);

        } else {
            // The remaining codes come from the ContactClickListeners: 118 and 119 from the
            // on-site contact, 116 and 117 from the field engineer. Any other code builds the map
            // and posts nothing.
            HashMap<String, String> parameter = new HashMap<String, String>();
            parameter.put("srid", getServiceRequestNumber());
            // Calls and emails share the two metric URLs. Only param1 tells the on-site contact
            // apart from the field engineer.
            if (requestCode == 118) {
                parameter.put("param1", "On-Site Contact");
                postClientActivityMetrics(
                        GlobalWebServices.getPhoneCallMetricsURL(this),
                        parameter);
            } else if (requestCode == 116) {
                parameter.put("param1", "Field Engineer");
                postClientActivityMetrics(
                        GlobalWebServices.getPhoneCallMetricsURL(this),
                        parameter);
            } else if (requestCode == 119) {
                parameter.put("param1", "On-Site Contact");
                postClientActivityMetrics(
                        GlobalWebServices.getEmailSentMetricsURL(this),
                        parameter);
            } else if (requestCode == 117) {
                parameter.put("param1", "Field Engineer");
                postClientActivityMetrics(
                        GlobalWebServices.getEmailSentMetricsURL(this),
                        parameter);
            }
        }
    }

    /**
     * This function will load the view with details and further update the time
     */
    @Override
    public void loadItemData(final int index) {
        // Moves to the record at index. Its cached copy is drawn at once, then a fresh copy is
        // fetched, and afterParsingCompleted replaces it by RMA number.
        currentIndex = index;
        // For example, index 1 in a four-record list gives "2 of 4".
        setHeaderText((index + 1) + " of " + rmaList.size());
        final RmaDetailsDao rmaDetailDao = rmaList.get(index);
        orderNumber = rmaDetailDao.rmaNumber;
        showDetails(rmaDetailDao);
        RMABL rmabl = new RMABL(this);
        rmabl.viewOrder(rmaDetailDao.rmaNumber);
    }

    /**
     * show RMA details
     * 
     * @param index
     */
    private void showDetails(final int index) {
        // Unlike the record overload, this one also posts an RMA-viewed metric with the RMA number
        // and the case number before drawing.
        RmaDetailsDao rmaDetailDao = rmaList.get(index);

        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("rmaid", rmaDetailDao.rmaNumber);
        parameter.put("srid", getServiceRequestNumber());
        postClientActivityMetrics(
                GlobalWebServices.getRMADetailsViewedMetricsURL(this), parameter);

        showDetails(rmaDetailDao);
    }

    /**
     * show RMA details
     * 
     * @param rmaDetailDao
     */
    private void showDetails(final RmaDetailsDao rmaDetailDao) {
        // Undoes the hiding done by the failure branch of afterParsingCompleted. The labor section
        // is left to showLaborDetails, which hides it when there is no task number.
        rmaDetailsFlipper.findViewById(R.id.rmaDetailsMain).setVisibility(View.VISIBLE);
        rmaDetailsFlipper.findViewById(R.id.shippingInformation).setVisibility(View.VISIBLE);
        rmaDetailsFlipper.findViewById(R.id.returnInformation).setVisibility(View.VISIBLE);
        // Each section renderer clears and rebuilds its own views, so drawing another record does
        // not leave old rows behind.
        showOrderHeader(rmaDetailDao);
        showOrderReplacements(rmaDetailDao);
        showLaborDetails(rmaDetailDao);
        showOrderReturns(rmaDetailDao);
        // The header follows the same case-or-RMA rule as in initialize, using the current
        // orderNumber.
        if (!Tools.isValidString(case_number))
            setHeaderText(getString(R.string.rma_detail_title) + " "
                    + orderNumber);
        else
            setHeaderText(getString(R.string.open_case_title) + " "
                    + case_number);

        // The footer time marks this render, whether the data came from the Intent or from a fresh
        // response.
        lastUpdatedDateTime = new Date();
        updatedFooterText(lastUpdatedDateTime);
    }

    /**
     * Falls back step by step when the view has not been laid out. First it tries the ship-to
     * view's width, then half the device width minus 10, and finally 150 if the width is still
     * negative. For example, a device width of 1080 gives 530.
     */
    private int getViewWidth(TextView view, String addressText) {
        int viewWidth = view.getWidth();
        TextView companyNameTextView = null;
        if (viewWidth == 0) {
            companyNameTextView = (TextView) rmaDetailsFlipper
                    .findViewById(R.id.rmaShipToValue);
            viewWidth = companyNameTextView.getWidth();
        }
        if (viewWidth < 1 && FrameworkConstants.DEVICE_WIDTH > 0)
            viewWidth = (FrameworkConstants.DEVICE_WIDTH / 2) - 10;
        if (viewWidth < 0)
            viewWidth = 150;
        return viewWidth;
    }

    private int getMaxTextLines(TextView view, String addressText) {
        // Estimates the lines an address needs: one per line break plus 2, plus extra lines when
        // line index 1 is wider than the view. Example: four lines gives 6; a 300-pixel view with
        // a 750-pixel second line adds 750/300 = 2, plus 1, giving 9. Results below 6 are raised
        // to 6.
        int maxTextLines = MIN_ADDRESS_LINES;
        if (addressText != null) {
            // The text is set before measuring, so the view already holds the address whatever
            // happens after.
            view.setText(addressText);
            // getAddress separates lines with "\r\n". Splitting on "\n" gives the right count, but
            // each piece except the last keeps a trailing "\r".
            String[] lines = addressText.split("\n");
            if (lines != null) {
                maxTextLines = lines.length + 2;
                // A laid-out view reports its real width. Before layout it reports 0, and
                // getViewWidth supplies an estimate.
                int viewWidth = view.getWidth();
                if (viewWidth < 1) {
                    viewWidth = getViewWidth(view, addressText);
                }
                if (lines.length > 1) {
                    String line = lines[1];
                    float textWidth = 0;
                    float widths[] = new float[line.length()];
                    view.getPaint().getTextWidths(line, widths);
                    for (float width : widths) {
                        textWidth += width;
                    }
                    if (textWidth > viewWidth) {
                        maxTextLines = (maxTextLines
                                + ((int) (textWidth / viewWidth)) + 1);
                    }
                }
            }
        }
        if (maxTextLines < MIN_ADDRESS_LINES) {
            maxTextLines = MIN_ADDRESS_LINES;
        }
        return maxTextLines;
    }

    /**
     * show RMA header details
     * 
     * @param rmaDetailDao
     */
    private void showOrderHeader(final RmaDetailsDao rmaDetailDao) {
        TextView rmaDetailsHeader = (TextView) rmaDetailsFlipper
                .findViewById(R.id.rmaDetailsTitle);
        setTextValue(rmaDetailsHeader, getString(R.string.rma_detail_title)
                + " " + rmaDetailDao.rmaNumber);
        setTextValue((TextView) rmaDetailsFlipper.findViewById(R.id.rmaStatusValue),
                rmaDetailDao.dispatchStatus);

        // The ship-to line count is worked out from the final address text before setMaxLines, so
        // long street lines are not cut off.
        TextView shipToTextView = (TextView) rmaDetailsFlipper.findViewById(R.id.rmaShipToValue);
        String text = getAddress(rmaDetailDao.shipTo);
        int maxTextLines = getMaxTextLines(shipToTextView, text);
        shipToTextView.setMaxLines(maxTextLines);
        setTextValue(shipToTextView, text);
        setTextValue((TextView) rmaDetailsFlipper.findViewById(R.id.rmaCreationDateValue),
                rmaDetailDao.creationDate);
        setTextValue((TextView) rmaDetailsFlipper.findViewById(R.id.rmaServiceLevelValue),
                rmaDetailDao.serviceLevel);
        setTextValue((TextView) rmaDetailsFlipper
                        .findViewById(R.id.rmaContractNumberValue),
                rmaDetailDao.contractNumber);

        TextView onSiteContact = (TextView) rmaDetailsFlipper
                .findViewById(R.id.rmaOnSiteContactValue);
        setTextValue(onSiteContact, rmaDetailDao.contactName);

        LinearLayout rmaDetailContactNameRow = (LinearLayout) rmaDetailsFlipper
                .findViewById(R.id.tr_rma_detail_contact_name_link);
        TextView rmaDetailContactNameLink = (TextView) rmaDetailsFlipper
                .findViewById(R.id.rmaOnSiteContactLink);

        // The contact link row appears only when there is a valid contact name. The listener gets
        // the email and phone plus an error message, and that message is null when the email is
        // not a valid string.
        if (Tools.isValidString(rmaDetailDao.contactName)) {
            rmaDetailContactNameRow.setVisibility(View.VISIBLE);
            rmaDetailContactNameLink.setVisibility(View.VISIBLE);
            // only email if valid, otherwise display dialog
            ContactClickListener contactClickListener = new ContactClickListener(
                    this, getServiceRequestNumber(), rmaDetailDao.contactEmail,
                    rmaDetailDao.contactPhone, R.string.call_on_site_contact,
                    R.string.email_on_site_contact, callPossible, Tools.isValidString(rmaDetailDao.contactEmail)?
                    getString(R.string.unable_to_email_osc_engineer) + " " + rmaDetailDao.contactEmail:null);

            /**
             * To call ACTIVITY_RESULT corresponding to REQUEST_CODE :: In this
             * case it calls to postClientActivityMetrics for RMA Details
             */
            contactClickListener.setEmailRequestCode(119);
            // These codes come back to onActivityResult, which posts on-site contact metrics for
            // them: 119 for email and 118 for a call.
            contactClickListener.setPhoneCallRequestCode(118);

            rmaDetailContactNameLink.setOnClickListener(contactClickListener);
        } else {
            rmaDetailContactNameRow.setVisibility(View.GONE);
            rmaDetailContactNameLink.setVisibility(View.GONE);
        }
    }

    /**
     * show order returns
     * 
     * @param rmaDetailDao
     */
    private void showOrderReturns(final RmaDetailsDao rmaDetailDao) {
        LinearLayout returnList = (LinearLayout) rmaDetailsFlipper
                .findViewById(R.id.rmaReturnsList);

        // Stays true unless this record has return parts and the POWR feature is on. The check at
        // the end hides the POWR layout otherwise.
        boolean hidePowerToolLayout = true;
        if (rmaDetailDao.returns != null && rmaDetailDao.returns.parts != null) {
            if (showPowerToolLink) {
                // show RMA POWR link
                LinearLayout rmaPowerAppReturnLayout =(LinearLayout) rmaDetailsFlipper.findViewById(R.id.rmaPowerAppReturn);
                rmaPowerAppReturnLayout.setVisibility(View.VISIBLE);
                ((TextView)rmaPowerAppReturnLayout.findViewById(R.id.rmaPartsToBeReturnedTitle)).setTypeface(Tools.getCustomTypeface(1));
                ((TextView)rmaPowerAppReturnLayout.findViewById(R.id.rmaPartsToBeReturnedUrl)).setTypeface(Tools.getCustomTypeface(0));
                hidePowerToolLayout = false;
            }
            ((TextView) rmaDetailsFlipper.findViewById(R.id.rmaReturnsHeaderId))
                    .setText(R.string.rma_return_info_title);

            // Old cells are cleared first, so redrawing or swiping to another record replaces the
            // list instead of appending to it.
            returnList.removeAllViews();
            int i = 0;
            LinearLayout returnsCellLayout;
            for (RmaDetailsDao.ReturnPart returnPart : rmaDetailDao.returns.parts) {
                // returnTo belongs to the whole RMA, so a null value skips every part. The counter
                // still advances, which keeps the last-index check correct.
                if (rmaDetailDao.returns != null && rmaDetailDao.returns.returnTo != null) {
                    returnsCellLayout = (LinearLayout) inflater.inflate(
                            R.layout.rma_details_returns_cell, null);

                    int[] propertyNameIds = {
                            R.id.rma_return_line_title_id,
                            R.id.rma_return_to_title_id,
                            R.id.rma_return_status_title_id,
                            R.id.rma_return_parts_title_id };
                    int[] propertyValueIds = { R.id.rmaReturnLineValue,
                            R.id.rmaReturnToValue, R.id.rmaReturnStatusValue,
                            R.id.rmaReturnToPartsValue };

                    // Return labels use typeface 1 here, unlike the typeface 5 used for labels in
                    // the other sections.
                    initPropFonts(returnsCellLayout, propertyNameIds,
                            propertyValueIds, 1, 0);

                    setTextValue((TextView) returnsCellLayout
                            .findViewById(R.id.rmaReturnLineValue),
                            returnPart.lineNumberConcat);
                    TextView returnToTextView = (TextView) returnsCellLayout.findViewById(R.id.rmaReturnToValue);
                    String returnTo = getAddress(rmaDetailDao.returns.returnTo);
                    // An empty address hides the return-to value rather than showing blank lines.
                    // getAddress returns an empty string for a null address or one whose fields
                    // are all empty.
                    if(Tools.isValidString(returnTo)) {
                        int returnTruneMaxLine = getMaxTextLines(returnToTextView, returnTo);
                        returnToTextView.setMaxLines(returnTruneMaxLine);
                        setTextValue(returnToTextView, returnTo);
                    }else {
                        returnToTextView.setVisibility(View.GONE);
                    }
                    setTextValue(
                            (TextView) returnsCellLayout
                                    .findViewById(R.id.rmaReturnStatusValue),
                            returnPart.status);
                    setTextValue((TextView) returnsCellLayout.findViewById(R.id.rmaReturnToPartsValue),
                        returnPart.partName + " (Qty " + returnPart.quantity + ")");

                    // Every cell gets a separator except the one for the last part. Example: with
                    // three parts, cells 0 and 1 keep it and cell 2 hides it.
                    if (i == (rmaDetailDao.returns.parts.size() - 1)) {
                        returnsCellLayout.findViewById(
                                R.id.rma_return_line_separator).setVisibility(
                                View.GONE);
                    }
                    returnList.addView(returnsCellLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                i++;
            }
        } else {
            ((TextView) rmaDetailsFlipper.findViewById(R.id.rmaReturnsHeaderId))
                    .setText(R.string.rma_no_return_info_title);
            returnList.removeAllViews();
        }
        // When the feature is on but the record has no return parts, the POWR layout is hidden so
        // the link does not show under the no-returns title.
        if (showPowerToolLink && hidePowerToolLayout) {
            // hide RMA POWR link
            ((LinearLayout) rmaDetailsFlipper.findViewById(R.id.rmaPowerAppReturn)).setVisibility(View.GONE);
        }
    }

    /**
     * create email return details
     * @param rmaDetailDao
     * @return
     */
    private String createPlainTextReturns(final RmaDetailsDao rmaDetailDao) {
        String returnValue;
        boolean hidePowerToolLayout = true;
        // Builds the email text for returns in the same order as showOrderReturns, with the same
        // rule that skips every part when returnTo is null.
        if(rmaDetailDao.returns != null)
        {
            returnValue = getString(R.string.rma_return_info_title) + "\n\n";
            if (rmaDetailDao.returns != null
                    && rmaDetailDao.returns.parts != null) {

                // This method also applies the POWR hiding rule at its end, so building the email
                // text can change the visible layout.
                if (showPowerToolLink) {
                    hidePowerToolLayout = false;
                }

                int i = 0;
                LinearLayout returnsCellLayout;
                for (RmaDetailsDao.ReturnPart returnPart : rmaDetailDao.returns.parts) {
                    if (rmaDetailDao.returns != null && rmaDetailDao.returns.returnTo != null) {
                        // A fresh returns cell is inflated only to read its label texts, which
                        // keeps the email wording the same as the screen's.
                        returnsCellLayout = (LinearLayout) inflater.inflate(
                                R.layout.rma_details_returns_cell, null);

                        returnValue += ((TextView) returnsCellLayout.findViewById(R.id.rma_return_line_title_id))
                            .getText()
                                + ": " + returnPart.lineNumberConcat + "\n";

                        String returnTo = getAddress(rmaDetailDao.returns.returnTo);
                        returnValue +=
                                ((TextView) returnsCellLayout.findViewById(R.id.rma_return_to_title_id)).getText() + ":\n";
                        // The "Return to" label is always written. The address follows only when
                        // it is a valid string, so an empty address leaves the label with nothing
                        // under it.
                        if(Tools.isValidString(returnTo))
                            returnValue += returnTo + "\n";

                        returnValue += ((TextView) returnsCellLayout.findViewById(R.id.rma_return_status_title_id))
                            .getText()
                                + ": " + returnPart.status + "\n";
                        returnValue += ((TextView) returnsCellLayout
                                .findViewById(R.id.rma_return_parts_title_id)).getText()
                            + ": "
                                + returnPart.partName + " (Qty " + returnPart.quantity + ")\n";

                        // Separators go between parts, not after the last one. Example: three
                        // parts give two separator lines.
                        if (i != (rmaDetailDao.returns.parts.size() - 1)) {
                            returnValue += getString(R.string.rma_separator)
                                    + "\n";
                        }
                    }
                    i++;
                }
            } else {
                // A returns object with a null part list gets the no-returns title only, with no
                // header line before it.
                returnValue = getString(R.string.rma_no_return_info_title);
            }
        }else {
            returnValue = getString(R.string.rma_no_return_info_title);
        }

        if (showPowerToolLink && hidePowerToolLayout) {
            // hide RMA POWR link
            ((LinearLayout) rmaDetailsFlipper.findViewById(R.id.rmaPowerAppReturn)).setVisibility(View.GONE);
        }
        return returnValue;
    }

    /**
     * show order replacements
     * 
     * @param rmaDetailDao
     */
    private void showOrderReplacements(final RmaDetailsDao rmaDetailDao) {
        LinearLayout replacementList = (LinearLayout) rmaDetailsFlipper
                .findViewById(R.id.rmaReplacementList);

        // A null or empty replacement list draws the "none" layout instead of the title and cells.
        if (rmaDetailDao.replacements != null
                && rmaDetailDao.replacements.size() > 0) {
            ((TextView) rmaDetailsFlipper.findViewById(R.id.rmaReplacementPartsTitle))
                    .setText(R.string.rma_replacement_parts_main_title);
            // Clears cells from any earlier render before adding the new ones.
            replacementList.removeAllViews();

            for (RmaDetailsDao.OrderReplacement replacement : rmaDetailDao.replacements) {
                // Each replacement gets its own inflated cell, which addTrackingInfoCell fills
                // with one row per tracking entry.
                LinearLayout replacementCellLayout = (LinearLayout) inflater.inflate(
                        R.layout.rma_details_replacement_cell, null);

                int[] propertyNameIds = { R.id.rma_replacement_delivery_title_id,
                        R.id.rma_replacement_dispatchaddress_title_id,
                        R.id.rma_replacement_warehouse_title_id };
                int[] propertyValueIds = { R.id.rmaReplacementDispatchAddressValue,
                        R.id.rmaReplacementDeliveryValue,
                        R.id.rmaReplacementWareHouseValue };

                initPropFonts(replacementCellLayout, propertyNameIds,propertyValueIds, 5, 0);

                setTextValue(
                        (TextView) replacementCellLayout
                                .findViewById(R.id.rmaReplacementDeliveryValue),
                        replacement.deliveryId);
                TextView dispathAddressView = (TextView) replacementCellLayout.findViewById(R.id.rmaReplacementDispatchAddressValue);
                String dispatchAddress = getAddress(replacement.dispatchAddress);
                // The dispatch address line count is worked out before setting the text, the same
                // way as for the ship-to address.
                int dispatchAddressMaxLine = getMaxTextLines(dispathAddressView, dispatchAddress);
                dispathAddressView.setMaxLines(dispatchAddressMaxLine);
                setTextValue(dispathAddressView, dispatchAddress);
                setTextValue(
                        (TextView) replacementCellLayout
                                .findViewById(R.id.rmaReplacementWareHouseValue),
                        replacement.wareHouseName);
                addTrackingInfoCell(replacementCellLayout, replacement);
                replacementList.addView(replacementCellLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } else {
            // The "none" layout is placed after clearing, so the list shows only that placeholder.
            LinearLayout replacementCellLayout = (LinearLayout) inflater.inflate(
                    R.layout.rma_details_replacement_parts_none, null);
            replacementList.removeAllViews();
            replacementList.addView(replacementCellLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * create email order replacement details
     * @param rmaDetailDao
     * @return
     */
    private String createPlainTextOrderReplacements(final RmaDetailsDao rmaDetailDao) {
        // A null dispatchAddress leaves the address lines out; its fields are read directly
        // rather than through getAddress. State is not included in this text form.
        String returnValue = getString(R.string.rma_replacement_parts_main_title) + "\n\n";
        // An empty or null replacement list writes the rma_none text after the title.
        if (rmaDetailDao.replacements != null
                && rmaDetailDao.replacements.size() > 0) {

            // One cell is inflated once, outside the loop, and used only to read its labels for
            // every replacement.
            LinearLayout replacementCellLayout = (LinearLayout) inflater.inflate(
                    R.layout.rma_details_replacement_cell, null);

            for (RmaDetailsDao.OrderReplacement replacement : rmaDetailDao.replacements) {
                returnValue += ((TextView) replacementCellLayout
                        .findViewById(R.id.rma_replacement_delivery_title_id))
                        .getText()
                        + ": "
                        + replacement.deliveryId + "\n";
                returnValue += ((TextView) replacementCellLayout
                                .findViewById(R.id.rma_replacement_dispatchaddress_title_id))
                                .getText()
                                + ":\n";
                if (replacement.dispatchAddress != null)
                    returnValue += replacement.dispatchAddress.customerName + "\n"
                                + replacement.dispatchAddress.address + "\n"
                                + replacement.dispatchAddress.city + "\n"
                                + replacement.dispatchAddress.country + "\n"
                                + replacement.dispatchAddress.postalCode + "\n";
                returnValue += ((TextView) replacementCellLayout
                        .findViewById(R.id.rma_replacement_warehouse_title_id))
                        .getText()
                        + ": "
                        + replacement.wareHouseName + "\n";
                // Each replacement's tracking entries follow its warehouse line, then a blank line
                // separates replacements.
                returnValue += createPlainTextTrackingInfo(replacement);
                returnValue += "\n\n";

            }
        } else {
            returnValue += getString(R.string.rma_none);
        }
        return returnValue;
    }

    /**
     * show labor detail
     * 
     * @param rmaDetailDao
     */
    private void showLaborDetails(final RmaDetailsDao rmaDetailDao) {
        // The labor section is shown only when the task number is present and not just whitespace.
        // Otherwise the else branch hides it.
        if (rmaDetailDao.laborDetails != null
                && rmaDetailDao.laborDetails.taskNumber != null
                && !rmaDetailDao.laborDetails.taskNumber.trim().equals("")) {

            rmaDetailsFlipper.findViewById(R.id.laborDetails).setVisibility(
                    View.VISIBLE);
            rmaDetailsFlipper.findViewById(R.id.laborDetailsTable)
                    .setVisibility(View.VISIBLE);

            int[] propertyNameIds = {
                    R.id.rma_labor_details_tasknumber_id,
                    R.id.rma_labor_details_productfamily_id,
                    R.id.rma_labor_details_fe_action_id,
                    R.id.rma_labor_details_fe_time_id,
                    R.id.rma_labor_details_fe_name_id,
                    R.id.rma_labor_details_fe_eta_id,
                    R.id.rma_labor_details_arr_date_id,
                    R.id.rma_labor_details_status_id };
            int[] propertyValueIds = { R.id.taskNumber, R.id.productFamily,
                    R.id.fieldEngineerAction, R.id.requestedFETime,
                    R.id.fieldEngineerName, R.id.feConfirmedETA,
                    R.id.feArrivalDate, R.id.laborDetailsStatus };

            // Typefaces are reapplied each time labor data is drawn, with labels at 5 and values
            // at 0 as in initRmaDetailsTypeface.
            initPropFonts(rmaDetailsFlipper, propertyNameIds, propertyValueIds,
                    5, 0);
            ((TextView) rmaDetailsFlipper.findViewById(R.id.laborDetailsHeader))
                    .setText(R.string.rma_labor_details_title);

            setTextValue(
                    (TextView) rmaDetailsFlipper.findViewById(R.id.taskNumber),
                    rmaDetailDao.laborDetails.taskNumber);
            setTextValue(
                    (TextView) rmaDetailsFlipper.findViewById(R.id.productFamily),
                    rmaDetailDao.laborDetails.productFamily);
            setTextValue(
                    (TextView) rmaDetailsFlipper
                            .findViewById(R.id.fieldEngineerAction),
                    rmaDetailDao.laborDetails.fieldEngineerAction);

            setTextValue(
                    (TextView) rmaDetailsFlipper.findViewById(R.id.requestedFETime),
                    rmaDetailDao.laborDetails.requestedFETime);

            TextView fieldEngineer = (TextView) rmaDetailsFlipper
                    .findViewById(R.id.fieldEngineerName);
            TextView rmaDetailFeLinkRow = (TextView) rmaDetailsFlipper
                    .findViewById(R.id.rma_labor_details_fe_link_row);
            View viewFiller = (View) rmaDetailsFlipper
                    .findViewById(R.id.rma_labor_details_view_filler);

            // The email action counts only when the address contains "@". The phone action counts
            // only when the number is not blank.
            boolean showEmailFeMenu = rmaDetailDao.laborDetails.fieldEngineerEMail != null
                    && rmaDetailDao.laborDetails.fieldEngineerEMail
                    .contains("@");

            boolean showPhoneFeMenu = rmaDetailDao.laborDetails.fieldEngineerPhone != null
                    && !rmaDetailDao.laborDetails.fieldEngineerPhone.trim()
                    .equals("");

            // The engineer link row appears only with a valid name and at least one contact
            // method. In every other case the filler view takes its place.
            if (Tools.isValidString(rmaDetailDao.laborDetails.fieldEngineerName)) {
                setTextValue(fieldEngineer,
                        rmaDetailDao.laborDetails.fieldEngineerName);
                if (showEmailFeMenu || showPhoneFeMenu) {
                    rmaDetailFeLinkRow.setVisibility(View.VISIBLE);
                    viewFiller.setVisibility(View.GONE);

                    ContactClickListener contactClickListener = new ContactClickListener(
                            this,
                            getServiceRequestNumber(),
                            rmaDetailDao.laborDetails.fieldEngineerEMail,
                            rmaDetailDao.laborDetails.fieldEngineerPhone,
                            R.string.call_field_engineer,
                            R.string.email_field_engineer, callPossible,Tools.isValidString(rmaDetailDao.laborDetails.fieldEngineerEMail)?
                            getString(R.string.unable_to_email_fe_engineer) + " " + rmaDetailDao.laborDetails.fieldEngineerEMail:null);

                    /**
                     * To call ACTIVITY_RESULT corresponding to REQUEST_CODE ::
                     * In this case it calls to postClientActivityMetrics for RMA
                     * Details
                     */
                    contactClickListener.setEmailRequestCode(117);
                    // These codes come back to onActivityResult as field engineer metrics: 117 for
                    // email and 116 for a call.
                    contactClickListener.setPhoneCallRequestCode(116);

                    TextView rmaOnSiteContactLink = (TextView) rmaDetailsFlipper
                            .findViewById(R.id.rmaFieldEngineerLink);
                    rmaOnSiteContactLink.setOnClickListener(contactClickListener);
                } else {
                    rmaDetailFeLinkRow.setVisibility(View.GONE);
                    viewFiller.setVisibility(View.VISIBLE);
                }
            } else {
                // With no valid engineer name, the field shows the n_a string and no contact link.
                setTextValue(fieldEngineer, getString(R.string.n_a));
                rmaDetailFeLinkRow.setVisibility(View.GONE);
                viewFiller.setVisibility(View.VISIBLE);
            }

            setTextValue(
                    (TextView) rmaDetailsFlipper.findViewById(R.id.requestedFETime),
                    rmaDetailDao.laborDetails.requestedFETime);
            setTextValue((TextView) rmaDetailsFlipper.findViewById(R.id.feConfirmedETA),
                    rmaDetailDao.laborDetails.feOnRouteDate);
            setTextValue((TextView) rmaDetailsFlipper.findViewById(R.id.feArrivalDate),
                    rmaDetailDao.laborDetails.feArrivalDate);
            // The status text comes from getLaborStatus and can be empty when no date is set.
            setTextValue((TextView) rmaDetailsFlipper.findViewById(R.id.laborDetailsStatus),
                    getLaborStatus(rmaDetailDao));
        } else {
            ((TextView) rmaDetailsFlipper.findViewById(R.id.laborDetailsHeader))
                    .setText(R.string.rma_no_labor_details_title);
            rmaDetailsFlipper.findViewById(R.id.laborDetails).setVisibility(
                    View.GONE);
        }
    }

    /**
     * get labor status
     * @param rmaDetailDao
     * @return
     */
    private String getLaborStatus(final RmaDetailsDao rmaDetailDao) {
        // The first match wins: released, then arrived, then on route. An RMA with both an
        // on-route date and an arrival date therefore reports arrived. Returns "" when none of
        // the dates is set.
        String laborStatus = "";

        // FE Released
        if (Tools.isValidString(rmaDetailDao.laborDetails.feLeaveDate)) {
            laborStatus = getString(R.string.rma_labor_details_fe_released);
        } // FE Arrived
        else if (Tools.isValidString(rmaDetailDao.laborDetails.feArrivalDate)) {
            laborStatus = getString(R.string.rma_labor_details_fe_arrived);
        } // FE on Route
        else if (Tools.isValidString(rmaDetailDao.laborDetails.feOnRouteDate)) {
            laborStatus = getString(R.string.rma_labor_details_fe_onroute);
        }

        return laborStatus;
    }

    /**
     * add tracking info cell
     * 
     * @param replacementCellLayout
     * @param replacement
     */
    private void addTrackingInfoCell(final LinearLayout replacementCellLayout,
                                     final RmaDetailsDao.OrderReplacement replacement) {
        // Tracking rows are added only when the replacement has at least one tracking entry.
        // Otherwise the cell's tracking container stays as inflated.
        if (replacement.trackings != null && replacement.trackings.size() > 0) {
            LinearLayout replacementTrackings = (LinearLayout) replacementCellLayout
                    .findViewById(R.id.rmaReplacementTrackings);
            LinearLayout replacementTrackingsLayout;
            for (final RmaDetailsDao.TrackingInfo trackingInfo : replacement.trackings) {
                replacementTrackingsLayout = (LinearLayout) inflater
                        .inflate(R.layout.rma_replacement_tracking, null);

                int[] propertyNameIds = {
                        R.id.rma_replacement_tracking_title_id,
                        R.id.rma_replacement_courier_title_id,
                        R.id.rma_replacement_dispatch_title_id,
                        R.id.rma_replacement_parts_title_id };
                int[] propertyValueIds = { R.id.rmaReplacementTrackingValue,
                        R.id.rmaReplacementCourierValue,
                        R.id.rmaReplacementDispatchValue,
                        R.id.rmaReplacementPartsValue };

                initPropFonts(replacementTrackingsLayout, propertyNameIds,
                        propertyValueIds, 5, 0);
                TextView trackingNumber = (TextView) replacementTrackingsLayout
                        .findViewById(R.id.rmaReplacementTrackingValue);

                setTextValue(trackingNumber, trackingInfo.trackingNumber);
                setTextValue((TextView) replacementTrackingsLayout
                                .findViewById(R.id.rmaReplacementCourierValue),
                        trackingInfo.courier);

                // A non-blank tracking URL turns the number into a link, in link colour with a
                // click handler. Otherwise it is plain main-colour text and not clickable.
                if (trackingInfo.trackingUrl != null
                        && !trackingInfo.trackingUrl.trim().equals("")) {
                    trackingNumber.setTextColor(
                            ContextCompat.getColor(this, R.color.link_color)
                    );
                    trackingNumber.setClickable(true);
                    trackingNumber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<String, String> parameter = new HashMap<String, String>();
                            // Reads the record at currentIndex when clicked, not the record being
                            // drawn now. A tracking-shipment metric is posted before the page
                            // opens.
                            RmaDetailsDao rmaDetailDao = rmaList.get(currentIndex);
                            parameter.put("srid", getServiceRequestNumber());
                            parameter.put("rmaid", rmaDetailDao.rmaNumber);

                            postClientActivityMetrics(
                                    GlobalWebServices
                                            .getTrackRMAShipmentMetricsURL(RMADetails.this),
                                    parameter);
                            showTrackingWebPage(trackingInfo);
                        }
                    });
                } else {
                    trackingNumber.setTextColor(
                            ContextCompat.getColor(this, R.color.main_text_color)
                    );
                    trackingNumber.setClickable(false);
                }

                if (trackingInfo.parts != null && trackingInfo.parts.size() > 0) {
                    String dispatchStatus = null;
                    StringBuilder partsBuilder = new StringBuilder();
                    // Each part is listed as "name(Qty n)" on its own line. dispatchStatus keeps
                    // the first non-null status among the parts: for statuses [null, "Shipped",
                    // "Delivered"] it ends as "Shipped".
                    for (RmaDetailsDao.Part partName : trackingInfo.parts) {
                        partsBuilder.append(partName.name +"(Qty "+partName.quantity + ")"+"\n");
                        if (null == dispatchStatus) {
                            dispatchStatus = partName.dispatchStatus;
                        }
                    }
                    // The parts and dispatch fields are set only when parts exist. With no parts
                    // they keep the layout's default text.
                    setTextValue((TextView) replacementTrackingsLayout
                                    .findViewById(R.id.rmaReplacementPartsValue),
                            partsBuilder.toString());

                    setTextValue((TextView) replacementTrackingsLayout
                                    .findViewById(R.id.rmaReplacementDispatchValue),
                            dispatchStatus);
                }
                // The row goes into this replacement's own container, so tracking rows never mix
                // between replacements.
                replacementTrackings.addView(replacementTrackingsLayout);
            }
        }
    }

    /**
     * create email tracking info
     * @param replacement
     * @return
     */
    private String createPlainTextTrackingInfo(final RmaDetailsDao.OrderReplacement replacement) {
        String trackings = "";
        if (replacement.trackings != null && replacement.trackings.size() > 0) {
            LinearLayout replacementTrackingsLayout;
            for (final RmaDetailsDao.TrackingInfo trackingInfo : replacement.trackings) {
                // The tracking layout is inflated for each entry only to read its labels, matching
                // the on-screen wording.
                replacementTrackingsLayout = (LinearLayout) inflater.inflate(R.layout.rma_replacement_tracking, null);
                trackings += ((TextView) replacementTrackingsLayout
                        .findViewById(R.id.rma_replacement_tracking_title_id))
                        .getText()
                        + ": " + trackingInfo.trackingNumber + "\n";

                if (trackingInfo.trackingUrl != null
                        && !trackingInfo.trackingUrl.trim().equals("")) {
                    // The tracking URL gets its own line after the number when it is not blank.
                    // The on-screen version turns the number into a link instead.
                    trackings += trackingInfo.trackingUrl + " \n";
                }

                trackings += ((TextView) replacementTrackingsLayout
                        .findViewById(R.id.rma_replacement_courier_title_id))
                        .getText()
                        + ": " + trackingInfo.courier + "\n";
                // Dispatch status follows the same first-non-null rule as addTrackingInfoCell,
                // applied across this entry's parts.
                String dispatchStatus = null;
                StringBuilder partsBuilder = new StringBuilder();
                if (trackingInfo.parts != null && trackingInfo.parts.size() > 0) {
                    for (RmaDetailsDao.Part partName : trackingInfo.parts) {
                        partsBuilder.append(partName.name + "(Qty "
                                + partName.quantity + ")" + "\n");
                        if (null == dispatchStatus) {
                            dispatchStatus = partName.dispatchStatus;
                        }
                    }
                }
                trackings += ((TextView) replacementTrackingsLayout
                        .findViewById(R.id.rma_replacement_dispatch_title_id))
                        .getText()
                        + ": "
                        + dispatchStatus
                        + "\n";

                trackings += ((TextView) replacementTrackingsLayout
                        .findViewById(R.id.rma_replacement_parts_title_id))
                        .getText()
                        + ":\n" + partsBuilder;
            }
        }
        return trackings;
    }

    /**
     * open tracking web page
     * 
     * @param trackingInfo
     */
    private void showTrackingWebPage(final RmaDetailsDao.TrackingInfo trackingInfo) {
        Intent trackingWebViewIntent = new Intent(RMADetails.this,ShowWebView.class);

        // Opens the courier's tracking URL in ShowWebView, titled "courier:number", with the same
        // slide transition as the POWR page.
        trackingWebViewIntent.putExtra("LoadUrl", trackingInfo.trackingUrl);

        trackingWebViewIntent.putExtra("contentViewed",getString(R.string.rma_tracking_screen));
        trackingWebViewIntent.putExtra("PageTitle", trackingInfo.courier + ":"+ trackingInfo.trackingNumber);
        startActivity(trackingWebViewIntent);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    }

    /**
     * set text value in a text view
     * 
     * @param textView
     * @param value
     */
    private void setTextValue(final TextView textView, final String value) {
        // A view missing from the current layout is skipped, so a layout without one of these ids
        // does not stop the rest of the render.
        if (textView != null) {
            textView.setText(value);
        }
    }

    /**
     * get address
     * 
     * @param rmaAddress
     * @return address
     */
    private String getAddress(final RmaDetailsDao.Address  rmaAddress) {
        String address = "";
        if (rmaAddress != null) {
            // Lines are separated by "\r\n". Null fields print as "null" through string
            // concatenation. Example: name "Acme", street "1 Main", city "Springfield", state
            // "IL", postal "62701", country "US" gives four lines, with "Springfield,IL" and
            // "62701 US" last.
            address = rmaAddress.customerName + "\r\n" + rmaAddress.address
                    + "\r\n" + rmaAddress.city + "," + rmaAddress.state + "\r\n"
                    + rmaAddress.postalCode + " " + rmaAddress.country;
            CTSLogger.logDebugMessage("Address :" + address);
            // When every field is an empty string, the result trims down to the lone comma. In
            // that case it becomes "", which callers test to hide the address.
            if (address.trim().equals(","))
                address = "";
        }
        return address;
    }

    @Override
    public void loadTopOfListNotification() {
        // Only lists with more than one record show the "top" text. The timer fires once after
        // 1000 ms and puts the case title and number back in the header.
        if (rmaList.size() > 1) {
            setHeaderText(getString(R.string.top));
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    setHeaderText(getString(R.string.open_case_title) + " "
                            + getServiceRequestNumber());
                }

            }.start();
        }
    }

    @Override
    public void loadBottomOfListNotification() {
        // Mirrors the top notification at the other end of the list: "bottom" for one second, then
        // the case header again.
        if (rmaList.size() > 1) {
            setHeaderText(getString(R.string.bottom));
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    setHeaderText(getString(R.string.open_case_title) + " "
                            + getServiceRequestNumber());
                }

            }.start();
        }
    }
}
