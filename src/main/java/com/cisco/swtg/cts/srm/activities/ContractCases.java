/*
 * Shows the cases of one contract in a list. initialize() either converts the ContractDao records
 * cached in ContractStaticModel.cases or asks ContractBL for them. The reply comes back in
 * afterParsingCompleted() under request 119. Both paths go through showCases(), which keeps the
 * matching records, copies them into CaseDetailDao entries in the static vector and switches
 * between the list and the empty message. A tap opens CaseDetails with the row index, and an OK
 * result writes the returned push-notification flag back into that same entry.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.business.ContractBL;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.dataobjects.ContractDao;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;
import com.cisco.swtg.cts.srm.dataobjects.ContractStaticModel;
import com.cisco.swtg_android.R;

import java.util.Date;
import java.util.Vector;

/**
 * Lists the cases of one contract ("contractNumber", shown under "title"). The cases come from
 * ContractStaticModel.cases, set by the cases-by-contract screen; without them, with
 * "retrieveContracts", or on refresh, they are fetched through ContractBL.getContractCases() and
 * those of the contract are kept.
 */
public class ContractCases extends CaseListBase {

	/**
	 * Static, so CaseDetails can page through it via getCaseDetailVector(). Replaced on every
	 * initialize() and set to null in onDestroy().
	 */
	private static Vector<CaseDetailDao> vecContractCases;
	private WeakReferencedBaseAdapter<CaseDetailDao> adapter;
	private String contractNumber;
	private ListView casesListView;
	private TextView noCasesView;

