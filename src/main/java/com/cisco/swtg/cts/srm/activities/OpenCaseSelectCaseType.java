/*
 * Lets the user pick one of two case severities and an extended-loss-of-service flag, keeping the
 * choices in OpenCaseDao's static fields. initialize builds the screen, restores the earlier
 * choices from OpenCaseDao and makes this activity the click handler for both severity tables, the
 * checkbox row and the Next button. onClick moves the tick through setSeverity, and every exit
 * through continueToNextActivity first runs updateValues, which writes the flag and the derived
 * case type back and clears the edit flag. Next opens OpenCaseSelectProductType; Back opens
 * OpenCaseSerialNumber.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.swtg.cts.srm.dataobjects.OpenCaseDao;
import com.cisco.swtg_android.R;

public class OpenCaseSelectCaseType extends SRMBase
{

	/**
	 * Local selector values for setSeverity, which also hands them to
	 * OpenCaseDao.setSelectedSeverity.
	 */
	private static final int SEVERITY_3 = 0;
	private static final int SEVERITY_4 = 1;
	private TableLayout severity_3, severity_4;
	private ImageView tick_sev_3, tick_sev_4;
	private CheckBox extendedLossOfService; 
	private LinearLayout ll_extended_loss_of_service;
	private Button nextButton;
	private LinearLayout llopenCaseType;


	@Override
	public void initialize()
	{
		super.initialize();
		llopenCaseType = (LinearLayout) inflater.inflate(R.layout.open_case_type, null);
		getContentView().addView(llopenCaseType, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		setTypefaceOnview(llopenCaseType, new int[]{R.id.tv_case_type_title}, 5);
		tick_sev_3  = (ImageView) findViewById(R.id.iv_tick_sev_3);
		tick_sev_4  = (ImageView) findViewById(R.id.iv_tick_sev_4);
		severity_3  = (TableLayout) findViewById(R.id.TableLayout01);
		severity_4  = (TableLayout) findViewById(R.id.TableLayout02);
		ll_extended_loss_of_service = (LinearLayout) findViewById(R.id.ll_extended_loss_of_service);
		extendedLossOfService = (CheckBox) findViewById(R.id.cb_extended_loss_service);
		// Restores the flag from OpenCaseDao; the checkbox is read back only by updateValues when
		// the screen is left.
		extendedLossOfService.setChecked(OpenCaseDao.extendedLossOfService);
		
		nextButton  = (Button) llopenCaseType.findViewById(R.id.bt_open_case_type_next);
		nextButton.setTypeface(Tools.getCustomTypeface(Typeface.NORMAL));
		setTypefaceOnview(llopenCaseType, new int[]{R.id.tv_extended_loss_service_hint}, 4);
		
		if(OpenCaseDao.edit)
		{
			setHeaderText(this.getResources().getString(R.string.edit_case_type));
		}
		else
		{
			setHeaderText(this.getResources().getString(R.string.select_case_type));
		}
		
		// A stored severity of 1 selects SEVERITY_4 and any other value selects SEVERITY_3;
		// setSeverity records the choice in OpenCaseDao at once, before any tap.
		if(OpenCaseDao.severity==1)
		{
			setSeverity(SEVERITY_4);
		}
		else
		{
			setSeverity(SEVERITY_3);
		}
		
		// All four views share this activity as their handler, so onClick must tell them apart by
		// view id.
		ll_extended_loss_of_service.setOnClickListener(new DefaultClickListener(this));
		nextButton.setOnClickListener(new DefaultClickListener(this));
		severity_3.setOnClickListener(new DefaultClickListener(this));
		severity_4.setOnClickListener(new DefaultClickListener(this));
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.TableLayout01)
		{
			setSeverity(SEVERITY_3);
		}
		else if(id == R.id.TableLayout02)
		{
			setSeverity(SEVERITY_4);
		}
		else if(id == R.id.bt_open_case_type_next)
		{
			continueToNextActivity(OpenCaseSelectProductType.class, true);
		}
		else if(id == R.id.ll_extended_loss_of_service)
		{
			// Tapping anywhere on the row toggles the checkbox, so the row and the box act as one
			// control.
			extendedLossOfService.setChecked(!extendedLossOfService.isChecked());
		}
	}
	
	/**
	 * Shows exactly one tick for SEVERITY_3 or SEVERITY_4; any other value leaves both ticks as
	 * they were but is still passed to setSelectedSeverity.
	 */
	private void setSeverity(int severity)
	{
		switch(severity)
		{
			case SEVERITY_3:
				tick_sev_3.setVisibility(View.VISIBLE);
				tick_sev_4.setVisibility(View.INVISIBLE);
				break;
			case SEVERITY_4:
				tick_sev_3.setVisibility(View.INVISIBLE);
				tick_sev_4.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		OpenCaseDao.setSelectedSeverity(severity);
	}


	@Override
	public void initializeIcons()
	{
		setSearchIconVisible(false);
		setRefreshEnabled(false);
	}
	


	/**
	 * Copies the screen state into OpenCaseDao before any navigation. Code and description both
	 * follow OpenCaseDao.severity: 1 gives "AMQ" with the severity-4 text, any other value gives
	 * "FMP" with the severity-3 text.
	 */
	private void updateValues()
	{
		OpenCaseDao.extendedLossOfService = extendedLossOfService.isChecked();
		OpenCaseDao.caseType = OpenCaseDao.severity == 1 ? "AMQ" : "FMP";
		OpenCaseDao.caseTypeDescription = OpenCaseDao.severity == 1 ? getString(R.string.case_type_severity_4) : getString(R.string.case_type_severity_3);
		OpenCaseDao.edit = false;
	}
	
	
	/**********************************************
	 * Method for back key
	 * 
	 **********************************************/
	@Override
	public void onBackPressed()
	{
		// Going back also passes through updateValues, so the choices are saved and edit is
		// cleared on this path too.
		continueToNextActivity(OpenCaseSerialNumber.class, false);
	}

	@Override
	public void continueToHomeScreen(String dataUri, String uriScheme)
	{
		// Both parameters are ignored; leaving for home goes through the cancel-new-case dialog,
		// targeting the class Tools returns.
		cancelNewCaseDialog(this, Tools.getHomeScreenClass(this));		
	}
	

	/**********************************************
	 * Method for continue to another activity
	 * 
	 **********************************************/
	void continueToNextActivity(Class<?> nextActivity, boolean slide_right_to_left)
	{
		// Runs before startActivity so the next screen reads the updated OpenCaseDao fields;
		// finish() then drops this screen, which is why Back is routed explicitly in
		// onBackPressed.
		updateValues();
		Intent intent = new Intent(this, nextActivity);
		startActivity(intent);
		// Forward moves use the slide_left/slide_right pair, backward moves
		// slide_right1/slide_left1.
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
		// A null item returns false; otherwise the cancel item first shows the dialog aimed at
		// SupportCasesList, and every item is then passed to the superclass, whose result is
		// returned.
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
		// Hides settings from the shared open-case menu without calling the superclass; true,
		// which lets the menu show, is returned only for a non-null menu.
		boolean menuPrepared = false;
		if (menu != null)
		{
			menu.findItem(R.id.menuSettings).setVisible(false);
			menuPrepared = true;
		}
		return menuPrepared;
	}
}
