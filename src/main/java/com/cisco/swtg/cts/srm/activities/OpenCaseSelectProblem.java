/*
 * Shows the problems for the chosen problem type as a single-choice list and stores the pick in
 * OpenCaseDao. initialize attaches a WeakReferencedBaseAdapter over OpenCaseDao's problem vector,
 * scrolls to any earlier pick and starts Next disabled when no problem name is stored. getView
 * builds each row from a ProblemDao and ticks the selected one; onItemClick records the tapped
 * row's code, refreshes the list and enables Next. Next opens OpenCaseDescription and Back opens
 * OpenCaseSelectProblemType, both through continueToNextActivity, which finishes this screen.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.srm.dataobjects.OpenCaseDao;
import com.cisco.swtg.cts.srm.dataobjects.ProblemDao;
import com.cisco.swtg_android.R;

public class OpenCaseSelectProblem extends SRMBase
{
	private LinearLayout llopenCaseSelectProblem;	
	private Button nextButton;
	private ListView lv_problem_list;
	private WeakReferencedBaseAdapter<ProblemDao> adapter;

	@Override
	public void initialize()
	{
		super.initialize();
		if(OpenCaseDao.edit)
		{
			setHeaderText(this.getResources().getString(R.string.edit_problem));
		
		}
		else
		{
			setHeaderText(this.getResources().getString(R.string.select_problem));
		}
		
		llopenCaseSelectProblem = (LinearLayout) inflater.inflate(R.layout.open_case_select_problem, null);
		getContentView().addView(llopenCaseSelectProblem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		nextButton = (Button) llopenCaseSelectProblem.findViewById(R.id.next_button);
		nextButton.setTypeface(Tools.getCustomTypeface(Typeface.NORMAL));
		lv_problem_list = (ListView) llopenCaseSelectProblem.findViewById(R.id.lv_problem_list);
		
		// In edit mode the button is relabelled Done, yet it still opens OpenCaseDescription like
		// in the normal flow.
		if(OpenCaseDao.edit)
		{
			nextButton.setText(this.getResources().getString(R.string.Done));
		}
		
		// Next starts disabled when OpenCaseDao holds no selected problem name; onItemClick
		// enables it after any tap.
		if(OpenCaseDao.getSelectedProblemName() == null)
		{
			nextButton.setEnabled(false);
		}
		
		adapter = new WeakReferencedBaseAdapter<ProblemDao>(this, OpenCaseDao.getProblemVector());
		lv_problem_list.setAdapter(adapter);
		lv_problem_list.setOnItemClickListener(new DefaultListItemClickListener(this));
		// With a problem ID already stored, the list scrolls to its row, whose index
		// OpenCaseDao.getProblemIndexFromID supplies.
		if(OpenCaseDao.getSelectedProblemID() != null)
		{
			lv_problem_list.setSelection((OpenCaseDao.getProblemIndexFromID(OpenCaseDao.getSelectedProblemID())));
		}
		adapter.refresh(OpenCaseDao.getProblemVector());
		nextButton.setOnClickListener(new DefaultClickListener(this));
	}

	@Override
	public void onClick(View v)
	{
		// Only the Next button has this handler in this class, so any click here means moving on.
		continueToNextActivity(OpenCaseDescription.class, true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View currentView, int position, long id)
	{
		// The text view's tag holds the problem code set in getView, so the code, not the shown
		// description, becomes the selected ID.
		TextView selectedProblem = (TextView) currentView.findViewById(R.id.tv_product_list_item);
		OpenCaseDao.setSelectedProblemTypeID(OpenCaseDao.getSelectedProblemTypeID());
		OpenCaseDao.setSelectedProblemID((String) selectedProblem.getTag());
		// Refreshing rebuilds the rows with the new stored ID, so the tick moves to the tapped
		// row.
		adapter.refresh(OpenCaseDao.getProblemVector());
		nextButton.setEnabled(true);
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
		ProblemDao obj = (ProblemDao) object;
		// A new cell is inflated on every call from the product cell layout, the same one
		// OpenCaseSelectProblemType uses.
		LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.open_case_product_cell, null);
		TextView tv_problem_type  = (TextView) cell.findViewById(R.id.tv_product_list_item);
		tv_problem_type.setTypeface(Tools.getCustomTypeface(Typeface.NORMAL));
		ImageView tick = (ImageView) cell.findViewById(R.id.iv_tick);
		tv_problem_type.setText(obj.problemDescription);
		// The tag carries the code that onItemClick reads back as the selected problem ID.
		tv_problem_type.setTag(obj.problemCode);

		// Ticked only when the problem type is unchanged and the stored ID equals this row's code:
		// with code C stored, only the row tagged C shows a tick, and after a type change none
		// does.
		if(!OpenCaseDao.hasDifferentProblemTypeBeenSelected() && OpenCaseDao.getSelectedProblemID() != null && OpenCaseDao.getSelectedProblemID().equals(obj.problemCode))
		{
			tick.setVisibility(View.VISIBLE);
		}
		else
		{
			tick.setVisibility(View.INVISIBLE);
		}
		return cell;
	}

	/**********************************************
	 * Method for back key
	 * 
	 **********************************************/
	@Override
	public void onBackPressed()
	{
		// The stored problem ID is kept, so coming back with the same problem type shows the
		// earlier pick again.
		continueToNextActivity(OpenCaseSelectProblemType.class, false);
	}
	

	@Override
	public void continueToHomeScreen(String dataUri, String uriScheme)
	{
		cancelNewCaseDialog(this, Tools.getHomeScreenClass(this));		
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

	private void updateValues()
	{
	}


	/**********************************************
	 * Method for continue to another activity
	 * 
	 **********************************************/
	void continueToNextActivity(Class<?> nextActivity, boolean slide_right_to_left)
	{
		// updateValues is empty in this class; onItemClick has already written the selection to
		// OpenCaseDao.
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
		// Hides the settings entry without calling the superclass; returns true only for a
		// non-null menu.
		boolean menuPrepared = false;
		if (menu != null)
		{
			menu.findItem(R.id.menuSettings).setVisible(false);
			menuPrepared = true;
		}
		return menuPrepared;
	}
	
}
