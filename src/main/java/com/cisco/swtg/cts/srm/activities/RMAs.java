/*
 * Shows the RMA records for one service request as a sorted list. initialize reads the
 * comma-separated order numbers from the intent, sets up the ListView and its adapter, and calls
 * loadRMAs. loadRMAs asks RMABL for the orders. afterParsingCompleted then sends each response
 * with request id 87 to addToRMAsVector. That method counts responses against the number of orders
 * and, once all are in, sorts the list and refreshes the adapter. getView draws each row, and
 * tapping a row opens RMADetails with the whole list. A footer refresh clears the list and runs
 * the same load again.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.srm.business.RMABL;
import com.cisco.swtg.cts.srm.dataobjects.RmaDetailsDao;
import com.cisco.swtg_android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Displays list of all RMA details
 */
public class RMAs extends SRMMenuBase {

    /**
     * loadRMAs splits this value, so it must be set before that call; the number of pieces becomes
     * rmaListSize.
     */
    private String orderNumbers; // comma separated order numbers
    /**
     * Holds the responses as they arrive. The adapter only ever gets a Vector copy, so changes
     * here show only after the next refresh call.
     */
    private List<RmaDetailsDao> rmaList = new ArrayList<>();
    /**
     * The number of responses expected, which is one per order number. For "A,B,C" it is 3.
     */
    private int rmaListSize = 0;
    /**
     * Counts the responses received so far, including those without a response object. The list is
     * shown only when this reaches rmaListSize.
     */
    private int rmaLoadingIndex = 0;
    private int currentIndex;
    private boolean showPhoneMenu;
    private boolean showEmailMenu;
    private ListView rmasListView;
    private String partsTitle;
    private WeakReferencedBaseAdapter<RmaDetailsDao> rmaListAdapter;
    /**
     * Stamped when every response has arrived. It is shown in the footer and passed to the detail
     * screen.
     */
    private Date lastUpdatedDateTime = new Date();
    @Override
    public void initialize() {

        super.initialize();
        processExtraBundle();

        String tacEmailId = getTacEngineerEmail();
        String tacPhoneNumber = getTacEngineerPhoneNumber();
        // getServiceRequestNumber returns "" when the number is unset, so the header never shows
        // "null".
        setHeaderText(getResources().getString(R.string.open_case_title) + " "
                + getServiceRequestNumber());

        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent.
        currentIndex = extras.getInt("indexTormas");

        // The email menu needs a value containing '@'. The phone menu needs a value that is not
        // blank after trimming, so "  " gives false.
        showEmailMenu = tacEmailId != null && tacEmailId.contains("@");
        showPhoneMenu = tacPhoneNumber != null && !tacPhoneNumber.trim().equals("");

        orderNumbers = extras.getString("rmas");
        // The layout is inflated without a parent, so addView supplies the match-parent
        // LayoutParams explicitly.
        LinearLayout rmasRootLayout = (LinearLayout) inflater.inflate(R.layout.rmas, null);
        getContentView().addView(rmasRootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Setting the typeface
        setTypefaceOnview(rmasRootLayout, new int[]{R.id.rmas_header_id}, Typeface.NORMAL);

        // Get ListView object from xml
        rmasListView = (ListView) rmasRootLayout.findViewById(R.id.rmas_list);
        partsTitle = getResources().getString(R.string.rma_replacement_parts_title);
        rmasListView.setVerticalScrollBarEnabled(false);
        rmasListView.setCacheColorHint(Color.TRANSPARENT); // transparent cache hint to avoid flashing while scrolling
        rmasListView.setDividerHeight(1);
        // Create the adapter to convert the array to views
         rmaListAdapter = new WeakReferencedBaseAdapter(this, null);

        // Attach the adapter to a ListView
        rmasListView.setAdapter(rmaListAdapter);
        // Taps come back to this activity's onItemClick.
        rmasListView.setOnItemClickListener(new DefaultListItemClickListener(this));
        // rmaList starts empty, so this shows an empty list until the responses arrive.
        rmaListAdapter.refresh(rmaList == null ? null : new Vector<>(rmaList));
        // This must run after orderNumbers is read from the extras above, because loadRMAs splits
        // it.
        loadRMAs();
    }

    @Override
    public void sendGAInfo() {
        super.sendGAInfo(getString(R.string.rma_list_screen));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen gets a copy of the whole list plus the tapped position. Request code
        // 124 brings its result back to onActivityResult.
        Intent rmaIntent = new Intent(this, RMADetails.class);
        Vector<RmaDetailsDao> vecRma = new Vector<>(rmaList);
        rmaIntent.putExtra("rmaList", vecRma);
        rmaIntent.putExtra("indexTormas", position);
        rmaIntent.putExtra("lastUpdatedDate", lastUpdatedDateTime);
        rmaIntent.putExtra("caseDetailDao", caseDetailsDao);
        rmaIntent.putExtra("caseCloseFlag", isCaseClosed());
        startActivityForResult(rmaIntent, 124);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        // The base class handles the responses first. Here only request id 87 is acted on, and
        // other ids are ignored.
        super.afterParsingCompleted(objAPICalls);

        for (ObjectForAPICall objApiCall : objAPICalls) {
            switch (objApiCall.reqForAPI) {
                case 87:
                    addToRMAsVector(objApiCall);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void afterParsingCompleted_CreateSrmNoteStatusUpdate(ObjectForAPICall objApiCall) {
        super.afterParsingCompleted_CreateSrmNoteStatusUpdate(objApiCall);
        // After a note or status update, the service request is queued so CaseDetails reloads it.
        CaseDetails.addToRefreshList(getServiceRequestNumber());
    }

    /**
     * Every call counts as one response, even when the response object is null. For example, with
     * 3 orders where one response is empty, the list shows 2 rows after the third call. If fewer
     * calls arrive than there are orders, the list is not refreshed.
     */
    public void addToRMAsVector(ObjectForAPICall objectForAPICall) {
            rmaLoadingIndex++;
            if (objectForAPICall.getResponseObject() != null) {
                rmaList.add((RmaDetailsDao) objectForAPICall.getResponseObject());
            }
            if (rmaListSize == rmaLoadingIndex) {
                Collections.sort(rmaList,new StatusComparator());
                rmaListAdapter.refresh(new Vector<RmaDetailsDao>(rmaList));
                lastUpdatedDateTime = new Date();
                updatedFooterText(lastUpdatedDateTime);
            }
    }

    @Override
    public void updateDataFromFooter() {
        // Clearing the list and adapter first means the old rows disappear; loadRMAs then resets
        // the counters before requesting again.
        super.updateDataFromFooter();
        rmaList.clear();
        rmaListAdapter.refresh(new Vector<RmaDetailsDao>(rmaList));
        loadRMAs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_case_detail_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void showOverflowMenu() {
            openOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Returning false for a null menu means nothing is shown. Otherwise the shared
        // case-details menu items are prepared, and true lets the menu display.
        if(menu==null)
         return false;
        prepareCaseDetailsMenu(menu);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, so the SRMBase metric posting for its request codes still happens.
        // Codes 108 to 110 with RESULT_OK queue a case refresh. Code 124 is the return from
        // RMADetails.
        switch (requestCode) {
            case 109:
            case 108:
            case 110:
                if (resultCode == RESULT_OK) {
                    CaseDetails.addToRefreshList(getServiceRequestNumber());
                }
                break;
            case 124:
                if(resultCode == RESULT_OK) {
                    processActivityResultForCaseDetails(data);
                }
                break;
            default:
        }
    }

    /**
     * load the RMAs
     */

    private void loadRMAs() {
        // RMABL receives the whole comma-separated string; the split here is only used for
        // counting. String.split drops trailing empty pieces, so "A,B," counts 2, while "" counts
        // 1.
        RMABL _rmabl = new RMABL(RMAs.this);
        String[] arrOrders = orderNumbers.split(",");
        rmaListSize = arrOrders.length;
        rmaLoadingIndex = 0;
        _rmabl.viewOrder(orderNumbers);
    }

    @Override
    public View getView(Object rma, int position, View convertView, ViewGroup parent) {
        // View-holder pattern: a new cell looks up its six TextViews and sets their typefaces
        // once, then stores the holder in the tag. A recycled cell just reads the holder back from
        // the tag.
        RmaDetailsDao rmadetailsDao = (RmaDetailsDao) rma;
        RmaListViewHolder rmaListViewHolder;
        if (convertView == null) {
            convertView = (LinearLayout) inflater.inflate(R.layout.rmas_list_cell, null);
            rmaListViewHolder = new RmaListViewHolder();
            rmaListViewHolder.status = (TextView) convertView.findViewById(R.id.rmaListStatusId);
            rmaListViewHolder.rmaNumber = (TextView) convertView.findViewById(R.id.rmaListRmaNumber);
            rmaListViewHolder.serviceLevel = (TextView) convertView.findViewById(R.id.rmaListServiceLevel);
            rmaListViewHolder.shipTo = (TextView) convertView.findViewById(R.id.rmaListShipTo);
            rmaListViewHolder.partsLabel = (TextView) convertView.findViewById(R.id.rmaListPartsLabel);
            rmaListViewHolder.partsValue = (TextView) convertView.findViewById(R.id.rmaListPartsValue);
            // Setting the typeface
            rmaListViewHolder.status.setTypeface(Tools.getCustomTypeface(Typeface.NORMAL));
            rmaListViewHolder.rmaNumber.setTypeface(Tools.getCustomTypeface(Typeface.NORMAL));
            rmaListViewHolder.serviceLevel.setTypeface(Tools.getCustomTypeface(Typeface.NORMAL));
            rmaListViewHolder.shipTo.setTypeface(Tools.getCustomTypeface(Typeface.NORMAL));
            rmaListViewHolder.partsLabel.setTypeface(Tools.getCustomTypeface(5));
            rmaListViewHolder.partsValue.setTypeface(Tools.getCustomTypeface(Typeface.NORMAL));
            convertView.setTag(rmaListViewHolder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            rmaListViewHolder = (RmaListViewHolder) convertView.getTag();
        }

        // The status text gets a coloured drawable on its left, with 8 pixels of padding between
        // the drawable and the text.
        Drawable status_color = getStatusColor(rmadetailsDao.dispatchStatus);

        rmaListViewHolder.status.setCompoundDrawablesWithIntrinsicBounds(status_color, null, null, null);
        rmaListViewHolder.status.setCompoundDrawablePadding(8);
        rmaListViewHolder.status.setText(rmadetailsDao.dispatchStatus);
        rmaListViewHolder.rmaNumber.setText(rmadetailsDao.rmaNumber);
        rmaListViewHolder.serviceLevel.setText(rmadetailsDao.serviceLevel);
        rmaListViewHolder.shipTo.setText(getAddress(rmadetailsDao.shipTo));
        rmaListViewHolder.partsLabel.setText(partsTitle);
        // getParts returns "" when there are no parts, which leaves the value empty.
        String parts = getParts(rmadetailsDao.replacements);
        rmaListViewHolder.partsValue.setText(parts);

        return convertView;
    }

    /**
     * Null or the closed-status string resource gives the gray drawable; any other status gives
     * blue. The comparison uses the localized resource text.
     */
    private Drawable getStatusColor(String level) {
        Drawable color;
        if (level == null || level.equals(getResources().getString(R.string.status_closed)))
            color = ContextCompat.getDrawable(RMAs.this, R.drawable.rma_status_gray);
        else
            color = ContextCompat.getDrawable(RMAs.this, R.drawable.rma_status_blue);

        return color;
    }

    /**
     * Walks replacements, then their trackings, then their parts, skipping any null level. Each
     * part adds "name QNTY(q)" on its own line. Parts A×1 and B×2 give "A QNTY(1)\nB QNTY(2)",
     * because the substring drops the final newline. No parts gives "".
     */
    private String getParts(List<RmaDetailsDao.OrderReplacement> replacements) {

        StringBuilder builder = new StringBuilder();
        if (replacements != null && replacements.size() > 0) {
            for (RmaDetailsDao.OrderReplacement orderReplacement : replacements) {

                if(orderReplacement.trackings != null) {
                    for (RmaDetailsDao.TrackingInfo trackingInfo : orderReplacement.trackings) {

                        if(trackingInfo.parts != null) {
                            for (RmaDetailsDao.Part part : trackingInfo.parts) {
                                builder.append(part.name).append(" QNTY(")
                                        .append(part.quantity).append(")\n");
                            }
                        }
                    }
                }
            }
        }
        String parts = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        return parts;
    }

    /**
     * Builds "name CRLF street CRLF city,state postal". Null fields appear as "null" through
     * string concatenation. When every field is an empty string, the result trims to ",", which is
     * turned into "". A null address also gives "".
     */
    private String getAddress(RmaDetailsDao.Address address) {

        String addressString = "";
        if(address!=null){

            addressString =  address.customerName + "\r\n" +
                    address.address + "\r\n" +
                    address.city + "," + address.state +
                    " " + address.postalCode;

            if(addressString.trim().equals(","))
                addressString = "";
        }

        return addressString;
    }

    /**
     * Caches the row's TextViews in the cell's tag so recycled cells skip the findViewById
     * lookups.
     */
    static class RmaListViewHolder {
        TextView status;
        TextView rmaNumber;
        TextView serviceLevel;
        TextView shipTo;
        TextView partsLabel;
        TextView partsValue;
    }

    /**
     * Orders by each status's position in DISPATCH_STATUS_VALUES: Hold, then Booked, Cancelled and
     * Closed. A null or unlisted status gets index 0, the same as Hold. Ties are broken by the RMA
     * number parsed as an integer, so 150 sorts before 200. If either number is null, the tie
     * stays 0. A non-numeric number makes Integer.valueOf throw NumberFormatException.
     */
    private static class StatusComparator implements Comparator<RmaDetailsDao> {

        private final String[] DISPATCH_STATUS_VALUES = {"Hold", "Booked", "Cancelled", "Closed"};

        private Integer getStatusInt(String status) {
            int index = 0;
            for (int i = 0; i < DISPATCH_STATUS_VALUES.length; i++) {
                if (DISPATCH_STATUS_VALUES[i].equals(status)) {
                    index = i;
                    break;
                }
            }
            return index;
        }

        @Override
        public int compare(RmaDetailsDao lhs, RmaDetailsDao rhs) {
            Integer result = getStatusInt(lhs.dispatchStatus).compareTo(getStatusInt(rhs.dispatchStatus));
            if(result==0){
                if(lhs.rmaNumber!=null && rhs.rmaNumber!=null) {
                    result = Integer.valueOf(lhs.rmaNumber).compareTo(Integer.valueOf(rhs.rmaNumber));
                }
            }
            return result;
        }
    }
}
