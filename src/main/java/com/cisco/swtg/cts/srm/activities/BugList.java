/*
 * Shows the related bugs of one service request. The comma-separated bug ids passed in the intent
 * become placeholder rows, and the base class fetches each row's details when that row is drawn.
 * Tapping a row opens BugDetails at that index, passing the case's closed state, watchlist flag
 * and severity. Results from started activities either put the case on the refresh list or go to
 * the case-details result handler. A footer refresh stops pending calls, posts a metrics call and
 * refetches every row.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.view.Menu;

import com.cisco.cts_framework.business.BaseBL;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.srm.dataobjects.BugDetailsDao;
import com.cisco.swtg_android.R;

import java.util.HashMap;
import java.util.Vector;

public class BugList extends BugListBase{
	private String bugIds;

	@Override
	public void initialize() {
		// process extra from intent
		super.processExtraBundle();
		
		// The header is the open-case title, a space and the service request number, which is read
		// after the intent extras are processed.
		setHeaderText(getString(R.string.open_case_title) + ' '	+ getServiceRequestNumber());

		// This must be set before super.initialize(), because the base initialize ends by calling
		// loadBugDetails, which splits this string.
		bugIds = getIntent().getStringExtra("relatedBugs");		
		super.initialize();
	}

	@Override
	public void sendGAInfo() {
		super.sendGAInfo(getString(R.string.related_bug_list_screen));
	}
	
	/**
	 * load bug details in the list
	 */
	@Override
	protected void loadBugDetails() {
		// Each id becomes a row that is not yet loaded, with the loading text as its headline, so
		// getListItemView starts its fetch on first draw. For "a,b", two rows are added. The split
		// does no trimming, so any spaces stay part of an id.
		bugs.clear();
		for (String bugId : getBugIds().split(",")) {
			CTSLogger.logDebugMessage("BugList.loadDetails :" + bugId);
			
			BugDetailsDao bug = new BugDetailsDao();
			bug.bugId = bugId;
			bug.headLine = getString(R.string.Loading);
			bugs.add(bug);
		}
		
		// The adapter gets a Vector copy, so later changes to bugs appear only after another
		// refresh.
		adapter.refresh(new Vector<BugDetailsDao>(bugs));
	}
	
	@Override
	protected void onDestroy() {
		// bugs is static, so clearing it here keeps these rows out of the next list screen that
		// uses it.
		bugs.clear();
		super.onDestroy();
	}

	protected String getBugIds() {
		return bugIds;
	}
	
	/**
	 * invoke bug details activity...
	 * @param position
	 */
	@Override
	protected void invokeDetailsActivity(int position) {
		// open bug details with index only all data are in memory...
		callActivityForResult(this, BugDetails.class, 128,
				"currentIndex", position, "caseCloseFlag",
				caseClosed, "OwnerCase", getServiceRequestNumber(),
				"isinwatchlist", caseDetailsDao.isInWatchlist,
				"severitylevelarg", caseDetailsDao.severityLevel);
	}
	/**
	 * handle results returned from the started activities
	 */
	@Override
	protected void onDetailsReturned(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK, codes 108, 109 and 110 put this case on the CaseDetails refresh list. Code
		// 128 is the BugDetails request from invokeDetailsActivity. Other codes are ignored.
		switch (requestCode) {
		case 109:
		case 108:
		case 110:
			if (resultCode == RESULT_OK) {
				// done with update invalidate case details cache so it will be reloaded...
				CaseDetails.addToRefreshList(getServiceRequestNumber());
			}
			break;
		case 128:
			processActivityResultForCaseDetails(data);
			break;
		}
	}
	
	/**
	 * populate option menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_case_detail_view, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// For a null menu this returns false, so no menu is shown; otherwise the case-details
		// items are prepared.
		boolean bReturn = false;
		if (menu != null) {
			bReturn = true;
			prepareCaseDetailsMenu(menu);
		}
		return bReturn;
	}

	@Override
	public void updateDataFromFooter() {
		// Pending service calls are stopped before the details are requested again.
		BaseBL.stopAllServiceCalls();
		super.updateDataFromFooter();
		HashMap<String, String> metricsParamsMap = new HashMap<String, String>();
		metricsParamsMap.put("srid", getServiceRequestNumber());
		postClientActivityMetrics(GlobalWebServices.getRelatedBugListAccessedMetricsURL(BugList.this), metricsParamsMap);
		reloadBugDetails();
	}
	
	private void reloadBugDetails()
	{
		// Each request carries its row index, which afterParsingCompleted uses to put the response
		// back in place. Marking rows as loading keeps getListItemView from sending a second fetch
		// while the first is pending.
		int index = 0;	 
		for (BugDetailsDao bug :bugs)
		{
			CTSLogger.logDebugMessage("BugList.reloadBugDetails :" + bug.bugId);
			bug.loading = true;
			bug.loaded = false;
			bssbl.getBugDetails(bug.bugId, index);
			++index;
		}
		adapter.refresh(new Vector<BugDetailsDao>(bugs));
	}
}
