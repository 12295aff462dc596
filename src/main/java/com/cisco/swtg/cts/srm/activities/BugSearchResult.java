/*
 * Runs a bug search with the keyword from BugSearch and lists the results. Results arrive already
 * complete, so rows need no per-row detail fetch. One request for up to 300 results goes through
 * searchForBugs. The type-106 response replaces the shared list, sets the sub-header counts and
 * decides whether more data remains. Tapping a row opens BugDetails by index with the fromSearch
 * flag, and the help link closes this screen and opens Help.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.activities.Help;
import com.cisco.swtg.cts.srm.dataobjects.BugDetailsDao;
import com.cisco.swtg_android.R;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class BugSearchResult extends BugListBase {
	private static final int PAGE_SIZE = 300;
	/**
	 * The cap equals one page, so hasMoreData() turns false as soon as a full page of 300 is
	 * listed.
	 */
	private static final int MAX_SEARCH_RESULT = PAGE_SIZE;
	private String searchKeyword;
	private int nextPage = 0;
	private int totalItems = 0;
	private TextView helpLink;
	private LinearLayout noSearchResultsLayout;
	private String subHeaderFormat;

	@Override
	public void initialize() {
		// Read before super.initialize(), whose loadBugDetails call sends the search with this
		// keyword.
		searchKeyword = getIntent().getStringExtra("search_criteria");

		setHeaderText(getString(R.string.bug_search_list_title));
		// Format string filled in afterParsingCompleted with the shown count, the total and the
		// keyword.
		subHeaderFormat = getString(R.string.bug_search_subheader);
		super.initialize();

		// Looked up after super.initialize(), which inflates the layout that holds these views.
		noSearchResultsLayout = (LinearLayout) findViewById(R.id.no_bug_search_results);

		helpLink = (TextView) findViewById(R.id.tv_search_results_help);

		helpLink.setOnClickListener(new DefaultClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// This screen finishes before Help opens, so going back from Help does not return here.
		finish();
		callActivity(BugSearchResult.this, Help.class, (Serializable) null);
	}

	@Override
	protected void loadBugDetails() {
		// Empties the shared list and requests page nextPage with PAGE_SIZE results.
		bugs.clear();
		bssbl.searchForBugs(getSearchCriteria(), nextPage, PAGE_SIZE);
	}

	@Override
	protected void onDestroy() {
		bugs.clear();
		super.onDestroy();
	}

	protected String getSearchCriteria() {
		return searchKeyword;
	}

	@Override
	protected void onDetailsReturned(int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	public void updateDataFromFooter() {
		super.updateDataFromFooter();
		// Resets to the first page and shows an empty list until the new search response arrives.
		nextPage = 0;
		hasMoreData = false;
		bugs.clear();
		adapter.refresh(new Vector<BugDetailsDao>(bugs));
		loadBugDetails();
	}

	@Override
	protected boolean hasMoreData() {
		// Both conditions must hold: with 120 results hasMoreData is false, and with 300 the size
		// check fails.
		return hasMoreData && (bugs.size() < MAX_SEARCH_RESULT);
	}

	@Override
	protected void invokeDetailsActivity(int position) {
		callActivityForResult(this, BugDetails.class, 128, "currentIndex", position, "fromSearch", true);
	}

	/**
	 * Override this method to change list cell contents
	 * 
	 * @param position
	 *            - index to get bug data from data set
	 * @param convertView
	 * @param parent
	 * @param bugDetails
	 *            - data container
	 * @return
	 */
	@Override
	protected View getListItemView(int position, View convertView,
			ViewGroup parent, List<BugDetailsDao> bugDetails) {
		View rowView = null;
		//is the view is null and view to return is more view ?
		if (convertView == null) {
			// The extra row at index bugDetails.size() exists only while hasMoreData() is true.
			// Drawing it calls loadBugDetails for the next page.
			if (hasMoreData() && (position == bugDetails.size())) {
				CTSLogger.logDebugMessage("BugSearchResult.getListItemView - creating returning moreview");
				rowView = super.getListItemView(position, convertView, parent, bugDetails);
				loadBugDetails();
			} else {
				rowView = super.getListItemView(position, convertView, parent, bugDetails);
			}
		} else {
			if (hasMoreData() && (position == bugDetails.size())) {
				CTSLogger.logDebugMessage("BugSearchResult.getListItemView - returning moreview");
				rowView = convertView;
				loadBugDetails();
			} else {
				rowView = super.getListItemView(position, convertView, parent,	bugDetails);
			}
		}

		return rowView;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean bReturn = false;
		if (menu != null) {
			bReturn = true;
			MenuItem item = menu.findItem(R.id.menuSettings);
			if (item != null) {
				item.setIcon(null);
				item.setVisible(false);
			}
		}
		return bReturn;
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
		super.afterParsingCompleted(objAPICalls);
		for (ObjectForAPICall obj : objAPICalls) {
			switch (obj.reqForAPI) {

			case 106:
				Vector<BugDetailsDao> result = (Vector<BugDetailsDao>) obj.getResponseVector();

				// Page number and total are taken from every type-106 response, even when its
				// vector is null.
				nextPage = obj.getCurrPageNo();
				totalItems = obj.getTotalItems();

				if (null != result) {
					bugs.clear();

					CTSLogger.logDebugMessage("BugSearchResult.afterParsingCompleted returned page size=" + result.size());
					// A full page means more results may exist: 300 returned sets hasMoreData, and
					// 120 clears it.
					hasMoreData = result.size() >= PAGE_SIZE;

					CTSLogger.logDebugMessage("BugSearchResult.afterParsingCompleted HASMOREDATA=" + hasMoreData);

					for (BugDetailsDao bug : result) {
						// Search results are complete, so they are marked loaded and the base
						// getListItemView draws them without a detail fetch.
						bug.loaded = true;
						bug.loading = false;
					}

					bugs.addAll(result);

					if (totalItems == 0) {
						subHeader.setVisibility(View.GONE);
					} else {
						// For a total of 450, the arguments are min(450, 300) = 300, then 450,
						// then the keyword.
						subHeader.setText(String.format(subHeaderFormat, Math.min(totalItems, MAX_SEARCH_RESULT),totalItems, searchKeyword));
					}

					adapter.refresh(new Vector<BugDetailsDao>(bugs));
				}

				// When the shared list is empty, the list view is hidden and the no-results layout
				// is shown.
				if ((bugs == null) || bugs.isEmpty()) {
					bugList.setVisibility(View.GONE);
					noSearchResultsLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
