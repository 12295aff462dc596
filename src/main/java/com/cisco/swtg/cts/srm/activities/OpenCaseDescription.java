/*
 * Summarises the choices stored in the static fields of OpenCaseDao and collects the title and
 * description of the new case. The submit button is enabled only while both fields pass
 * Tools.isValidString. Tapping it copies the trimmed text into OpenCaseDao, checks
 * OpenCaseDao.isValid() and sends the case. The reply comes back as request 95 in
 * afterParsingCompleted(). Going back to a step, pressing Back and moving on to CaseOpened all go
 * through continueToNextActivity(), which saves the typed text before it leaves and finishes this
 * screen.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.srm.business.OpenCaseBL;
import com.cisco.swtg.cts.srm.dataobjects.OpenCaseDao;
import com.cisco.swtg.cts.srm.dataobjects.OpenNewCaseDao;
import com.cisco.swtg_android.R;

/**
 * Last step of the open-case flow: shows the choices made so far (each opens its step again in edit
 * mode), takes the case title and description into OpenCaseDao and submits the case through
 * OpenCaseBL. On success the new case number is stored in OpenCaseDao and CaseOpened follows.
 */
public class OpenCaseDescription extends SRMBase implements TextWatcher
{
	private TextView tvSerialNumber, tvCaseType, tvProduct, tvProblem;
	private EditText etCaseTitle, etCaseDescription;
	private Button submitButton;

	@Override
	public void initialize()
	{
		super.initialize();
		setHeaderText(getString(R.string.open_case_description_title));

		LinearLayout llOpenCaseDescription = (LinearLayout) inflater.inflate(R.layout.open_case_description, null);
		getContentView().addView(llOpenCaseDescription, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		tvSerialNumber = (TextView) llOpenCaseDescription.findViewById(R.id.tv_ocd_serial_number);
		tvCaseType = (TextView) llOpenCaseDescription.findViewById(R.id.tv_ocd_case_type);
		tvProduct = (TextView) llOpenCaseDescription.findViewById(R.id.tv_ocd_product);
		tvProblem = (TextView) llOpenCaseDescription.findViewById(R.id.tv_ocd_problem);
		etCaseTitle = (EditText) llOpenCaseDescription.findViewById(R.id.et_ocd_case_title);
		etCaseDescription = (EditText) llOpenCaseDescription.findViewById(R.id.et_ocd_case_description);
		submitButton = (Button) llOpenCaseDescription.findViewById(R.id.bt_ocd_submit);
		setTypefaceOnview(llOpenCaseDescription, new int[] { R.id.tv_ocd_serial_number, R.id.tv_ocd_case_type,
				R.id.tv_ocd_product, R.id.tv_ocd_problem, R.id.et_ocd_case_title, R.id.et_ocd_case_description,
				R.id.bt_ocd_submit }, 0);

		tvSerialNumber.setText(getString(R.string.open_case_description_serial_number) + " "
				+ OpenCaseDao.productSerialNumber);
		// When extended loss of service is set, its label is added on a second line below the case
		// type.
		String caseType = getString(R.string.open_case_description_case_type) + " " + OpenCaseDao.caseTypeDescription;
		if (OpenCaseDao.extendedLossOfService)
			caseType += "\n" + getString(R.string.open_case_description_extended_loss);
		tvCaseType.setText(caseType);
		// The product row shows the type and the name joined by " > ", and the problem row below
		// does the same.
		tvProduct.setText(getString(R.string.open_case_description_product) + " "
				+ OpenCaseDao.getSelectedProductTypeName() + " > " + OpenCaseDao.getSelectedProductName());
		tvProblem.setText(getString(R.string.open_case_description_problem) + " "
				+ OpenCaseDao.getSelectedProblemTypeName() + " > " + OpenCaseDao.getSelectedProblemName());

		// Coming back to this step keeps what was typed before.
		etCaseTitle.setText(OpenCaseDao.caseTitle);
		etCaseDescription.setText(OpenCaseDao.caseDescription);
		// The listeners are added only after the fields are filled, so filling them does not fire
		// onTextChanged(). This line therefore sets the starting state of the button from the
		// stored values.
		submitButton.setEnabled(OpenCaseDao.isValidCaseTitle() && OpenCaseDao.isValidCaseDescription());
		etCaseTitle.addTextChangedListener(this);
		etCaseDescription.addTextChangedListener(this);

		DefaultClickListener clickListener = new DefaultClickListener(this);
		tvSerialNumber.setOnClickListener(clickListener);
		tvCaseType.setOnClickListener(clickListener);
		tvProduct.setOnClickListener(clickListener);
		tvProblem.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
	}

	@Override
	public void initializeIcons()
	{
		setSearchIconVisible(false);
		setRefreshEnabled(false);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.bt_ocd_submit)
		{
			// The fields are copied first, so isValid() checks the text now on screen.
			updateValues();
			if (OpenCaseDao.isValid())
			{
				// The screen does not change here. The result arrives in afterParsingCompleted().
				new OpenCaseBL(this).openNewCase();
			}
			else
			{
				showDialog(this, getString(R.string.Error), getString(R.string.open_case_description_incomplete));
			}
		}
		// The other rows open their step again; from there the flow leads back here.
		else if (id == R.id.tv_ocd_serial_number)
		{
			editStep(OpenCaseSerialNumber.class);
		}
		else if (id == R.id.tv_ocd_case_type)
		{
			editStep(OpenCaseSelectCaseType.class);
		}
		else if (id == R.id.tv_ocd_product)
		{
			editStep(OpenCaseSelectProductType.class);
		}
		else if (id == R.id.tv_ocd_problem)
		{
			editStep(OpenCaseSelectProblemType.class);
		}
	}

