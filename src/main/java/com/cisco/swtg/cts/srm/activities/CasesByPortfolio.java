/*
 * Shows a list of portfolios with the number of open cases in each. Portfolios that have no cases
 * are grouped after a section header. While no adapter exists, onResume asks PortfolioBL for the
 * data. The reply arrives in afterParsingCompleted as request 117 and is stored in the static
 * PortfolioStaticModel, and only then is the list adapter built. Tapping a row puts that
 * portfolio's cases into PortfolioStaticModel.cases and opens PortfolioCases. When no portfolios
 * come back, an information screen with a link to HTSelectPortfolios replaces the list, and
 * returning from that screen asks NotificationBL for the subscribed portfolios.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.cisco.swtg.cts.activities.HTSelectPortfolios;
import com.cisco.swtg.cts.business.NotificationBL;
import com.cisco.swtg.cts.business.PortfolioBL;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.dataobjects.PortfolioDao;
import com.cisco.swtg.cts.srm.dataobjects.PortfolioStaticModel;
import com.cisco.swtg_android.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * Shows the portfolios with their open case counts
 */
public class CasesByPortfolio extends SRMBase 
{

    /**
     * Stays null until a request-117 reply with a non-empty map arrives, and onResume treats null
     * as nothing loaded yet.
     */
    private PortfolioCasesAdapter adapter = null;
	LinearLayout casesByPortfolioLayout;
	private ListView casesByPortfolioList;
	
	/**
	 * Holds the information message and the select link, shown in place of the list when no
	 * portfolios come back.
	 */
	private LinearLayout noCompaniesSelected;
	private TextView tvMessagePrimary;
	private TextView tvMessageSecondary;
	/**
	 * Used only after returning from the portfolio selection screen, to request the subscribed
	 * portfolios again.
	 */
	private NotificationBL htBL;
	private TextView linkToSelectCompanies;
	private LinearLayout blankPageLayout;
    
