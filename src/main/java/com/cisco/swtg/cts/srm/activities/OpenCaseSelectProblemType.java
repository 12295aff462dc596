/*
 * Lists problem types and moves on to problem selection as soon as one is tapped. initialize
 * attaches an adapter to the problem type vector OpenCaseDao already holds, hides the Next row and
 * asks ProblemTypeBL to load the types; afterParsingCompleted stores the parsed vector in
 * OpenCaseDao and refreshes the list. Each row from getView carries its type code as a tag and
 * sends taps to onClick, which stores the code, clears the earlier problem choice when the type
 * changed, and opens OpenCaseSelectProblem. Back opens OpenCaseSelectProduct.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.srm.business.ProblemTypeBL;
import com.cisco.swtg.cts.srm.dataobjects.OpenCaseDao;
import com.cisco.swtg.cts.srm.dataobjects.ProblemTypeDao;
import com.cisco.swtg_android.R;

public class OpenCaseSelectProblemType extends SRMBase
{
	private LinearLayout llopenCaseSelectProblemType;	
	private ListView lv_problem_type_list;
	private LinearLayout ll_next_button;
	private WeakReferencedBaseAdapter<ProblemTypeDao> adapter;

	@Override
	public void initialize()
	{
		super.initialize();
		if(OpenCaseDao.edit)
		{
			setHeaderText(this.getResources().getString(R.string.edit_problem_type));
		
		}
		else
		{
			setHeaderText(this.getResources().getString(R.string.select_problem_type));
		}
		llopenCaseSelectProblemType = (LinearLayout) inflater.inflate(R.layout.open_case_select_problem_type, null);
		getContentView().addView(llopenCaseSelectProblemType, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		lv_problem_type_list = (ListView) llopenCaseSelectProblemType.findViewById(R.id.lv_problem_type_list);
		ll_next_button = (LinearLayout) llopenCaseSelectProblemType.findViewById(R.id.ll_next_button);
		// No Next button is needed because tapping a row navigates immediately.
		ll_next_button.setVisibility(View.GONE);
		// Until the load below completes, the list shows whatever vector OpenCaseDao already
		// holds, possibly from an earlier visit.
		adapter = new WeakReferencedBaseAdapter<ProblemTypeDao>(this, OpenCaseDao.getProblemTypesVector());		
		lv_problem_type_list.setAdapter(adapter);
		
		ProblemTypeBL openCaseProblemTypeBL = new ProblemTypeBL(this);
		// The parsed response is handled in afterParsingCompleted, which replaces the list
		// contents.
		openCaseProblemTypeBL.loadOpenCaseProblemTypes();
		
	}

	@Override
	public void initializeIcons()
	{
		setSearchIconVisible(false);
		setRefreshEnabled(false);
	}
	
	
	@Override
	public View getView(Object object, int position, View convertView, ViewGroup parent)
	{
		ProblemTypeDao obj = (ProblemTypeDao) object;
		LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.open_case_product_cell, null);
		TextView tv_problem_type  = (TextView) cell.findViewById(R.id.tv_product_list_item);
		tv_problem_type.setTypeface(Tools.getCustomTypeface(Typeface.NORMAL));
		ImageView tick = (ImageView) cell.findViewById(R.id.iv_tick);
		
		tv_problem_type.setText(obj.problemType);
		tv_problem_type.setTag(obj.problemTypeCode);
		// This list marks no selection, so the tick is removed from layout altogether rather than
		// only hidden.
		tick.setVisibility(View.GONE);
		// Clicks are taken on the whole cell, not through a list item listener, so onClick
		// receives the cell and finds its text view inside it.
		cell.setOnClickListener(new DefaultClickListener(this));

		return cell;
	}

	@Override
	public void onClick(View v)
	{
		TextView tv_product_type = (TextView) v.findViewById(R.id.tv_product_list_item);
		// The stored value is the tag set in getView, that is the problem type code of the tapped
		// row.
		OpenCaseDao.setSelectedProblemTypeID((String) tv_product_type.getTag());
		// The check runs after the new ID is stored; on a change the old problem ID is cleared so
		// OpenCaseSelectProblem neither scrolls to nor ticks a problem of another type.
		if(OpenCaseDao.hasDifferentProblemTypeBeenSelected())
		{
			OpenCaseDao.clearSelectedProblemID();
		}
		continueToNextActivity(OpenCaseSelectProblem.class, true);
	}

	private void updateValues()
	{
	}


	/**********************************************
	 * Method for back key
	 * 
	 **********************************************/
	@Override
	public void onBackPressed()
	{
		continueToNextActivity(OpenCaseSelectProduct.class, false);
	}
	
	/**********************************************
	 * Method for displaying the problem type list
	 * once the API response has been parsed
	 **********************************************/
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objectForAPICalls)
	{
		// Only results with request code 92 are used and any others in the array are skipped; the
		// parsed vector replaces OpenCaseDao's problem types before the adapter is refreshed from
		// it.
		for (ObjectForAPICall objApiCall : objectForAPICalls) 
		{
			if(objApiCall.reqForAPI == 92)
			{
				OpenCaseDao.setProblemTypesVector(objApiCall.parser.getVector());
				adapter.refresh(OpenCaseDao.getProblemTypesVector());
			}
		}
	}
	
	@Override
	public void continueToHomeScreen(String dataUri, String uriScheme)
	{
		cancelNewCaseDialog(this, Tools.getHomeScreenClass(this));		
	}
	
	
	/**********************************************
	 * Method for continue to another activity
	 * 
	 **********************************************/
	void continueToNextActivity(Class<?> nextActivity, boolean slide_right_to_left)
	{
		// updateValues is empty here because onClick already stored the choice; as this screen is
		// finished, reaching it again builds it anew and requests the types again.
		updateValues();
		Intent intent = new Intent(this, nextActivity);
		startActivity(intent);
		if(slide_right_to_left)
		{
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}
		else
		{
			overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
		}
		finish();
	}
	
	/**********************************************
	 * Methods for creating Options menu
	 * 
	 **********************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_open_case, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	
	/**********************************************
	 * Methods for handling Options menu
	 * 
	 **********************************************/
	@Override
	public boolean onOptionsItemSelected(MenuItem itemSelected)
	{
		// A null item returns false; the cancel item shows the dialog aimed at SupportCasesList,
		// and every item then goes to the superclass, whose result is returned.
		boolean flag = false;
		if (itemSelected != null) 
		{
			int itemId = itemSelected.getItemId();
			switch (itemId) 
			{
				case R.id.menuCancelNewCase:
					cancelNewCaseDialog(this, SupportCasesList.class);
					break;

				default:
					break;
			}
			flag = super.onOptionsItemSelected(itemSelected);
		}
		return flag;
	}
	
	/**********************************************
	 * Methods for options menu preperation
	 * 
	 **********************************************/
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Hides settings from the shared open-case menu; true, which lets it show, is returned
		// only for a non-null menu.
		boolean menuPrepared = false;
		if (menu != null)
		{
			menu.findItem(R.id.menuSettings).setVisible(false);
	
			menuPrepared = true;
		}
		return menuPrepared;
	}
	
}