	private void editStep(Class<?> step)
	{
		// OpenCaseDao.edit is set to true before the step opens, and nothing in this class sets it
		// back to false.
		OpenCaseDao.edit = true;
		// Passing false selects the slide_right1 and slide_left1 animation pair.
		continueToNextActivity(step, false);
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objectForAPICalls)
	{
		for (ObjectForAPICall objApiCall : objectForAPICalls)
		{
			// Response of OpenCaseBL.openNewCase().
			if (objApiCall.reqForAPI == 95)
			{
				OpenNewCaseDao newCase = (OpenNewCaseDao) objApiCall.getResponseObject();
				// All three conditions must hold. For example, isCaseOpened true with an empty
				// caseNumber shows the error dialog and stays on this screen.
				if (newCase != null && newCase.isCaseOpened && Tools.isValidString(newCase.caseNumber))
				{
					CTSLogger.logDebugMessage("OpenCaseDescription - case opened: " + newCase.caseNumber);
					// The number is stored before moving on, so it is already in OpenCaseDao when
					// CaseOpened starts.
					OpenCaseDao.caseNumber = newCase.caseNumber;
					continueToNextActivity(CaseOpened.class, true);
				}
				else
				{
					showDialog(this, getString(R.string.Error), getString(R.string.case_not_submitted));
				}
			}
		}
	}

	/**
	 * Saves the typed title and description into the case being opened.
	 */
	private void updateValues()
	{
		// Both values are trimmed, so "  Router down " is stored as "Router down".
		OpenCaseDao.caseTitle = etCaseTitle.getText().toString().trim();
		OpenCaseDao.caseDescription = etCaseDescription.getText().toString().trim();
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Both fields share this watcher, so every keystroke in either one checks the current text
		// of both.
		submitButton.setEnabled(Tools.isValidString(etCaseTitle.getText().toString())
				&& Tools.isValidString(etCaseDescription.getText().toString()));
	}

	/**********************************************
	 * Method for back key
	 *
	 **********************************************/
	@Override
	public void onBackPressed()
	{
		// Back returns to the problem list and keeps what was typed.
		continueToNextActivity(OpenCaseSelectProblem.class, false);
	}

	@Override
	public void continueToHomeScreen(String dataUri, String uriScheme)
	{
		// Going to the home screen goes through the cancel dialog, with the home screen class as
		// its target. This method does not call updateValues().
		cancelNewCaseDialog(this, Tools.getHomeScreenClass(this));
	}

	/**
	 * Saves the typed text, starts the next screen and finishes this one, so Back never returns
	 * here through the back stack.
	 */
	void continueToNextActivity(Class<?> nextActivity, boolean slide_right_to_left)
	{
		// The text is saved first so that coming back here restores it, because initialize() fills
		// the fields from OpenCaseDao.
		updateValues();
		Intent intent = new Intent(this, nextActivity);
		startActivity(intent);
		if (slide_right_to_left)
		{
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}
		else
		{
			overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
		}
		// This screen finishes right after the next one starts.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_open_case, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem itemSelected)
	{
		boolean flag = false;
		// A null item returns false and is not passed to the superclass.
		if (itemSelected != null)
		{
			if (itemSelected.getItemId() == R.id.menuCancelNewCase)
			{
				// The cancel item shows the dialog aimed at SupportCasesList, and the item is
				// still passed to the superclass below.
				cancelNewCaseDialog(this, SupportCasesList.class);
			}
			flag = super.onOptionsItemSelected(itemSelected);
		}
		return flag;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean menuPrepared = false;
		if (menu != null)
		{
			// Settings is hidden during the open-case flow.
			menu.findItem(R.id.menuSettings).setVisible(false);
			menuPrepared = true;
		}
		return menuPrepared;
	}
}
