/*
 * Base screen for bug lists. It inflates the list layout, binds a shared static bug list to an
 * adapter and fetches each bug's details lazily as its row is drawn. Subclasses fill the list in
 * loadBugDetails, which initialize calls last, and handle returning activities in
 * onDetailsReturned. A row shows loading text until a type-105 response replaces the entry at its
 * index with a parsed object marked loaded. Each entry's loaded and loading flags keep
 * getListItemView from sending a second fetch while one is pending.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.business.BaseBL;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.srm.business.BSSBL;
import com.cisco.swtg.cts.srm.dataobjects.BugDetailsDao;
import com.cisco.swtg_android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public abstract class BugListBase extends SRMMenuBase {
	// bug list view
	static class BugListViewHolder {
		TextView bugId; 
		TextView headLine; 			
		TextView modifiedLabel;
		TextView modifiedDate;
		TextView severity;
		TextView loadingView;
		LinearLayout dataView;
	}


	// list adapter
	static class BugListAdaptor extends WeakReferencedBaseAdapter<BugDetailsDao> {

		public BugListAdaptor(Base context, Vector<BugDetailsDao> data) {
			super(context, data);
		}
		
		@Override
		public int getCount() {
			// When more data is available, one extra row is counted for the trailing entry: 300
			// bugs gives 301. A null data set counts 0 in both cases.
			return ((BugListBase)getContext()).hasMoreData() ?
					getData() == null ? 0 : getData().size() + 1 :
					getData() != null ? getData().size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			return ((BugListBase)getContext()).getListItemView(position, convertView, parent, getData());
		}
	}

	/**
	 * Static, so every screen built on this class reads and writes the same list. Both subclasses
	 * clear it before filling it and again in onDestroy.
	 */
	protected static List<BugDetailsDao> bugs = new ArrayList<BugDetailsDao>();
	protected TextView	subHeader;
	protected ListView	bugList;
	protected int severity;
	protected boolean inWatchlist;
	protected boolean caseClosedFlag;
	protected BugListAdaptor adapter;

	/**
	 * Sends the bug-detail and bug-search requests used by this class and its subclasses.
	 */
	protected BSSBL bssbl = new BSSBL(this);
	protected boolean hasMoreData = false;

	abstract protected void loadBugDetails();
	abstract protected void onDetailsReturned(int requestCode, int resultCode, Intent data);

	@Override
	public void initialize(){		
		super.initialize();

		// inflate and add main content view
		LinearLayout bugsRootLayout = (LinearLayout) inflater.inflate(R.layout.bug_list, null);
		getContentView().addView(bugsRootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// set header ...
		subHeader = (TextView) findViewById(R.id.related_bugs_header_id);
		subHeader.setTypeface(Tools.getCustomTypeface(5));

		// initialize bug list
		bugList = (ListView) findViewById(R.id.bugs_list);
		bugList.setVerticalScrollBarEnabled(false);
		bugList.setCacheColorHint(0);
		bugList.setDividerHeight(1);
		bugList.setFooterDividersEnabled(true);

		// The adapter starts with no data, so getCount is 0 until a subclass refreshes it.
		adapter = new BugListAdaptor(this, null);
		bugList.setAdapter(adapter);
		bugList.setOnItemClickListener(new DefaultListItemClickListener(this));
		// Called last so the list view and adapter exist before the subclass fills them.
		loadBugDetails();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// Entries whose fetch has not finished lose their loading flag, so their details are
		// requested again the next time their rows are drawn.
		for (BugDetailsDao bug : bugs) {
		 if (!bug.loaded) {
			 bug.loading = false;
		 }
		}
		invokeDetailsActivity(position);
	}
	
	/**
	 * get more data can be loaded...
	 * @return
	 */
	protected boolean hasMoreData() {
		return hasMoreData;
	}
	
	/**
	 * override this to provide list item click action
	 * @param position 
	 */
	protected void invokeDetailsActivity(int position) {
		// open bug details with index only all data are in memory...
		callActivityForResult(this, BugDetails.class, 128,
				"currentIndex", position, 
				"caseCloseFlag", caseClosedFlag,
				"OwnerCase",	getServiceRequestNumber(),
				"isinwatchlist", inWatchlist, 
				"severitylevelarg", severity);
	}
	
	/**
	 * Override this method to change list cell contents
	 * @param position - index to get bug data from data set
	 * @param convertView
	 * @param parent
	 * @param bugDetails - data container
	 * @return
	 */
	protected View getListItemView(int position, View convertView, ViewGroup parent, List<BugDetailsDao> bugDetails)
	{
		BugListViewHolder holder;

		// position must be a valid index into bugDetails.
		BugDetailsDao bug = bugDetails.get(position);
		// Each new cell view is inflated once and its child views are cached in a holder tag.
		// Recycled views reuse that holder.
		if (convertView == null) {
			convertView = (LinearLayout) inflater.inflate(R.layout.bug_list_cell, null);

			holder = new BugListViewHolder();

			holder.bugId = (TextView) convertView.findViewById(R.id.bugListBugId);
			holder.headLine = (TextView) convertView.findViewById(R.id.bugListHeadLine);
			holder.modifiedLabel = (TextView) convertView.findViewById(R.id.bugListModifiedLabel);
			holder.modifiedDate = (TextView) convertView.findViewById(R.id.bugListModifiedDate);
			holder.severity = (TextView) convertView.findViewById(R.id.bugListSeverity);
			holder.loadingView = (TextView) convertView.findViewById(R.id.loadingViewId);
			holder.dataView = (LinearLayout) convertView.findViewById(R.id.dataViewId);

			holder.bugId.setTypeface(Tools.getCustomTypeface(0));
			holder.severity.setTypeface(Tools.getCustomTypeface(0));
			holder.headLine.setTypeface(Tools.getCustomTypeface(5));
			holder.modifiedLabel.setTypeface(Tools.getCustomTypeface(5));
			holder.modifiedDate.setTypeface(Tools.getCustomTypeface(0));
			holder.loadingView.setTypeface(Tools.getCustomTypeface(0));

			convertView.setTag(holder);
		} else {
			holder = (BugListViewHolder) convertView.getTag();
		}

		holder.bugId.setText(bug.bugId);
	
		// An unloaded row shows only the loading text. Its fetch starts on the first draw and
		// passes the row position as the index the response is matched against.
		showLoadingText(holder, !bug.loaded);
		if (!bug.loaded) {
			if (!bug.loading)
			{
				bug.loading = true;
				bssbl.getBugDetails(bug.bugId, position);
				CTSLogger.logDebugMessage("Bug Id :" + bug.bugId + ", loaded=" + bug.loaded + ", loading=" + bug.loading);
			}
		} else {
			holder.headLine.setText(bug.headLine);
			CTSLogger.logDebugMessage("Bug Id :" + bug.bugId + ", loaded=" + bug.loaded);
			// A bug the user cannot access shows only its headline. Date and severity are blanked,
			// because a recycled row may still hold another bug's values.
			if (bug.canAccess) {
				if (bug.bugLastModifiedDate == null) {
					holder.modifiedDate.setText("");
				} else {
					holder.modifiedDate.setText(" " + bug.bugLastModifiedDate);
				}
				if (Tools.isValidString(bug.severityName)) {
					// With a severity name the text is "name (code) ", for example "High (2) ".
					// Without a name it is " (code) ".
					holder.severity.setText(bug.severityName + " ("
							+ bug.severityCode + ") ");
				} else {
					holder.severity.setText(" (" + bug.severityCode + ") ");
				}
			} else {
				holder.modifiedDate.setText("");
				holder.severity.setText("");
			}
		}

		return convertView;
	}

	@Override
	public void showOverflowMenu() {
		openOptionsMenu();
	}

	@Override
	public void onBackPressed() {
		// If caseDetailsDao is set, normal back handling runs. Otherwise the activity finishes
		// with RESULT_OK and returns the watchlist flag under "watchListDelete".
		BaseBL.stopAllServiceCalls();
		if (null != caseDetailsDao) {
			super.onBackPressed();
		} else {
			Intent inWatchlistIntent = new Intent();
			inWatchlistIntent.putExtra("watchListDelete", inWatchlist);
			setResult(RESULT_OK, inWatchlistIntent);
			finish();
		}
	}

	/**
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // cleanup loading status
		 for (BugDetailsDao bug : bugs) {
		 bug.loading = false;
		 }
		 
		 adapter.refresh(new Vector<BugDetailsDao>(bugs));
		
		// Runs after the refresh, so the subclass sees the reset flags.
		onDetailsReturned(requestCode, resultCode, data);
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) 
	{
		super.afterParsingCompleted(objAPICalls);
		for (ObjectForAPICall obj : objAPICalls) {
			switch (obj.reqForAPI) {
				// A response is applied only if the entry at obj.index still has the same id,
				// compared ignoring case; a mismatch is logged and dropped. An index outside the
				// list throws, and the exception is caught and logged.
				case 105:
					// process bug details
					CTSLogger.logDebugMessage("BugList.afterParsingCompleted:" + obj.url);
					BugDetailsDao bugDetailsDao = (BugDetailsDao) obj.getResponseObject();
					if (null != bugDetailsDao) {
						// The shared list is locked while the entry at obj.index is checked and
						// replaced.
						synchronized (bugs) {			
							try {
								if (bugs.get(obj.index).bugId.equalsIgnoreCase(bugDetailsDao.bugId)) {
									bugDetailsDao.loaded = true;
									bugDetailsDao.loading = false;
									bugs.set(obj.index, bugDetailsDao);
								} else {
									CTSLogger.logErrorMessage("Error invalid INDEX :" + obj.index);
								}
								adapter.refresh(new Vector<BugDetailsDao>(bugs));								
							} catch (Exception e) {
								CTSLogger.logErrorMessage("Error: " + e.getLocalizedMessage());
							}
						}
						// The footer time is updated only when a parsed object came back.
						updatedFooterText(new Date());
					} else {
						// For a null response the entry stays unloaded. Its loading flag is still
						// set, so it is not fetched again until onItemClick or onActivityResult
						// clears that flag.
						synchronized (bugs) {
							try {
								BugDetailsDao bug = bugs.get(obj.index);
								if (null != bug) {
									CTSLogger.logErrorMessage("BugList.afterParsingCompleted() - falied to load :" + bug.bugId);
								}
								adapter.refresh(new Vector<BugDetailsDao>(bugs));								
							} catch (Exception e) {
								CTSLogger.logErrorMessage("Error: " + e.getLocalizedMessage());
							}
						}
					}
					break;
			}
		}
	}


	/**
	 * switch bug list item view between loading text and data
	 * @param bugListViewHolder
	 * @param show 
	 */
	private void showLoadingText(BugListViewHolder bugListViewHolder, boolean show) {
		// Severity text is cleared while loading so a recycled row shows no value left over from
		// another bug.
		bugListViewHolder.dataView.setVisibility(show ? View.GONE : View.VISIBLE);
		bugListViewHolder.loadingView.setVisibility(show ? View.VISIBLE: View.GONE);
		if (show) {
			bugListViewHolder.severity.setText("");
		}
	}
}