    @Override
    public void initialize()
    {
        super.initialize();
        
        setHeaderText(getString(R.string.cases_by_portfolio));            
        
        casesByPortfolioLayout = (LinearLayout) inflater.inflate(R.layout.cases_by_portfolio, null);
		casesByPortfolioList = (ListView) casesByPortfolioLayout.findViewById(R.id.casesByPortfolioList);
		noCompaniesSelected=(LinearLayout) casesByPortfolioLayout.findViewById(R.id.ll_no_portfolios);
		tvMessagePrimary = (TextView)noCompaniesSelected.findViewById(R.id.tv_message_primary);
		tvMessageSecondary = (TextView)noCompaniesSelected.findViewById(R.id.tv_message_secondary);
		htBL=new NotificationBL(this);
		getContentView().addView(casesByPortfolioLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		linkToSelectCompanies =(TextView)casesByPortfolioLayout.findViewById(R.id.tv_add_contacts_link);
		// The onClick override below reacts only to this link's id.
		linkToSelectCompanies.setOnClickListener(new DefaultClickListener(this));
    }

    
    @Override
    public void onResume()
    {
        super.onResume();
        // Requests data only while no adapter has been built, so returning from PortfolioCases
        // keeps the list already shown. If the earlier reply was empty, every resume requests
        // again.
        if ( adapter == null )
        {
            PortfolioBL bl = new PortfolioBL (this);
            bl.getCasesByPortfolio();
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
		// The static portfolio data is shared with the case screen opened from here, and it is
		// dropped only when this list is left with back.
		super.onBackPressed();
		// Clear the static portfolio data.
	    PortfolioStaticModel.clear();
	}    
	
	@Override	
	public void onItemClick(AdapterView<?> parent,View view,int position,long id)
	{
		CTSLogger.logDebugMessage("CasesByPortfolio.onItemClick index=" + position);
		// The section header row has no portfolio behind it, so taps on it do nothing.
		if ( adapter.getViewType(position) == PortfolioCasesAdapter.ViewType.Title )
			return;
		
		// Get portfolio cases for this company
		PortfolioStaticModel.cases = adapter.getCases(position);

		// Get the company name, which becomes the activity title
		String portfolioNumber = adapter.getPortfolioNumber(position);
		// Fallback title used when the map holds no entries for the tapped portfolio number.
		String companyName = "not here";
		Map<String, Vector<PortfolioDao>> map = PortfolioStaticModel.portfolioCasesMap;
		Vector<PortfolioDao> vec = map.get(portfolioNumber);
		// Same map lookup that getCases made, so vec and PortfolioStaticModel.cases hold the same
		// entries here. The first entry supplies the customer name.
		if ( vec != null && vec.size() > 0 ) {
			PortfolioDao dao = vec.get(0);
			companyName = dao.customerName;
			// Matches getView, which shows 0 for such a portfolio, so the next screen gets null
			// instead of one placeholder entry.
			if ( PortfolioStaticModel.cases.size() == 1 && Tools.isValidString(vec.get(0).portfolio) == false ) {
				// A single entry without a valid portfolio means the portfolio has no cases
				PortfolioStaticModel.cases = null;
			}
		}
	
		// The company name is passed both as the title and as a separate extra.
		callActivity(this, PortfolioCases.class, "title", companyName, "companyName", companyName);
	}
	
	@Override	
	public void onClick(View v)
	{
		if (v.getId() == R.id.tv_add_contacts_link) 
		{
			// 138 is the request code that onActivityResult checks for below.
			Intent intent=new Intent(this, HTSelectPortfolios.class);
			intent.putExtra("message1", getString(R.string.cases_by_portfolio));
			startActivityForResult(intent, 138);
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
        }    
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Runs for any result code, including a cancelled selection: the message is hidden and
		// NotificationBL is asked for the subscribed portfolios.
		if (requestCode == 138) 
		{
			noCompaniesSelected.setVisibility(android.view.View.GONE);
			htBL.getHTAccountPortfolioSubscribed();
			
        }   
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) 
	{
		
		ObjectForAPICall objApiCall = null;

		// Every parsed call is checked, but only request 117 is handled and others are ignored.
		for(int count = 0; count < objAPICalls.length; count++)
		{
			objApiCall = objAPICalls[count];
			switch (objApiCall.reqForAPI) 
			{
				case 117: 
				{
					Object response = objApiCall.getResponseObject();
					boolean bShowMessage = true;
					if(response != null) 
					{
						// The reply maps each portfolio number to its case entries. The static
						// model stores it and supplies the map and the two portfolio number lists
						// the adapter takes.
						PortfolioStaticModel.setPortfolioNumber((Map<String, Vector<PortfolioDao>>)response);
						CTSLogger.logDebugMessage("SupportCasesList.afterParsingCompleted REQ_GET_CASES_BY_PORTFOLIO size=" + PortfolioStaticModel.size());
						
						// If there are no cases for the portfolios, then it is
						// not a problem.  We just show the list of portfolios.
						// It would be a problem if there are no portfolios defined.
						if ( PortfolioStaticModel.portfolioCasesMap.size() > 0 )
						{
							bShowMessage = false;
				    		adapter = new PortfolioCasesAdapter(this, PortfolioStaticModel.portfolioCasesMap, PortfolioStaticModel.noCasesPortfolio, PortfolioStaticModel.portfolioNumber);
							casesByPortfolioList.setAdapter(adapter);
				        	adapter.notifyDataSetChanged();
				        	casesByPortfolioList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
								
				        	casesByPortfolioList.setOnItemClickListener(new DefaultListItemClickListener(this));
						}
					}
					// Reached on a null response or an empty map. The list is hidden and the
					// information screen with the select link is drawn in its place.
					if ( bShowMessage ) {
						noCompaniesSelected.setVisibility(android.view.View.VISIBLE);
						casesByPortfolioList.setVisibility(android.view.View.GONE);

						Utils.drawInformationScreen(this, getWindowManager(), tvMessagePrimary, tvMessageSecondary, linkToSelectCompanies, -10, false);
					}
		    		else 
		    		{
		    			noCompaniesSelected.setVisibility(android.view.View.GONE);
		    			casesByPortfolioList.setVisibility(android.view.View.VISIBLE);
					}
					break;
				}
			}
		}

	}


	/**
	 * Lays out rows as portfolios with cases first, then, if any portfolio has none, a header row
	 * followed by those portfolios. With 3 portfolios with cases and 2 without, positions 0 to 2
	 * are the first group, 3 is the header and 4 to 5 the second group.
	 */
	private static class PortfolioCasesAdapter extends WeakReferencedBaseAdapter<PortfolioDao> 
	{

		private Map<String, Vector<PortfolioDao>> casesByPortfolioMap;
		private ArrayList<String> noCasesPortfolio;
		/**
		 * These sizes are taken once in the constructor and drive every position calculation
		 * below.
		 */
		private int noCasesPortfolioCount;
		private int portfolioCount;
		private int casesByPortfolioMapSize;
		private ArrayList<String> portfolioNumbers;

		public PortfolioCasesAdapter(Base context, Map<String, Vector<PortfolioDao>> data, ArrayList<String> portfolioListNoCases, ArrayList<String> portfolioListWithCases)
		{
			super(context, null);
			casesByPortfolioMap = data;
			noCasesPortfolio = portfolioListNoCases;
			portfolioNumbers = portfolioListWithCases;
			noCasesPortfolioCount = portfolioListNoCases == null ? 0 : portfolioListNoCases.size();
			portfolioCount = portfolioListWithCases == null ? 0 : portfolioListWithCases.size();
			casesByPortfolioMapSize = data != null ? data.size() : 0;
			CTSLogger.logDebugMessage("CasesByPortfolio.PortfolioCasesAdapter totlal size=" + casesByPortfolioMapSize + ", nocases=" + noCasesPortfolioCount + ", withcases=" + portfolioCount);
		}

		@Override
		public int getCount() 
		{
			// The extra row is the no-open-cases header. This count assumes the map has one key
			// per portfolio in both lists, so 3 + 2 keys give 6 rows.
			return (casesByPortfolioMap == null ? 0 : (noCasesPortfolioCount > 0? casesByPortfolioMapSize + 1: casesByPortfolioMapSize));
		}
		
		
		enum ViewType { Body, Title };
		ViewType getViewType(int position) 
		{
			// The header sits at 0 when no portfolio has cases, otherwise right after the last
			// portfolio with cases. When every portfolio has cases there is no header at all.
			return (portfolioCount <= 0 && noCasesPortfolioCount > 0 && position == 0)?
					ViewType.Title:
					(portfolioCount > 0 && noCasesPortfolioCount > 0 && position == portfolioCount)?
							ViewType.Title:
							ViewType.Body;
		}
		
		@Override
		public Object getItem(int position) 
		{
			// Rows are resolved through getPortfolioNumber, so the item is just its position.
			return position;
		}
		

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		public String getPortfolioNumber(int position) 
		{
			ViewType viewType = getViewType(position);
			if ( viewType == ViewType.Body )
			{
				if ( portfolioCount > 0 )
				{
					if ( position < portfolioCount ) 
					{
						return portfolioNumbers.get(position);
					}
					else if ( noCasesPortfolioCount > 0 ){
						// Skips the first group and the header: with 3 portfolios with cases,
						// position 4 becomes index 0 of the no-cases list. A result below zero is
						// raised to 0.
						position = position - portfolioCount - 1;
						if ( position < 0 )
							position = 0;

						return noCasesPortfolio.get(position);
					}
				}
				// Reached when no portfolio has cases, so the header is at 0 and position 1 maps
				// to index 0 of the no-cases list.
				if ( noCasesPortfolioCount > 0 ){
					return noCasesPortfolio.get(position - 1);
				}
			}
			CTSLogger.logDebugMessage("CasesByPortfolio.getCompanyName position=" + position);

			// Header rows and positions past a single group with no header yield the empty string.
			return "";
		}
		

		public Vector<PortfolioDao> getCases(int position) 
		{
			String  portfolioStr = getPortfolioNumber(position);
			// Uses the same position mapping as getPortfolioNumber, so the caller skips header
			// positions before calling this.
			return casesByPortfolioMap.get(portfolioStr);
		}
				
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View row = null;
			CasesByPortfolioViewHolder holder = null;
			ViewType viewType = getViewType(position);
			
			CTSLogger.logDebugMessage("CasesByPortfolio.getView position=" + position + ", VIEWTYPE=" + viewType);
			
			if ( viewType == ViewType.Title ) 
			{
				// Header rows are inflated on each call and carry no view holder tag.
				row = LayoutInflater.from(getContext()).inflate(R.layout.nav_section_header, null);
				TextView tvSectionHeader = (TextView) row.findViewById(R.id.tv_nav_section_header);
				tvSectionHeader.setText(getContext().getString(R.string.no_open_cases));
				tvSectionHeader.setTypeface(Tools.getCustomTypeface(5));
			}
			else {
				row = convertView;
				if (row == null)
				{
					row = LayoutInflater.from(getContext()).inflate(R.layout.cases_by_portfolio_cell, null);
				} 
				else
				{
					// A recycled header row has no holder in its tag, so holder stays null and a
					// body cell is inflated below.
					holder = (CasesByPortfolioViewHolder) row.getTag();
				}
				if (holder == null) 
				{
					row = LayoutInflater.from(getContext()).inflate(R.layout.cases_by_portfolio_cell, null);
					holder = new CasesByPortfolioViewHolder();
					holder.portfolioNumber = (TextView) row.findViewById(R.id.portfolioNumber);
					holder.portfolioCasesCount = (TextView) row.findViewById(R.id.portfolioCasesCount);
					holder.defaultCountColors = holder.portfolioCasesCount.getTextColors();
					holder.divider=(LinearLayout) row.findViewById(R.id.llp_cases_cell_divider);
					holder.customerName=(TextView) row.findViewById(R.id.portfolioCompanyName);
					row.setTag(holder);
				}
				ViewGroup.LayoutParams params = holder.divider.getLayoutParams();
				// Each divider is deviceDensity cast to int plus 1 pixel, and the last row's
				// divider is one pixel less. For example, density 2 gives 3 for each row and 2 for
				// the last.
				params.height=(int) (FrameworkConstants.deviceDensity)+1;
				if(noCasesPortfolioCount==0){
					if(position==(portfolioCount-1))
						params.height--;
				}else{
					// With a header row the last index is portfolioCount + noCasesPortfolioCount,
					// for example 3 + 2 = 5.
					if(position==(portfolioCount+noCasesPortfolioCount))
						params.height--;
				}
				holder.divider.setLayoutParams(params);

				// Set the portfolio name and portfolio cases count.
				int count = 0;
				String portfolioStr = getPortfolioNumber(position);
				String firstPortfolioStr = null;

				if ( portfolioStr != null )
				{
					CTSLogger.logDebugMessage("CasesByPortfolio.getView company=" + portfolioStr + ", view holder comp=" + holder.portfolioNumber);
					holder.portfolioNumber.setText(String.format(Locale.getDefault(), getContext().getString(R.string.ht_account_notifications_portfolio_id_text), portfolioStr));
					Vector<PortfolioDao> cases = casesByPortfolioMap.get(portfolioStr);
					count = (cases != null) ? cases.size(): 0;
					
					if ( cases != null && count > 0 )
					{
						PortfolioDao dao = cases.get(0);
						
						holder.customerName.setText(dao.customerName);
						// A first entry without a valid portfolio value marks a portfolio that has
						// no cases, though it still supplies the customer name.
						if(Tools.isValidString(dao.portfolio))
							firstPortfolioStr = dao.portfolio;
					}
				}
				else {
					CTSLogger.logDebugMessage("CasesByPortfolio.getView position=" + position);
				}

				// Such placeholder entries, and portfolios with no entries, show 0 in gray instead
				// of an entry count of 1.
				if ( count == 0 || firstPortfolioStr == null) 
				{
					holder.portfolioCasesCount.setTextColor(ContextCompat.getColor(getContext(), R.color.no_cases_gray));
					count = 0;
				}
				else
				{
					// Restores the colors saved from the layout, since a recycled row may still be
					// gray.
					holder.portfolioCasesCount.setTextColor(holder.defaultCountColors);
				}
					
				holder.portfolioCasesCount.setText("" + count);
			}
			return row;
		}

		/**
		 * Only the map is replaced and the sizes and lists from the constructor are kept, so the
		 * new map must keep the same set of portfolios.
		 */
		public void refresh(Map<String, Vector<PortfolioDao>> data) 
		{
			casesByPortfolioMap = data;
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		if ( menu != null ) 
		{
			// Hides the settings item on this screen. A null menu returns false, so no menu is
			// shown.
			MenuItem menuItem = menu.findItem(R.id.menuSettings);
			menuItem.setVisible(false);
			return true;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
		// Redraws the information screen for the new configuration, but only while it is showing.
		if ( noCompaniesSelected.getVisibility() == View.VISIBLE )
			Utils.drawInformationScreen(this, getWindowManager(), tvMessagePrimary, tvMessageSecondary, linkToSelectCompanies, -10, false);

	}
	
	/**
	 * Caches a body row's views in its tag so recycled rows skip the lookups.
	 */
	private static class CasesByPortfolioViewHolder {
		TextView portfolioNumber;
		TextView customerName;
		TextView portfolioCasesCount;
		/**
		 * Colors of the count view as inflated, used to undo the gray shown for zero counts.
		 */
		ColorStateList defaultCountColors;
		View divider;
	}
}
