/*
 * Shows a screen of open support cases loaded through CasesBL and splits them into two lists:
 * cases whose status is "Customer Pending" and cases with any other status, with one list shown at
 * a time. initialize builds the views, picks the header and the kind of load from intent extras,
 * and starts the load. afterParsingCompleted receives the response and either shows an access
 * message (error name "913") or passes the cases to displayCases, sometimes only after a dialog.
 * The two vectors are static and exposed through getters, so a row index sent to CaseDetails as
 * DaoVectorIndex can refer back into them. btnClicked records which list is on screen, and clicks,
 * sorting and onActivityResult all depend on it.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.CustomDialog;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.exceptions.CaseDataUACException;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.srm.business.CasesBL;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;
import com.cisco.swtg.cts.srm.dataobjects.CasesExtendedDataDao;
import com.cisco.swtg_android.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

/**
 * This activity provides functionality for the Cases activity.  It loads vector extended data for all kind of open cases and loads them into relevant arrays,
 * depending on whether they are with Cisco or Customer. It further caches that data for when user jumps to case details screen and then back to this screen.
 */
public class Cases extends CaseListBase {
	/**
	 * These are the only two values ever assigned to btnClicked.
	 */
	private static final int CUSTOMER_PENDING_CLICKED = 1;
	private static final int CISCO_PENDING_CLICKED = 2;
	private Button btnCustomerPending, btnCiscoPending;
	TextView tvMessagePrimary, tvMessageSecondary, tvMessageLink;
	/**
	 * Static so the getters below can expose it outside the instance. It is replaced in initialize
	 * and set to null in onDestroy, so a read after destruction returns null.
	 */
	private static Vector<CaseDetailDao> vecCustomerCasesPending;
	private static Vector<CaseDetailDao> vecCiscoCasesPending;
	private WeakReferencedBaseAdapter<CaseDetailDao> adapter;
	private CasesBL openCasesBL;
	private ListView lvCommonList;
	/**
	 * Records which list is on screen. The index sent to CaseDetails and returned in
	 * onActivityResult is looked up in the list this field names, so it must not change between
	 * those two calls.
	 */
	private int btnClicked;
	private LinearLayout llInflated;
	/**
	 * Set true by a response without the "913" error, and by loadLatestCases before its response
	 * arrives. While it is false, filter clicks start a new load instead of showing a list.
	 */
	private boolean caseLoaded = false;
	/**
	 * Stays true until a response holds at least one case, so the combined "no cases" message wins
	 * over either list's own empty message.
	 */
	private boolean casesEmpty = true;
	/**
	 * Starts from the intent extra and is set once the dialog appears, so the dialog for a
	 * truncated result shows at most once per screen.
	 */
	private boolean moreDialogShown = false;
	private boolean allOpenCases = false;
	private boolean myAcceptedCases = false;
	/**
	 * Set when the response carries error name "913". It makes the message link open
	 * AppSettingsDao.caseDataARTUrl. Only loadLatestCases clears it.
	 */
	private boolean caseDataUAC = false;
	
