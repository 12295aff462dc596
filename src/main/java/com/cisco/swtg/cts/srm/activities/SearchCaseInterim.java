/*
 * Runs a case search behind a waiting screen and routes the user to a result screen once the
 * search returns. initialize pulls an SR or RMA number out of the raw search value, shows the
 * waiting layout and starts the search through SearchCasesBL. Responses arrive in
 * afterParsingCompleted, which switches on each call's request code. Code 90 leads to CaseDetails
 * or SearchedCaseResult, or to an RMA lookup through RMABL. Code 87 leads to RMADetails or
 * SearchedCaseResult. Found cases are kept in a static vector that getCaseDetailVector exposes and
 * onDestroy clears.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.cisco.cts_framework.business.BaseBL;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.exceptions.CaseDataUACException;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.srm.business.RMABL;
import com.cisco.swtg.cts.srm.business.SearchCasesBL;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;
import com.cisco.swtg.cts.srm.dataobjects.CasesExtendedDataDao;
import com.cisco.swtg.cts.srm.dataobjects.RmaDetailsDao;
import com.cisco.swtg.cts.srm.dataobjects.SearchCriteria;
import com.cisco.swtg_android.R;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
Class Description - Shows the interim while searching the cases. 
 */
public class SearchCaseInterim extends SRMBase {
	// The interim case while waiting
	private ScrollView svSearchCaseWhileWaiting;
	// Business logic object.
	private SearchCasesBL searchCasesBL;
	private SearchCriteria searchCriteria;
	public static Vector<CaseDetailDao> vecFoundCases;