	@Override
	public void initialize() {
		super.initialize();
		// showCases() clears and refills this vector, so it has to exist before either branch at
		// the end of this method runs.
		vecContractCases = new Vector<CaseDetailDao>();
		setHeaderText(getIntent().getStringExtra("title"));
		contractNumber = getIntent().getStringExtra("contractNumber");

		LinearLayout casesLayout = (LinearLayout) inflater.inflate(R.layout.contract_cases, null);
		getContentView().addView(casesLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		casesListView = (ListView) casesLayout.findViewById(R.id.lv_contract_cases);
		noCasesView = (TextView) casesLayout.findViewById(R.id.tv_contract_cases_none);
		noCasesView.setTypeface(Tools.getCustomTypeface(0));

		adapter = new WeakReferencedBaseAdapter<CaseDetailDao>(this, null);
		casesListView.setAdapter(adapter);
		casesListView.setVerticalScrollBarEnabled(false);
		casesListView.setCacheColorHint(Color.TRANSPARENT);
		// The divider height is cast to int, so a fractional density such as 1.5 gives a 1-pixel
		// divider and a density of 2.0 gives 2 pixels.
		casesListView.setDividerHeight((int) FrameworkConstants.deviceDensity);
		casesListView.setOnItemClickListener(new DefaultListItemClickListener(this));

		// A cached vector that exists but is empty still leads to a fetch, as does
		// retrieveContracts set to true. Passing false for noSubscriptions means an empty result
		// shows the no-open-cases text.
		if (ContractStaticModel.cases != null && !ContractStaticModel.cases.isEmpty()
				&& !getIntent().getBooleanExtra("retrieveContracts", false)) {
			showCases(ContractStaticModel.cases, false);
			// The footer time is set to now even though the data came from the cached model.
			updatedFooterText(new Date());
		} else {
			new ContractBL(this).getContractCases();
		}
	}

	@Override
	public void updateDataFromFooter() {
		super.updateDataFromFooter();
		// A refresh always fetches again and never uses ContractStaticModel.cases.
		new ContractBL(this).getContractCases();
	}

	/**
	 * Shows the cases of this contract (all of them when no contract number was given), or the
	 * message that there are none.
	 */
	private void showCases(Vector<ContractDao> contractCases, boolean noSubscriptions) {
		// The vector is cleared before it is refilled, so a second response replaces the earlier
		// entries instead of adding duplicates after them.
		vecContractCases.clear();
		for (ContractDao c : contractCases) {
			// Example: with contractNumber "123", a case on contract "456" is skipped, and so is a
			// case with a null contractNumber, because "123".equals(null) is false.
			if (contractNumber != null && !contractNumber.equals(c.contractNumber))
				continue;
			CaseDetailDao cdd = new CaseDetailDao();
			cdd.requestNumber = c.requestNumber;
			cdd.severityLevel = c.severity;
			cdd.caseOwner = c.owner;
			cdd.daysOpen = c.daysOpen;
			cdd.caseTitle = c.title;
			cdd.openCaseStatus = c.status;
			cdd.createDate = c.createDate;
			cdd.updateDateTime = c.modificationDate;
			cdd.companyName = c.customerName;
			cdd.contractNumber = c.contractNumber;
			vecContractCases.add(cdd);
		}
		// The adapter receives the same static vector that CaseDetails reads, so a row position
		// and a vector index always name the same case.
		adapter.refresh(vecContractCases);
		boolean empty = vecContractCases.isEmpty();
		casesListView.setVisibility(empty ? View.GONE : View.VISIBLE);
		noCasesView.setVisibility(empty ? View.VISIBLE : View.GONE);
		// The text is set even while the view is hidden. The subscriptions message is chosen only
		// when the caller passes true.
		noCasesView.setText(noSubscriptions ? R.string.ht_account_notifications_no_selected_contracts_message
				: R.string.no_open_cases);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
		for (ObjectForAPICall objApiCall : objAPICalls) {
			// Response to ContractBL.getContractCases(): the cases of all subscribed contracts;
			// the object tells whether there are no subscriptions at all.
			if (objApiCall.reqForAPI == 119) {
				Vector<ContractDao> contractCases = (Vector<ContractDao>) objApiCall.getResponseVector();
				Object noSubscriptions = objApiCall.getResponseObject();
				// A null vector is treated as an empty one, so the loop in showCases() still runs
				// and the empty message appears.
				if (contractCases == null) {
					CTSLogger.logErrorMessage("ContractCases afterParsingCompleted() - no cases returned");
					contractCases = new Vector<ContractDao>();
				}
				// Example: an empty vector with Boolean.TRUE shows the subscriptions message. A
				// non-empty vector with Boolean.TRUE shows the list. A null or non-Boolean object
				// shows the no-open-cases text.
				showCases(contractCases, contractCases.isEmpty() && Boolean.TRUE.equals(noSubscriptions));
				updatedFooterText(new Date());
			}
		}
	}

	/**
	 * Request code 132 is the code that onActivityResult() checks.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is the index into the shared vector.
		callActivityForResult(this, CaseDetails.class, 132, "fromActivity", CaseDetails.FromActivity.CONTRACT_CASES,
				"DaoVectorIndex", position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data change nothing.
		if (requestCode == 132 && resultCode == RESULT_OK && data != null) {
			// A missing extra reads as index 0. The size check below means an index into a list
			// that has since shrunk is ignored.
			int index = data.getIntExtra("DaoVectorIndex", 0);
			if (vecContractCases != null && index < vecContractCases.size()) {
				vecContractCases.get(index).pushNotification = data.getBooleanExtra("pushNotification", false);
				// The adapter is notified so that the row is redrawn with the new flag.
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu != null) {
			// Settings is hidden on this screen, and returning true lets the menu be shown.
			menu.findItem(R.id.menuSettings).setVisible(false);
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CTSLogger.logInfoMessage("Destroyed ContractCases Activity");
		// From here on, getCaseDetailVector() returns null until another initialize() runs.
		vecContractCases = null;
	}

	/**
	 * Returns null before the first initialize() and after onDestroy().
	 */
	public static Vector<CaseDetailDao> getCaseDetailVector() {
		return vecContractCases;
	}
}
