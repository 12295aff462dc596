/*
 * Shows the user's contracts as a list with the number of open cases on each, and opens a
 * contract's cases when its row is tapped. The request made in onResume returns through
 * afterParsingCompleted, which puts the contract-to-cases map into the static ContractStaticModel
 * and builds the adapter. If nothing comes back, an information panel with a link for adding
 * contracts is shown instead. onItemClick passes the chosen cases on through ContractStaticModel
 * rather than through the intent, and onBackPressed clears that shared state.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.activities.HTAddContracts;
import com.cisco.swtg.cts.business.ContractBL;
import com.cisco.swtg.cts.business.NotificationBL;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.dataobjects.ContractDao;
import com.cisco.swtg.cts.srm.dataobjects.ContractStaticModel;
import com.cisco.swtg_android.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Layout and click handling for the contract list; the data arrives through the base class
 * callbacks.
 */
public class CasesByContract extends SRMBase
{
	private ListView casesByContractList;
	LinearLayout casesByContractLayout;
	private ContractCasesAdapter adapter = null;
	private TextView linkToAddContracts;
	private LinearLayout llnoContractsAdded;
	private TextView tvMessagePrimary;
	private TextView tvMessageSecondary;
	/**
	 * Used only after contracts have been added, to request the subscribed contracts again.
	 */
	private NotificationBL htBL;
	/**
	 * Initialise the components for the view
	 */
	@Override
	public void initialize()
	{
		super.initialize();
		setHeaderText(getString(R.string.cases_by_contract));
		// The inflated layout is added to the base content view below, so each of its views must
		// be looked up from this layout and not from the activity.
		casesByContractLayout = (LinearLayout)inflater.inflate(R.layout.cases_by_contract, null);
		casesByContractList = (ListView)casesByContractLayout.findViewById(R.id.casesByContractList);
		llnoContractsAdded = (LinearLayout) casesByContractLayout.findViewById(R.id.ll_no_contracts);
		tvMessagePrimary = (TextView) llnoContractsAdded.findViewById(R.id.tv_message_primary);
		tvMessageSecondary = (TextView)llnoContractsAdded.findViewById(R.id.tv_message_secondary);
		htBL = new NotificationBL(this);
		getContentView().addView(casesByContractLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		linkToAddContracts = (TextView)casesByContractLayout.findViewById(R.id.tv_add_contacts_link);
		linkToAddContracts.setOnClickListener(new DefaultClickListener(this));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// request the cases by contract only while no data has been loaded yet;
		// the result arrives in afterParsingCompleted
		if (this.adapter == null)
		{
			ContractBL contractBL = new ContractBL(this);
			contractBL.getCasesByContract();
		}
	}

	@Override
	public void initializeIcons()
	{
		super.initializeIcons();
		setRefreshEnabled(false);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Clears the static model after leaving, so later screens do not see these contracts.
		ContractStaticModel.clear();
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
	{
		CTSLogger.logDebugMessage("CasesByContract.onItemClick index=" + index);
		// The section header row has no contract behind it, so tapping it does nothing.
		if (adapter.getViewType(index) == ContractCasesAdapter.ViewType.Title)
		{
			return;
		}
		// put the list into relevant location
		ContractStaticModel.cases = adapter.getCases(index);
		String contractNumber = adapter.getContractNumber(index);
		Vector<ContractDao> listOfContracts =  ContractStaticModel.contractCasesMap.get(contractNumber);
		// The list of cases comes from the same map the adapter holds, so if it is non-null here,
		// ContractStaticModel.cases was also set from it.
		if (listOfContracts != null && listOfContracts.size() > 0)
		{
			String company = listOfContracts.get(0).customerName;
			// a single entry without a valid contract number is no real case, so no cases are passed on
			if (ContractStaticModel.cases.size() == 1
					&& !Tools.isValidString(listOfContracts.get(0).contractNumber))
			{
				ContractStaticModel.cases = null;
			}
		}
		// The contract number is sent both as the screen title and as the contract extra; the
		// cases themselves travel through ContractStaticModel.cases.
		callActivity(this, ContractCases.class, "title", contractNumber , "contractNumber", contractNumber);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.tv_add_contacts_link)
		{
			Intent addcontractIntent = new Intent(this, HTAddContracts.class);
			addcontractIntent.putExtra("message1", getString(R.string.cases_by_contract));
			// Request code 144 identifies this launch when the result comes back in
			// onActivityResult.
			startActivityForResult(addcontractIntent, 144);
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the add-contracts screen hides the empty-state panel and refreshes the
		// subscriptions, whatever the result code.
		if(requestCode == 144)
		{
			llnoContractsAdded.setVisibility(View.GONE);
			htBL.getHTAccountContractSubscribed();
		}
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls)
	{
		// Only request 120 is handled; results for other request codes pass through with no
		// effect.
		for (ObjectForAPICall objApiCall : objAPICalls)
		{
			switch (objApiCall.reqForAPI)
			{
				case 120: // cases by portfolio
					Object object = objApiCall.getResponseObject();
					boolean drawInfoScreen = true;
					if (object != null)
					{
						// Stores the whole response map in the static model, which then exposes
						// contractCasesMap, contractNumber (contracts with cases) and
						// noCasesContract for the adapter.
						ContractStaticModel.setContractNumber((Map<String, Vector<ContractDao>>)object);
						CTSLogger.logDebugMessage("SupportCasesList.afterParsingCompleted REQ_GET_CASES_BY_PORTFOLIO size=" + ContractStaticModel.size());
						// An empty map counts the same as a null response: the information panel
						// is shown.
						if (ContractStaticModel.contractCasesMap.size() != 0)	{
							drawInfoScreen = false;
							adapter = new ContractCasesAdapter(this, ContractStaticModel.contractCasesMap, ContractStaticModel.noCasesContract, ContractStaticModel.contractNumber);
							casesByContractList.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							casesByContractList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
							casesByContractList.setOnItemClickListener(new DefaultListItemClickListener(this));
						}
					}
					if(drawInfoScreen){
						llnoContractsAdded.setVisibility(View.VISIBLE);
						casesByContractList.setVisibility(View.GONE);
						// Lays out the empty-state messages and the add-contracts link using the
						// window metrics.
						Utils.drawInformationScreen(this, getWindowManager(), tvMessagePrimary, tvMessageSecondary, linkToAddContracts);
					}
					else{
						llnoContractsAdded.setVisibility(View.GONE);
						casesByContractList.setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	}
	/**
	 * Caches the views of one body row; defaultCountColors keeps the original count colours so a
	 * row reused after being greyed can be restored.
	 */
	private static class CasesByContractViewHolder
	{
		TextView contractCasesCount;
		TextView contractNumber;
		LinearLayout divider;
		TextView customerName;
		ColorStateList defaultCountColors;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu != null) {
			// Assumes the inflated menu contains menuSettings; it is hidden on this screen.
			menu.findItem(R.id.menuSettings).setVisible(false);
			return true;
		}
		return false;
	}

	/**
	 * Row order is: contracts with cases at positions 0 to contractCount-1, then one title row at
	 * contractCount (only when contracts without cases exist), then the contracts without cases.
	 * For example, with 3 contracts with cases and 2 without: rows 0 to 2 are contracts with
	 * cases, row 3 is the title, and rows 4 and 5 are the contracts without cases.
	 */
	private static class ContractCasesAdapter extends WeakReferencedBaseAdapter<ContractDao>
	{
		private int contractCount;
		private int noCasesContractCount;
		private ArrayList<String>  contractNumbers;
		private ArrayList<String>  noCasesContract;
		private Map<String, Vector<ContractDao>> casesByContractMap;
		private int casesByContractMapSize;

		enum ViewType{
			Body,
			Title
		}
		public ContractCasesAdapter(Base activity, Map<String, Vector<ContractDao>> data, ArrayList<String> contractListNoCases, ArrayList<String> contractListWithCases)
		{
			super(activity, null);
			casesByContractMap = data;
			noCasesContract = contractListNoCases;
			contractNumbers = contractListWithCases;
			// The counts are fixed at construction; null lists count as zero.
			noCasesContractCount = contractListNoCases == null ? 0 : contractListNoCases.size();
			contractCount = contractListWithCases == null ? 0 : contractListWithCases.size();
			casesByContractMapSize =  data != null ? data.size() : 0;
			CTSLogger.logDebugMessage("CasesByContract.ContractCasesAdapter totlal size=" + casesByContractMapSize + ", nocases=" + noCasesContractCount + ", withcases=" + contractCount);
		}

		@Override
		public int getCount()
		{
			// one extra row for the section title of the contracts without cases
			return casesByContractMap == null ? 0 : (noCasesContractCount > 0 ? casesByContractMapSize + 1 : casesByContractMapSize);
		}

		ViewType getViewType(int position){
			// With no contracts that have cases, the title takes row 0 and the contracts without
			// cases start at row 1.
			if (contractCount <= 0 && noCasesContractCount > 0 && position == 0) { // only contracts without cases
				return ViewType.Title;
			} else if (contractCount > 0 && noCasesContractCount > 0 && position == contractCount) { // contracts without cases follow those with cases
				return ViewType.Title;
			} else {
				return ViewType.Body;
			}
		}

		@Override
		public Object getItem(int position)
		{
			// Items are not looked up here; callers use getContractNumber or getCases with the
			// position.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public String getContractNumber(int position)
		{

			// 1. Case - There are only contracts with cases : position between 0 to contractCount.
			// 2. Case - There are only contracts without cases : position value 0 is the title of the contracts without cases
			// 3. Case - There are some contracts with cases and some without : the position value of contractCount is the title of the contracts without cases.
			// Based on which case we are in accordingly return the contract number
			ViewType viewType = getViewType(position);
			if (viewType == ViewType.Body)
			{
				if (contractCount > 0) {
					if (position < contractCount) {
						return contractNumbers.get(position);
					} else if(noCasesContractCount > 0) {
						// Skips the title row: with contractCount 3, row 4 gives index 0 and row 5
						// gives index 1.
						int newpos = position - contractCount - 1;
						if (newpos < 0) {
							newpos = 0;
						}
						return noCasesContract.get(newpos);
					}
				}
				if (noCasesContractCount > 0) {
					// Only contracts without cases exist, so row 1 maps to index 0.
					return noCasesContract.get(position - 1);
				}
			}
			CTSLogger.logDebugMessage("CasesByContract.getCompanyName position=" + position);
			// Title rows, and any position none of the branches above cover, return an empty
			// string rather than null.
			return "";
		}

		public Vector<ContractDao> getCases(int position)
		{
			String contractStr = getContractNumber(position);
			// Lookup by the contract number of the row; for a title row this is a lookup under the
			// empty string.
			return casesByContractMap.get(contractStr);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewType viewType = getViewType(position);
			CasesByContractViewHolder viewHolder = null;
			CTSLogger.logDebugMessage("CasesByContract.getView position=" + position + ", VIEWTYPE=" + viewType);
			if (viewType == ViewType.Title)
			{
				// Header rows are always inflated fresh and carry no tag, so a recycled header
				// view falls through to the new-holder branch below.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.nav_section_header, null);
				TextView tvSectionHeader = (TextView) convertView.findViewById(R.id.tv_nav_section_header);
				tvSectionHeader.setText(getContext().getString(R.string.no_open_cases));
				tvSectionHeader.setTypeface(Tools.getCustomTypeface(5));
			}
			else
			{
				if (convertView == null)
				{
					convertView = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.cases_by_contract_cell, null);
				}
				else
				{
					viewHolder = (CasesByContractViewHolder)convertView.getTag();
				}
				// A holder is missing both for a new view and for a reused header view, so a body
				// cell is inflated and its views are cached in a tag.
				if (viewHolder == null)
				{
					convertView = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.cases_by_contract_cell, null);
					viewHolder = new CasesByContractViewHolder();
					viewHolder.contractNumber = (TextView) convertView.findViewById(R.id.contractNumber);
					viewHolder.contractCasesCount = (TextView) convertView.findViewById(R.id.contractCasesCount);
					viewHolder.defaultCountColors = viewHolder.contractCasesCount.getTextColors();
					viewHolder.divider = (LinearLayout)convertView.findViewById(R.id.llp_cases_cell_divider);
					viewHolder.customerName = (TextView)convertView.findViewById(R.id.contractCompanyName);
					convertView.setTag(viewHolder);
				}
				ViewGroup.LayoutParams params =  viewHolder.divider.getLayoutParams();
				// divider height is the device density plus one pixel; the last row gets one pixel less
				params.height = (int)FrameworkConstants.deviceDensity + 1;
				if (noCasesContractCount == 0) { // no contracts without cases: last row is the last contract with cases
					if (position == contractCount - 1) {
						params.height -= 1;
					}
				} else { // contracts without cases present: last row comes after their title
					// The last row sits after the title: with 3 contracts with cases and 2
					// without, that is row 5.
					if (position == contractCount + noCasesContractCount) {
						params.height -= 1;
					}
				}
				viewHolder.divider.setLayoutParams(params);
				int casesCount = 0;
				String contractStr = getContractNumber(position);
				if(contractStr != null){
					CTSLogger.logDebugMessage("CasesByContract.getView company=" + contractStr + ", view holder comp=" + viewHolder.contractNumber);
					viewHolder.contractNumber.setText(contractStr);
					Vector<ContractDao> obj= casesByContractMap.get(contractStr);
					if (obj != null)
						casesCount = obj.size();
					if (obj != null && casesCount > 0) { // there is some case with or without contract
						ContractDao contractDao = obj.get(0);
						String customerName = String.format(Locale.getDefault(), getContext().getString(R.string.ht_account_notifications_company_name_text), contractDao.customerName);
						viewHolder.customerName.setText(customerName);

						// An entry without a valid contract number is treated as no case, so its
						// count is shown as 0 in grey, as onItemClick also does.
						if(!Tools.isValidString(contractDao.contractNumber)) {
							contractStr = null;
							casesCount = 0;
						}
					}
				}else
					CTSLogger.logDebugMessage("CasesByContract.getView position=" + position);
				// Rows with zero cases get the grey colour; other rows restore the saved default,
				// so a recycled row never keeps the grey.
				if(casesCount == 0 || contractStr == null){
					viewHolder.contractCasesCount.setTextColor(ContextCompat.getColor(getContext(), R.color.no_cases_gray));
					casesCount = 0;
				}
				else
				{
					viewHolder.contractCasesCount.setTextColor(viewHolder.defaultCountColors);
				}
				viewHolder.contractCasesCount.setText(casesCount+"");
			}
			return convertView;
		}

		/**
		 * Only the map is replaced; the row counts and contract lists keep the values given to the
		 * constructor.
		 */
		public void refresh(Map<String, Vector<ContractDao>> map) {
			casesByContractMap = map;
			this.notifyDataSetChanged();
		}
	}
	/**
	 * onConfiguartionChangedMessage : Changes for Orientation
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The information panel is laid out from the window metrics, so it is drawn again after a
		// rotation, but only while it is visible.
		if (llnoContractsAdded.getVisibility() == View.VISIBLE)
		{
			Utils.drawInformationScreen(this, getWindowManager(), tvMessagePrimary, tvMessageSecondary, linkToAddContracts);
		}
	}
}