	@Override
	public void initialize() {
		super.initialize();
		setHeaderText(getString(R.string.search_results));
		// The launching intent must carry extras. The criteria read from them may be null, which
		// the two branches below test before use.
		searchCriteria = (SearchCriteria) getIntent().getExtras().getSerializable("search_criteria");
    	/**
		 *  Send the search criteria if the search criteria is SR Number or RMA number.
		 *  The value may come from an Intent Filter, so strip out the SR number or 
		 *  RMA number. 
		 */
			if(searchCriteria !=null && searchCriteria.searchType == SearchCriteria.SearchType.CaseNumber.ordinal()) //get the first 9 digit number starting with 63 or 68
			{
				// This pattern matches nine digits that begin with 63 or 68. For example, a value
				// of "SR 638123456 open" yields "638123456". find() keeps only the first match,
				// and when nothing matches, serviceRequestNumber keeps its earlier value.
				String patternStringSR = "(6)[38][0-9]{7}";
				Pattern patternSR = Pattern.compile(patternStringSR);
				Matcher matcherSR = patternSR.matcher(searchCriteria.getSearchTypeValue());
				if(matcherSR.find())
					searchCriteria.serviceRequestNumber = matcherSR.group(0);
				
			} else if(searchCriteria !=null && searchCriteria.searchType == SearchCriteria.SearchType.RMANumber.ordinal()) //get the first 9 digit number starting with 8
		   {
				// This pattern matches nine digits that begin with 8. For example, "RMA#812345678"
				// yields "812345678".
				String patternStringRMA = "(8)[0-9]{8}";
				Pattern patternRMA = Pattern.compile(patternStringRMA);
				Matcher matcherRMA = patternRMA.matcher(searchCriteria.getSearchTypeValue());
				if(matcherRMA.find())
					searchCriteria.rmaNumber = matcherRMA.group(0);
		   }
		// Inflate the waiting view
		svSearchCaseWhileWaiting = (ScrollView) this.inflater.inflate(R.layout.search_case_interim, null);
		
		this.getContentView().addView(svSearchCaseWhileWaiting, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		searchCasesBL = new SearchCasesBL(this);
		// The search must start only after the waiting view is attached. Its results come back
		// through afterParsingCompleted.
		searchCasesBL.searchCases(searchCriteria);
	}

	@Override
	public void sendGAInfo() {
	}

	// Search returned.
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
		
		// Results that arrive while the activity is finishing are dropped, for example after a
		// back press.
		if (!this.isFinishing()) {
			// Handle the case data UAC error
			String dx = CaseDataUACException.getErrorName();
			// When the UAC error name equals "913", the search results are skipped.
			// SearchedCaseResult opens with only the "case_data_uac" flag.
			if(dx.equals("913"))
				{
				this.finish();
					this.callActivityForResult(this, SearchedCaseResult.class, null,  "case_data_uac", 0);
				} 
			else 
			{
				for (ObjectForAPICall objApiCall : objAPICalls) {
					switch (objApiCall.reqForAPI) {
					case 90:
						// Get the returned data.
						boolean noCasesFound = false;
						if (objApiCall.getResponseObject() != null) {
							CasesExtendedDataDao searchCasesDao = (CasesExtendedDataDao) objApiCall.getResponseObject();
							// Stores a shallow copy of the found cases in the static field, so
							// getCaseDetailVector can hand them to other screens.
							SearchCaseInterim.vecFoundCases = (Vector<CaseDetailDao>) searchCasesDao.vecSearchCases.clone();
							
							if (SearchCaseInterim.vecFoundCases == null)
								noCasesFound = true;
							else {
								// When the server flags more results, only a dialog is shown, and
								// only if this activity is on top. The activity stays open, and
								// noCasesFound stays false.
								if (searchCasesDao.moreFlag) {
									if (isContextOntopOfStack(this))
										this.showMoreDataDialog(getString(R.string.search_error), getString(R.string.too_many_found_cases), true, null,
												false);
								} else if (SearchCaseInterim.vecFoundCases.size() < 1)
									noCasesFound = true;
								else {
									// The activity finishes before the next screen starts, so back
									// navigation skips the waiting screen.
									this.finish();
									// If there is a SR number or RMA then go
									// directly to case details
				if(((searchCriteria.searchType == SearchCriteria.SearchType.CaseNumber.ordinal()) && Tools.isValidString(searchCriteria.serviceRequestNumber) 
							|| (searchCriteria.searchType == SearchCriteria.SearchType.RMANumber.ordinal()) && Tools.isValidString(searchCriteria.rmaNumber)))
									{
										// Both paths open CaseDetails at index 0 of the found
										// cases. An RMA search also passes the extracted RMA
										// number.
										if(searchCriteria.searchType == SearchCriteria.SearchType.RMANumber.ordinal() && Tools.isValidString(searchCriteria.rmaNumber))
											this.callActivityForResult(this, CaseDetails.class, 126, "fromActivity",
										CaseDetails.FromActivity.SEARCH_CASE_INTERIM, "DaoVectorIndex", 0, "rmanumber", searchCriteria.rmaNumber);
											else
												
									this.callActivityForResult(this, CaseDetails.class, 126, "fromActivity",
													CaseDetails.FromActivity.SEARCH_CASE_INTERIM, "DaoVectorIndex", 0);
									} else
										this.callActivityForResult(this, SearchedCaseResult.class, 126, "search_criteria_SORTBY",  searchCriteria.sortBy);
								}
							}
						} else
							noCasesFound = true;

						// This is reached when the response is null or the case list is empty.
						if (noCasesFound) {
							CTSLogger.logWarningMessage("SearchCases afterParsingCompleted(): returned data is null");
							// An RMA search with an extracted number falls back to an RMA order
							// lookup. It returns without finishing the activity or handling the
							// remaining calls.
							if(searchCriteria.searchType == SearchCriteria.SearchType.RMANumber.ordinal() && Tools.isValidString(searchCriteria.rmaNumber))
							{
								RMABL rmabl=new RMABL(this);
								rmabl.viewOrder(searchCriteria.rmaNumber);
								return;

							} else 	
							{
								this.finish();
								boolean too_many_contracts = false;
								// The too-many-contracts flag is set only when the call's error
								// dialog title equals that resource string exactly.
								if(objApiCall.getErrorDialogTitle() != null && objApiCall.getErrorDialogTitle().equals(this.getString(R.string.too_many_contracts_title)))
									too_many_contracts = true;
								this.callActivityForResult(this, SearchedCaseResult.class, 126, "search_criteria_SORTBY",
										searchCriteria.sortBy, "tooManyContracts", too_many_contracts);
							}
						}

						break;
						// An RMA detail response opens RMADetails only when it carries an RMA
						// number. Otherwise the user is sent to an unsorted result list.
						case 87:
							// Get the returned data.
							final RmaDetailsDao dao = (RmaDetailsDao)objApiCall.getResponseObject();
							if(dao != null && dao.rmaNumber !=null)
							showRMADetails(dao);
							else {
								this.finish();
								this.callActivityForResult(this, SearchedCaseResult.class, 126, "search_criteria_SORTBY",
										SearchCriteria.SortBy.None);
							}
							// Returns instead of breaking, so any later calls in the array are not
							// handled.
							return;
					}

				}
			}
		}

	}
	/**
	 * Launches the RMA Details activity
	 * @param dao the RMA to show
	 */
	private void showRMADetails(RmaDetailsDao dao) {
			// Wraps the single RMA in a vector because RMADetails reads an "rmaList" together with
			// an index into it, here 0. The activity starts with request code 124.
			this.finish();
		Vector<RmaDetailsDao> vecRma = new Vector<RmaDetailsDao>();
		vecRma.add(dao);
			final Intent rmaIntent = new Intent(SearchCaseInterim.this, RMADetails.class);
			rmaIntent.putExtra("rmaList", vecRma);
			rmaIntent.putExtra("isinwatchlist", false);
			rmaIntent.putExtra("severitylevelarg", 0);
			rmaIntent.putExtra("indexTormas", 0);
			startActivityForResult(rmaIntent, 124);							
	    	overridePendingTransition(R.anim.slide_left , R.anim.slide_right);				
	}

	@Override
	public void initializeIcons() {
		setSearchIconVisible(false);
		setHomeScreenButtonVisible(true);
	}

	// Handling Settings Menu
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// A null menu returns false, so no menu is shown. Otherwise the settings item is hidden.
		if (menu != null) {
			menu.findItem(R.id.menuSettings).setVisible(false);
			return true;
		}

		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CTSLogger.logInfoMessage("Destroyed SearchCaseInterim Activity");
		// Clears the shared case list, so the static field does not hold the found cases after
		// this activity is gone.
		SearchCaseInterim.vecFoundCases = null;
	}

	// Stop the BL service calls when coming into the onBackPressed method.
	@Override
	public void onBackPressed() {
		// Pending service calls stop before the activity closes, so no search result is processed
		// afterward.
		BaseBL.stopAllServiceCalls();
		super.onBackPressed();
		finish();
	}
	
	public static Vector<CaseDetailDao> getCaseDetailVector() {
		return SearchCaseInterim.vecFoundCases;
	}
}