	@Override
	public void initialize() {
		super.initialize();
		setHeaderText(getResources().getString(R.string.scl_my_open_cases));
		// Clears the error name that CaseDataUACException.getErrorName later reads statically, so
		// a value left by an earlier load cannot send afterParsingCompleted into its "913" branch.
		new CaseDataUACException().setErrorName("");
		
		// searchAll is checked before myAccepted here and in both load methods, so when both
		// extras are true the all-open-cases load wins.
		allOpenCases = getIntent().getBooleanExtra("searchAll", false);
		myAcceptedCases = getIntent().getBooleanExtra("myAccepted", false);
		if (allOpenCases) setHeaderText(getResources().getString(R.string.scl_all_open_cases));
		else if (myAcceptedCases) setHeaderText(getResources().getString(R.string.scl_my_accepted_cases));
		else setHeaderText(getResources().getString(R.string.scl_my_open_cases));
		
		moreDialogShown = getIntent().getBooleanExtra("moreDialogShown", false);
		
		llInflated = (LinearLayout) inflater.inflate(R.layout.cases, null);
		getContentView().addView(llInflated, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		tvMessagePrimary = (TextView) llInflated.findViewById(R.id.tv_message_primary);
		tvMessageSecondary = (TextView) llInflated.findViewById(R.id.tv_message_secondary);
		tvMessageLink = (TextView) llInflated.findViewById(R.id.tv_message_link);
		btnCustomerPending = (Button) llInflated.findViewById(R.id.btn_customerpending);
		btnCiscoPending = (Button) llInflated.findViewById(R.id.btn_ciscopending);
		// The filter buttons stay disabled until afterParsingCompleted runs, so they cannot be
		// used before any response has arrived.
		enableButtons(false);
		lvCommonList = (ListView) llInflated.findViewById(R.id.lv_common_list);
		lvCommonList.setVerticalScrollBarEnabled(false);
		lvCommonList.setCacheColorHint(Color.TRANSPARENT);
		lvCommonList.setDividerHeight(1);

		// Fresh vectors drop any cases that an earlier instance left in the static fields.
		vecCustomerCasesPending = new Vector<CaseDetailDao>();
		vecCiscoCasesPending = new Vector<CaseDetailDao>();

		updatedFooterText(new Date());

		// The adapter starts with no data and gets a vector later through refresh.
		lvCommonList.setAdapter(adapter = new WeakReferencedBaseAdapter<CaseDetailDao>(this, null));

		btnCustomerPending.setOnClickListener(new DefaultClickListener(this));
		btnCiscoPending.setOnClickListener(new DefaultClickListener(this));
		tvMessageLink.setOnClickListener(new DefaultClickListener(this));
		lvCommonList.setOnItemClickListener(new DefaultListItemClickListener(this));

		openCasesBL = new CasesBL(this);
		// displayCases reads btnClicked to choose a list, so it sees the value set below whenever
		// the response is delivered after this method returns. The my-accepted view opens on the
		// non-customer list; every other view opens on Customer Pending.
		loadOpenCases();
		if (myAcceptedCases) {
			setFilterButtonStateCustomerPending(false);
			btnClicked = CISCO_PENDING_CLICKED;
		} else {
			setFilterButtonStateCustomerPending(true);
			btnClicked = CUSTOMER_PENDING_CLICKED;
		}
		
		updatedFooterText(new Date());
		loadTypeface();	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The link appears when the current list is empty and gives the other list's count.
		// Tapping it switches to the other list, which is then expected to hold cases.
		case R.id.tv_message_link:
			// If case data is UAC then link is to open ART.
			// Otherwise it refers to ciscoCases/CustomerCases in case both are available.
			if (caseDataUAC) {
				Uri webaddress = Uri.parse(AppSettingsDao.caseDataARTUrl);
				Intent gotoART = new Intent(Intent.ACTION_VIEW, webaddress);
				startActivity(gotoART);
			} else if (btnClicked == CISCO_PENDING_CLICKED) {
				btnClicked = CUSTOMER_PENDING_CLICKED;
				setFilterButtonStateCustomerPending(true);
				if (!caseLoaded) loadOpenCases();
				else {
					lvCommonList.setVisibility(View.VISIBLE);
					// Sorting before refresh puts the rows in ascending severityLevel order, which
					// is the order of the indices later sent to CaseDetails.
					Collections.sort(vecCustomerCasesPending, new SeverityComparator());
					adapter.refresh(vecCustomerCasesPending);
				}
			} else {
				btnClicked = CISCO_PENDING_CLICKED;
				setFilterButtonStateCustomerPending(false);
				if (!caseLoaded) loadOpenCases();
				else {
					lvCommonList.setVisibility(View.VISIBLE);
					Collections.sort(vecCiscoCasesPending, new SeverityComparator());
					adapter.refresh(vecCiscoCasesPending);
				}
			}
			break;
		case R.id.btn_ciscopending:
			setFilterButtonStateCustomerPending(false);
			btnClicked = CISCO_PENDING_CLICKED;
			// Checks run in this order: nothing loaded yet starts a reload; no cases at all gives
			// the combined message; an empty selected list gives a message with the other list's
			// count; otherwise the list is shown.
			if (!caseLoaded) loadOpenCases();
			else if (casesEmpty) showLackOfCustomerOrCiscoPending();
			else if (vecCiscoCasesPending.isEmpty()) showCurrentLackOfCiscoPending(vecCustomerCasesPending.size());
			else {
				lvCommonList.setVisibility(View.VISIBLE);
				Collections.sort(vecCiscoCasesPending, new SeverityComparator());
				adapter.refresh(vecCiscoCasesPending);
			}
			break;
		case R.id.btn_customerpending:
			setFilterButtonStateCustomerPending(true);
			btnClicked = CUSTOMER_PENDING_CLICKED;
			if (!caseLoaded) loadOpenCases();
			else if (casesEmpty) showLackOfCustomerOrCiscoPending();
			else if (vecCustomerCasesPending.isEmpty()) showCurrentLackOfCustomerPending(vecCiscoCasesPending.size());
			else {
				lvCommonList.setVisibility(View.VISIBLE);
				Collections.sort(vecCustomerCasesPending, new SeverityComparator());
				adapter.refresh(vecCustomerCasesPending);
			}			
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// index is the row's position in the sorted list on screen. fromActivity tells CaseDetails
		// which of the two vectors that index belongs to.
		Intent intent = new Intent(this, CaseDetails.class);
		if (btnClicked == CISCO_PENDING_CLICKED) intent.putExtra("fromActivity", CaseDetails.FromActivity.CISCO_CASES);
		else intent.putExtra("fromActivity", CaseDetails.FromActivity.CUSTOMER_CASES);
		intent.putExtra("DaoVectorIndex", index);
		intent.putExtra("casedetailfromwatchlist", false);
		// Request code 132 is the one onActivityResult checks before it reads the result.
		startActivityForResult(intent, 132);
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 132 && data != null) {
			boolean pushNotification = data.getBooleanExtra("pushNotification", false);
			// If the result carries no index, 0 is used. The empty check below stops get() being
			// called on an empty vector.
			int index = data.getIntExtra("DaoVectorIndex", 0);
			if (btnClicked == CISCO_PENDING_CLICKED) {
				if (vecCiscoCasesPending == null || vecCiscoCasesPending.size() == 0) {
					CTSLogger.logErrorMessage("Cases.onActivityResult - Cases array null or empty");
					return;
				}
				// Writes the flag onto the same object the list row displays, so
				// notifyDataSetChanged redraws that row with the new value.
				vecCiscoCasesPending.get(index).pushNotification = pushNotification;
			} else {
				if(vecCustomerCasesPending == null || vecCustomerCasesPending.size() == 0) {
					CTSLogger.logErrorMessage("Cases.onActivityResult - Cases array null or empty");
					return;
				}
				vecCustomerCasesPending.get(index).pushNotification = pushNotification;
			}
			
			adapter.notifyDataSetChanged();
		}
	}

