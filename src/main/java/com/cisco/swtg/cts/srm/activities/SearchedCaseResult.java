/*
 * Shows the outcome of a case search in one of three forms: a fixed message with an external link,
 * a list of matching cases, or an empty-result panel with a help link. initialize() takes the case
 * list from the launching intent's extras or from SearchCaseInterim. It keeps that list in a
 * static field, which getCaseDetailVector() hands out as copies. Tapping a row opens CaseDetails
 * for a result. onActivityResult() then writes the returned push-notification flag into that list
 * entry and redraws the adapter. onDestroy() clears the static list only if it still holds the
 * list this instance set.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.activities.Help;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;
import com.cisco.swtg.cts.srm.dataobjects.SearchCriteria;
import com.cisco.swtg_android.R;

import java.util.List;
import java.util.Vector;

public class SearchedCaseResult extends CaseListBase {

    /**
     * Static, so the list outlives this activity and is shared with getCaseDetailVector();
     * onDestroy() sets it back to null if it still holds the list this instance set.
     */
    private static List<CaseDetailDao> listSearchResultCaseDao;
    /**
     * The list this instance stored in the static field, or null in the message branch;
     * onDestroy() compares it by identity, so a list set by a newer instance is left in place.
     */
    private List<CaseDetailDao> listSetByThisInstance;
    private TextView tvStatusBar;
    TextView tvMessagePrimary;
    TextView tvMessageSecondary;
    TextView tvMessageLink;
    private LinearLayout llSearchCaseResultsInflated;
    private LinearLayout llInflated;
    private LinearLayout llButtons;
    private LinearLayout llNoResultsText;
    private TextView nothingFoundHelp;
    private ListView lvResultList;
    /**
     * Read from the "tooManyContracts" extra and consulted only when the result list is empty, to
     * decide whether to raise the error dialog.
     */
    private boolean too_many_contracts = false;
    private Intent theIntent = new Intent();
    /**
     * True when the extras contain "case_data_uac"; then no case list is loaded and the message
     * layout replaces the results layout.
     */
    private boolean caseDataUac = false;

    @Override
    public void initialize() {
        super.initialize();

        /* Get the search results from the extras or from the interim search screen */
        Bundle extras = getIntent().getExtras();
        // Key order matters: "case_data_uac" wins over "searchcases_result", and the interim
        // screen's copy is used only when neither key is present.
        if (extras.containsKey("case_data_uac")) {
            caseDataUac = true;
        } else if (extras.containsKey("searchcases_result")) {
            listSearchResultCaseDao = (List<CaseDetailDao>) extras
                    .getSerializable("searchcases_result");
        } else {
            listSearchResultCaseDao = SearchCaseInterim.getCaseDetailVector();
        }
        // Recorded right after the static field is assigned, so onDestroy() can tell whether the
        // field still holds this instance's list.
        listSetByThisInstance = caseDataUac ? null : listSearchResultCaseDao;
        too_many_contracts = extras.getBoolean("tooManyContracts", false);

        /* Set Header */
        setHeaderText(getString(R.string.search_results));

        if (caseDataUac) {
            llInflated = (LinearLayout) inflater.inflate(R.layout.cases, null);
            getContentView().addView(llInflated, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            llButtons = (LinearLayout) llInflated.findViewById(R.id.llButtons);
            tvMessagePrimary = (TextView) llInflated.findViewById(R.id.tv_message_primary);
            tvMessageSecondary = (TextView) llInflated.findViewById(R.id.tv_message_secondary);
            tvMessageLink = (TextView) llInflated.findViewById(R.id.tv_message_link);
            // In the message layout the button row is hidden and the three text views get fixed
            // strings; only the link text is clickable, and onClick() handles it.
            llButtons.setVisibility(View.GONE);
            tvMessagePrimary.setVisibility(View.VISIBLE);
            tvMessagePrimary.setText(R.string.case_data_uac_primary);
            tvMessageSecondary.setText(R.string.case_data_uac_secondary);
            tvMessageLink.setText(R.string.case_data_uac_open_art);
            tvMessageLink.setOnClickListener(new DefaultClickListener(this));
        } else {
            /* inflate the results layout and add it to the content view */
            llSearchCaseResultsInflated = (LinearLayout) inflater.inflate(R.layout.search_case_results, null);
            getContentView().addView(llSearchCaseResultsInflated,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

            llNoResultsText = (LinearLayout) llSearchCaseResultsInflated
                    .findViewById(R.id.ll_image_no_results_found_text);
            nothingFoundHelp = (TextView) llSearchCaseResultsInflated.findViewById(R.id.tv_search_results_help);
            lvResultList = (ListView) llSearchCaseResultsInflated.findViewById(R.id.lv_search_results_list);
            tvStatusBar = (TextView) llSearchCaseResultsInflated.findViewById(R.id.tv_search_results_status_bar);
            tvStatusBar.setTypeface(Tools.getCustomTypeface(5));

            /* If we have result(s) */
            if (listSearchResultCaseDao != null && !listSearchResultCaseDao.isEmpty()) {
                llNoResultsText.setVisibility(View.GONE);
                lvResultList.setVisibility(View.VISIBLE);

                /* set listview controls */
                lvResultList.setVerticalScrollBarEnabled(false);
                // A cache colour hint of 0 is transparent, so the list does not paint a solid
                // colour behind rows while scrolling.
                lvResultList.setCacheColorHint(0);
                lvResultList.setDividerHeight(1);
                lvResultList.setFooterDividersEnabled(true);

                /* add Status Bar text to show the number of results and the sort order */
                tvStatusBar.setText(String.format(getString(R.string.search_result_title_format),
                        listSearchResultCaseDao.size(),
                        getSortByString(extras.getInt("search_criteria_SORTBY"))));
                tvStatusBar.setVisibility(View.VISIBLE);

                lvResultList.setOnItemClickListener(new DefaultListItemClickListener(this));

                /* Instantiate and set the adapter for the result list */
                Vector<CaseDetailDao> copyListSearchResultCaseDao = new Vector<CaseDetailDao>(
                        listSearchResultCaseDao);
                // The adapter gets its own Vector copy, but the copy holds the same CaseDetailDao
                // objects, so a flag changed through the static list in onActivityResult() shows
                // after notifyDataSetChanged().
                lvResultList.setAdapter(new WeakReferencedBaseAdapter(this, copyListSearchResultCaseDao));

            }
            /* We have an empty result set, let's give a helpful suggestion */
            else {
                // The dialog appears only when the empty result carries the too-many-contracts
                // flag and this activity is on top of the stack, so it is not raised over another
                // screen.
                if (too_many_contracts && isContextOntopOfStack(this)) {
                    showCustomErrorDialog(getString(R.string.too_many_contracts_title),
                            getString(R.string.custom_too_many_contracts_message));
                }

                llNoResultsText.setVisibility(View.VISIBLE);
                lvResultList.setVisibility(View.GONE);
                tvStatusBar.setVisibility(View.GONE);
                // In the empty state only the help text is clickable; onClick() sends it to the
                // Help screen.
                nothingFoundHelp.setOnClickListener(new DefaultClickListener(this));
            }
        }
    }

    @Override
    public void initializeIcons() {
        super.initializeIcons();

        /* no refresh */
        setRefreshEnabled(false);
    }

    /**
     * Handles clicks on the message link and the help text
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_message_link:
            Uri uri = Uri.parse(AppSettingsDao.caseDataARTUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            break;
        case R.id.tv_search_results_help:
            theIntent =
                new Intent(this, Help.class);
            // This activity finishes before Help starts, so going back from Help does not return
            // to these results.
            this.finish();
            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
            startActivity(theIntent);
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        /* get the case for the position in the list */
        Intent intent = new Intent(this, CaseDetails.class);
        intent.putExtra("fromActivity", CaseDetails.FromActivity.SEARCH_CASE_RESULT);
        intent.putExtra("DaoVectorIndex", position);
        // Request code 132 is the one onActivityResult() checks; the row position goes out as
        // "DaoVectorIndex" and comes back under the same key.
        startActivityForResult(intent, 132);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 132:
                if (data != null) {
                    boolean pushNotification = data.getBooleanExtra("pushNotification", false);
                    // Missing extras fall back to false and index 0. For example, position 3
                    // returned with true sets entry 3's pushNotification to true and the list
                    // redraws.
                    int position = data.getIntExtra("DaoVectorIndex", 0);
                    listSearchResultCaseDao.get(position).pushNotification = pushNotification;
                    ((BaseAdapter) lvResultList.getAdapter()).notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Maps the sort-order extra, compared against SearchCriteria.SortBy ordinals, to display text.
     * The DateOpened ordinal gives the date-opened string, and any value matching neither
     * DateUpdated nor DateOpened gives the severity string.
     */
    private String getSortByString(int sortBy) {
        String retStr;

        if (sortBy == SearchCriteria.SortBy.DateUpdated.ordinal()) {
            retStr = getString(R.string.search_type_sort_date_updated);
        } else if (sortBy == SearchCriteria.SortBy.DateOpened.ordinal()) {
            retStr = getString(R.string.search_type_sort_date_opened);
        } else {
            retStr = getString(R.string.search_type_sort_severity);
        }
        return retStr;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides Settings on this screen; returning false for a null menu means no options menu is
        // shown.
        if (menu != null) {
            // Settings
            menu.findItem(R.id.menuSettings).setVisible(false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CTSLogger.logInfoMessage("Destroyed SearchCaseResult Activity");
        // If the list is still the one this instance set, getCaseDetailVector() returns null
        // until another instance sets the list.
        if (listSearchResultCaseDao == listSetByThisInstance) {
            listSearchResultCaseDao = null;
        }
    }

    /**
     * Returns a new Vector copy of the static list, or null when none is held. The copy shares its
     * CaseDetailDao elements, but changing its size or order leaves the stored list untouched.
     */
    public static Vector<CaseDetailDao> getCaseDetailVector() {
        Vector<CaseDetailDao> copyListSearchResultCaseDao = null;
        if (listSearchResultCaseDao != null) {
            copyListSearchResultCaseDao = new Vector<CaseDetailDao>(listSearchResultCaseDao);
        }
        return copyListSearchResultCaseDao;
    }
}