	private void loadOpenCases() {
		if (allOpenCases)
			openCasesBL.loadAllOpenCases();
		else if (myAcceptedCases)
			openCasesBL.loadMyAcceptedCases();
		else openCasesBL.loadOpenCases();
	}

	private void loadTypeface() {
		btnCustomerPending.setTypeface(Tools.getCustomTypeface(0));
		btnCiscoPending.setTypeface(Tools.getCustomTypeface(0));
	}
	
	@Override
	public void onBackPressed() {
		// Reports RESULT_OK to whichever screen started this one before closing.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
		updatedFooterText(new Date());
		// The buttons are enabled even when the "913" branch returns early. caseLoaded stays false
		// there, so a later filter click starts another load.
		enableButtons(true);
		
		// With the "913" error, no cases are parsed and only the message and the link are shown.
		if (CaseDataUACException.getErrorName().equals("913")) {
			caseDataUAC = true;
			tvMessagePrimary.setVisibility(View.VISIBLE);
			tvMessageSecondary.setVisibility(View.VISIBLE);
			tvMessageLink.setVisibility(View.VISIBLE);
			tvMessagePrimary.setText(R.string.case_data_uac_primary);
			tvMessageSecondary.setText(R.string.case_data_uac_secondary);
			tvMessageLink.setText(R.string.case_data_uac_open_art);			
			return;
		}
		
		caseLoaded = true;

		// Only response objects with reqForAPI 70 are handled; all others are skipped.
		for (final ObjectForAPICall objApiCall : objAPICalls) {
			if (objApiCall.reqForAPI == 70) {
				btnCustomerPending.setText(R.string.customer_pending);
				btnCiscoPending.setText(R.string.cisco_pending);

				CasesExtendedDataDao casesExtendedDataDao = (CasesExtendedDataDao) objApiCall.getResponseObject();
				// A missing DAO and a missing vector are both treated like an empty result: both
				// counts read 0 and the combined message is shown.
				Vector<CaseDetailDao> vecAllOpenCasesPending = (casesExtendedDataDao == null ? null : casesExtendedDataDao.vecSearchCases);
				if (vecAllOpenCasesPending == null) {
					CTSLogger.logErrorMessage("Cases afterParsingCompleted(): response is null");
					casesEmpty = true;
					btnCustomerPending.setText(getString(R.string.customer_pending) + " (0)");
					btnCiscoPending.setText(getString(R.string.cisco_pending) + " (0)");
					showLackOfCustomerOrCiscoPending();
					tvMessagePrimary.setVisibility(View.VISIBLE);
					return;
				}					

				casesEmpty = vecAllOpenCasesPending.size() < 1;
				if (!casesEmpty) {
					// When moreFlag is set and the dialog has not been shown yet, the cases are
					// displayed only after the user chooses to view them. The other choice opens
					// SearchCases and finishes this screen. If this screen is not on top of the
					// stack, neither the dialog nor the cases are shown.
					if (casesExtendedDataDao.moreFlag && !moreDialogShown) {
						if (isContextOntopOfStack(this)) {
							moreDialogShown = true;
							final CustomDialog moreDialog = new CustomDialog(this);
							// A final copy lets the anonymous listener pass the vector to
							// displayCases.
							final Vector<CaseDetailDao> vector = vecAllOpenCasesPending;
							showMoreDataDialog(moreDialog, getString(R.string.search_error_300_plus_title), getString(R.string.search_error_300_plus_message), 
									getString(R.string.view_cases), getString(R.string.search), new View.OnClickListener() {	
								@Override
								public void onClick(View v) {
									moreDialog.dismiss();
									displayCases(vector);
								}
							}, new View.OnClickListener() {			
								@Override
								public void onClick(View v) {
									moreDialog.dismiss();
									startActivity(new Intent(Cases.this, SearchCases.class));
									overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
									finish();
								}
							});
						}
					} else {
						displayCases(vecAllOpenCasesPending);
					}
				} else {
					btnCustomerPending.setText(getString(R.string.customer_pending) + " (0)");
					btnCiscoPending.setText(getString(R.string.cisco_pending) + " (0)");
					showLackOfCustomerOrCiscoPending();
					tvMessagePrimary.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * This method will display the cases on the screen.
	 * 
	 * @param vecAllOpenCasesPending
	 */
	protected void displayCases(Vector<CaseDetailDao> vecAllOpenCasesPending) {
		// For example, 5 cases with 2 marked "Customer Pending" give customerCasesCount 2 and
		// ciscoCasesCount 5 - 2 = 3. The match is exact and case-sensitive, so every other status,
		// spelling included, lands in the second list.
		int customerCasesCount = 0, ciscoCasesCount = 0;
		CaseDetailDao localDao;
		// After onDestroy the static vectors are null, and then nothing is changed, including the
		// button counts.
		if(vecAllOpenCasesPending != null && vecCustomerCasesPending != null && vecCiscoCasesPending != null) {
			int totalPendingCases = vecAllOpenCasesPending.size();
			// Clearing first keeps a reload from adding the same cases twice.
			vecCustomerCasesPending.clear();
			vecCiscoCasesPending.clear();
			for (int index = 0; index < totalPendingCases; index++) {
				localDao = vecAllOpenCasesPending.get(index);

				if (localDao.openCaseStatus.contentEquals("Customer Pending")) {
					vecCustomerCasesPending.add(localDao);
					customerCasesCount++;
				} else vecCiscoCasesPending.add(localDao);
			}

			ciscoCasesCount = totalPendingCases - customerCasesCount;

			// The list named by btnClicked is shown, or its empty message with the other list's
			// count.
			if (btnClicked == CISCO_PENDING_CLICKED) {
				if (ciscoCasesCount == 0) showCurrentLackOfCiscoPending(customerCasesCount);
				else {
					Collections.sort(vecCiscoCasesPending, new SeverityComparator());
					adapter.refresh(vecCiscoCasesPending);
					lvCommonList.setVisibility(View.VISIBLE);
				}
			} else {
				if (customerCasesCount == 0) showCurrentLackOfCustomerPending(ciscoCasesCount);
				else {
					Collections.sort(vecCustomerCasesPending, new SeverityComparator());
					adapter.refresh(vecCustomerCasesPending);
					lvCommonList.setVisibility(View.VISIBLE);
				}
			}

			// Both buttons show their counts, for example "(2)" and "(3)", whichever list is
			// selected.
			btnCustomerPending.setText(getString(R.string.customer_pending) + " (" + Integer.toString(customerCasesCount) + ")");
			btnCiscoPending.setText(getString(R.string.cisco_pending) + " (" + Integer.toString(ciscoCasesCount) + ")");
		}
	}
	
	/**
	 * This method will show a message that there are currently no customer case items requiring action.
	 * 
	 * @param ciscoCasesCount
	 */
	private void showCurrentLackOfCustomerPending(int ciscoCasesCount) {
		lvCommonList.setVisibility(View.GONE);
		tvMessagePrimary.setVisibility(View.VISIBLE);
		tvMessagePrimary.setText(R.string.customer_has_no_cases_requiring_action);
		// getQuantityString picks the plural form from ciscoCasesCount and also passes the number
		// in as the format argument.
		tvMessageSecondary.setText(getResources().getQuantityString(R.plurals.cisco_pending_open_case_items, ciscoCasesCount, Integer.valueOf(ciscoCasesCount)));
		tvMessageSecondary.setVisibility(View.VISIBLE);
		tvMessageLink.setText(R.string.click_view);
		tvMessageLink.setVisibility(View.VISIBLE);
		Utils.drawInformationScreen(this, getWindowManager(), tvMessagePrimary, tvMessageSecondary, tvMessageLink, 0, true);
	}
	
	private void showLackOfCustomerOrCiscoPending() {
		// In the access-error state this shows the same message and link as afterParsingCompleted.
		// Otherwise it hides the secondary text and the link but leaves the primary text's
		// visibility to the caller.
		if (caseDataUAC) {
			tvMessagePrimary.setVisibility(View.VISIBLE);
			tvMessageSecondary.setVisibility(View.VISIBLE);
			tvMessageLink.setVisibility(View.VISIBLE);
			tvMessagePrimary.setText(R.string.case_data_uac_primary);
			tvMessageSecondary.setText(R.string.case_data_uac_secondary);
			tvMessageLink.setText(R.string.case_data_uac_open_art);
		} else {
			tvMessagePrimary.setText(R.string.no_customer_or_cisco_pending_cases);
			tvMessageSecondary.setVisibility(View.GONE);
			tvMessageLink.setVisibility(View.GONE);
			Utils.drawInformationScreen(this, getWindowManager(), tvMessagePrimary, tvMessageSecondary, tvMessageLink, 0, true);
		}
	}

	/**
	 * This method will show a message that there are currently no cisco case items requiring action.
	 * 
	 * @param customerCasesCount
	 */
	private void showCurrentLackOfCiscoPending(int customerCasesCount) {
		lvCommonList.setVisibility(View.GONE);
		tvMessagePrimary.setVisibility(View.VISIBLE);
		tvMessagePrimary.setText(R.string.cisco_has_no_cases_requiring_action);
		// Mirrors showCurrentLackOfCustomerPending, here using the customer-pending count in the
		// plural message.
		tvMessageSecondary.setText(getResources().getQuantityString(R.plurals.customer_pending_open_case_items, customerCasesCount, Integer.valueOf(customerCasesCount)));
		tvMessageSecondary.setVisibility(View.VISIBLE);
		tvMessageLink.setText(R.string.click_view);
		tvMessageLink.setVisibility(View.VISIBLE);
		Utils.drawInformationScreen(this, getWindowManager(), tvMessagePrimary, tvMessageSecondary, tvMessageLink, 0, true);		
	}
	
	private void loadLatestCases() {
		// The access-error flag and the static error name are reset, so the new response decides
		// the state again. caseLoaded is set before that response arrives.
		caseDataUAC = false;
		new CaseDataUACException().setErrorName("");
		caseLoaded = true;
		CasesBL latestCaseBL = new CasesBL(this);		
		// Reload the same kind of list this screen was opened for
		if (allOpenCases)
			latestCaseBL.loadAllOpenCases();
		else if (myAcceptedCases)
			latestCaseBL.loadMyAcceptedCases();
		else latestCaseBL.loadOpenCases();
	}
	
	@Override
	public void updateDataFromFooter() {
		// A footer refresh reloads the same kind of list this screen was opened with.
		super.updateDataFromFooter();
		loadLatestCases();
	}

	/**
	 * This method will set the state of a button in the scl screen.
	 * 
	 * @param customerpending
	 */
	private void setFilterButtonStateCustomerPending(boolean customerpending) {
		// The selected button gets the primary text color and the selected underline; the other
		// gets the severity_title color and the gray underline.
		Drawable underlineSelected = ContextCompat.getDrawable(this, R.drawable.edit_text_underline_shape_selected);
		Drawable underlinedGray = ContextCompat.getDrawable(this, R.drawable.edit_text_underline_gray);
		if (customerpending) {
			btnCustomerPending.setBackgroundResource(R.drawable.white_button_bg);
			btnCustomerPending.setTextColor(ContextCompat.getColor(this, R.color.atlantic_primary_background));
			btnCustomerPending.setCompoundDrawablesWithIntrinsicBounds(null, null, null, underlineSelected);			
			btnCiscoPending.setCompoundDrawablesWithIntrinsicBounds(null, null, null, underlinedGray);
			btnCiscoPending.setTextColor(ContextCompat.getColor(this, R.color.severity_title));
			btnCiscoPending.setBackgroundResource(R.drawable.white_button_bg);
		} else {
			btnCustomerPending.setBackgroundResource(R.drawable.white_button_bg);
			btnCustomerPending.setTextColor(ContextCompat.getColor(this, R.color.severity_title));
			btnCiscoPending.setTextColor(ContextCompat.getColor(this, R.color.atlantic_primary_background));
			btnCiscoPending.setCompoundDrawablesWithIntrinsicBounds(null, null, null, underlineSelected);
			btnCustomerPending.setCompoundDrawablesWithIntrinsicBounds(null, null, null, underlinedGray);
			btnCiscoPending.setBackgroundResource(R.drawable.white_button_bg);
		}
	}

	/**
	 * Enable or disable the buttons to filter the cases
	 *
	 * @param isEnabled
	 */
	private void enableButtons(boolean isEnabled) {
		btnCustomerPending.setEnabled(isEnabled);
		btnCiscoPending.setEnabled(isEnabled);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu != null) {
			// Hides the settings item, so the menu resource is expected to contain menuSettings.
			menu.findItem(R.id.menuSettings).setVisible(false);
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CTSLogger.logInfoMessage("Destroyed Cases Activity");
		// Clearing the static vectors makes both getters return null from now on. displayCases and
		// onActivityResult check for null before using them.
		vecCiscoCasesPending = null;
		vecCustomerCasesPending = null;
	}

	/**
	 * Returns the live vector, not a copy, so later clear, sort or refill calls change what a
	 * caller holds.
	 */
	public static Vector<CaseDetailDao> getCaseDetailCiscoCasesVector() {
		return vecCiscoCasesPending;
	}

	public static Vector<CaseDetailDao> getCaseDetailCustomerCasesVector() {
		return vecCustomerCasesPending;
	}

	/**
	 * This class compares cases for sorting them by severity.
	 *
	 */
	static class SeverityComparator implements Comparator<CaseDetailDao> {
		@Override
		public int compare(CaseDetailDao openCaseDao1, CaseDetailDao openCaseDao2) {
			int openCase1 = openCaseDao1.severityLevel;
			int openCase2 = openCaseDao2.severityLevel;
			// Sorts by ascending severityLevel, for example 1 before 3. Collections.sort is
			// stable, so equal levels keep their response order.
			return (openCase1 > openCase2 ? +1 : (openCase1 < openCase2 ? -1 : 0));
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The information screen is redrawn for the new configuration only while the message is
		// visible.
		if (tvMessagePrimary.getVisibility() == View.VISIBLE)
			Utils.drawInformationScreen(this, getWindowManager(), tvMessagePrimary, tvMessageSecondary, tvMessageLink, 0, true);
	}
}
