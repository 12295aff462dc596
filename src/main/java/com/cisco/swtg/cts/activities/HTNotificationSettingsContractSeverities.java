/*
 * Shows one severity seekbar per subscribed contract and sends each change to the server. The
 * account list is shared with HTContractNumberNotificationSettings through its static
 * vecHtAccounts field, which this screen reads when it starts and writes back after server
 * replies. Dragging a seekbar to a new value records a single in-flight update and calls
 * NotificationBL. afterParsingCompleted then either stores the new severity in the item or shows
 * an error and reloads the list. On back or the check button, the screen sets a result that tells
 * the caller whether severities were edited.
 */
package com.cisco.swtg.cts.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.business.NotificationBL;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.dataobjects.HTAccountItemDao;
import com.cisco.swtg.cts.dataobjects.HTVectorsDao;
import com.cisco.swtg_android.R;

import java.util.Locale;
import java.util.Vector;

@SuppressLint("InflateParams") public class HTNotificationSettingsContractSeverities extends CTSBase
{
	private ListView lvAccountList;
	/**
	 * List backing the adapter. It is replaced by the server reply to request 113 and copied back
	 * to the shared static field after each reply.
	 */
	private Vector<Object> vecHtAccounts;
	private MenuItem checkMenuItem;
	private NotificationBL htBL;
	private CustomHTAccountSettingsAdapter adapter;
	private TextView noCompaniesSelected, linkToSelectCompanies;
	/**
	 * Id given to the "select companies" link view in the blank page.
	 */
	private final int LINK_ID = -1;
	private LinearLayout blankPageLayout;
	private static final int LIST_VIEW_TYPE_ROW = 0;
	private static final int LIST_VIEW_TYPE_TITLE = 1;
	private LinearLayout llInflated;

	/**
	 * Set once the first severity change is sent. It is never reset, so leaving the screen then
	 * always sets a result.
	 */
	private boolean editedSeverities = false;

	// workflow where multiple severity changes can be interrupted after changing one.
	private SeekBar seekbarWithInflightUpdate;
	/**
	 * Progress value sent with the pending request. It is applied to itemWithInflightUpdate only
	 * if the server accepts it.
	 */
	private int seekbarInflightProgressRequest;
	private HTAccountItemDao itemWithInflightUpdate;


	@Override
	public void initialize()
	{
		// Takes the list already loaded by the settings screen, so rows appear without waiting for
		// a request.
		vecHtAccounts = HTContractNumberNotificationSettings.vecHtAccounts;

		setHeaderText(getString(R.string.ht_account_notifications_severities));
		llInflated = (LinearLayout) inflater.inflate(R.layout.ht_account_notifications_your_companies_severities, null);
		getContentView().addView(llInflated, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		lvAccountList = (ListView) llInflated.findViewById(R.id.lv_ht_account_list_severities);
		adapter = new CustomHTAccountSettingsAdapter(HTNotificationSettingsContractSeverities.this, vecHtAccounts);
		lvAccountList.setAdapter(adapter);
		lvAccountList.setVisibility(View.VISIBLE);

		// Text displayed as blank page view when all accounts are unselected
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		blankPageLayout = new LinearLayout(this);
		blankPageLayout.setLayoutParams(params);
		blankPageLayout.setOrientation(LinearLayout.VERTICAL);
		blankPageLayout.setGravity(Gravity.CENTER_VERTICAL);

		noCompaniesSelected = new TextView(this);
		linkToSelectCompanies = new TextView(this);


		noCompaniesSelected.setText(getString(R.string.ht_account_notifications_no_selected_contracts_message));
		noCompaniesSelected.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		noCompaniesSelected.setTextColor(ContextCompat.getColor(this, R.color.no_cases_gray));
		// Converts 35 dp to pixels for the current screen, for example 70 px at density 2.0.
		int bottomPaddingPX = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
				getResources().getDisplayMetrics()));
		noCompaniesSelected.setPadding(0, 0, 0, bottomPaddingPX);


		linkToSelectCompanies.setText(getString(R.string.ht_account_notifications_select_portfolios_link));
		linkToSelectCompanies.setTextColor(ContextCompat.getColor(this, R.color.ht_account_empty_list_link));
		linkToSelectCompanies.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		linkToSelectCompanies.setOnClickListener(new DefaultClickListener(this));
		linkToSelectCompanies.setId(LINK_ID);


		blankPageLayout.addView(noCompaniesSelected);
		blankPageLayout.addView(linkToSelectCompanies);
		noCompaniesSelected.setGravity(Gravity.CENTER);
		linkToSelectCompanies.setGravity(Gravity.CENTER);

		// The blank page is inserted at index 0 and hidden. afterParsingCompleted later reaches it
		// through getChildAt(0), so it must stay the first child.
		llInflated.addView(blankPageLayout, 0);
		llInflated.getChildAt(0).setVisibility(View.GONE);

		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		// The NotificationBL is built with this activity, and onStopTrackingTouch and
		// requestRefreshedView use it to send requests.
		htBL = new NotificationBL(HTNotificationSettingsContractSeverities.this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_ht_settings_severities_edit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returning false when there is no menu means no menu is shown.
		if(menu == null)
			return false;

		// Hide settings menu item
		menu.findItem(R.id.menuSettings).setVisible(false);
		// Show the "Check" (done) menu item.
		checkMenuItem = menu.findItem(R.id.checkMenuButton);
		if(checkMenuItem != null)
		{
			checkMenuItem.setVisible(true);
            checkMenuItem.setIcon(R.drawable.ic_done_gray);
		}
		return true;
	}


	/**
	 * Finishes the screen the same way as the back button.
	 */
	public boolean checkClickHandler(MenuItem item)
	{
		formIntentAndFinish();

		return true;
	}

	/**
	 * Sets a result as soon as a change is sent, so the caller sees value 1 even if the screen
	 * closes before the server replies.
	 */
	private void setEditedSeverities()
	{
		editedSeverities = true;
		Intent severityChangedIntent = new Intent();
		severityChangedIntent.putExtra("ht_notify_edited_severities", 1);
		setResult(RESULT_OK, severityChangedIntent);
	}


	// Override physical "Back" button so we set/override the back animation.
	@Override
	public void onBackPressed() {
		formIntentAndFinish();
	}

	private void formIntentAndFinish()
	{
		// Overwrites the result set by setEditedSeverities. The extra is 1 only while an update is
		// still waiting for its reply. It becomes 0 once the reply has cleared
		// seekbarWithInflightUpdate.
		if(editedSeverities)
		{
			Intent severityChangedIntent = new Intent();
			severityChangedIntent.putExtra("ht_notify_edited_severities", seekbarWithInflightUpdate == null ? 0 : 1);
			setResult(RESULT_OK, severityChangedIntent);
		}

		// Finish and apply outgoing activity animations.
		finish();
		// Applied right after finish() so that these animations replace the default exit
		// animation.
		overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
	}


	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objectForAPICalls)
	{
		for (ObjectForAPICall objApiCall : objectForAPICalls)
		{
			// Each reply is handled by its request code. Codes other than 113 and 121 are ignored.
			switch (objApiCall.reqForAPI)
			{
				// subscribed account contracts
				case 113:
					Object obj = objApiCall.getResponseObject();
					// A null reply hides the edit button, if it exists, and leaves the list as it
					// was.
					if(obj == null) {
						View item = findViewById(R.id.editMenuButton);
						if(item != null) {
							item.setVisibility(View.INVISIBLE);
						}
					}else {
						vecHtAccounts = ((HTVectorsDao) obj).subscribedAccounts;
						if (vecHtAccounts != null) {
							// An empty list hides the ListView and shows the blank page at child
							// 0. A non-empty list refreshes the adapter instead.
							if (vecHtAccounts.size() == 0) {
								lvAccountList.setVisibility(View.GONE);
								llInflated.getChildAt(0).setVisibility(View.VISIBLE);
							} else {
								if (adapter != null)
									adapter.refresh(vecHtAccounts);
								lvAccountList.setVisibility(View.VISIBLE);
							}
						}

						HTContractNumberNotificationSettings.vecHtAccounts = vecHtAccounts;
					}

					break;
				// contract severity update
				case 121:
					CTSLogger.logMessage("afterParsingCompleted " , objApiCall.getResponseBoolean() + "");
					// On failure the in-flight marker is cleared, so the row falls back to its
					// stored severity. A fresh list is then requested from the server.
					if(!objApiCall.getResponseBoolean()){
						htBL.updateContractErrorMetrics();
						seekbarWithInflightUpdate = null;
						showAlertMessage(null, getString(R.string.ht_account_notifcations_edit_error_response), null, getString(R.string.Ok), null, null, false);
						requestRefreshedView();
					}else{
						// On success the requested progress is written into the item that made the
						// request. Clearing the marker then lets later rebinds read the stored
						// severity again.
						if(seekbarWithInflightUpdate != null && itemWithInflightUpdate != null) {
							itemWithInflightUpdate.severity = formatSeekbarSeverityToTSMAP(seekbarInflightProgressRequest);
						}
						seekbarWithInflightUpdate = null;
						// Publishes the list, which now holds the updated severity, to the shared
						// field.
						HTContractNumberNotificationSettings.vecHtAccounts = vecHtAccounts;
					}
					break;
			}
		}
	}

	/**
	 * Sends a new request 113, whose reply arrives in afterParsingCompleted. It also rebinds the
	 * adapter at once with the current list, so rows show stored severities until the reply comes.
	 */
	public void requestRefreshedView() {
		htBL = new NotificationBL(HTNotificationSettingsContractSeverities.this);
		htBL.getHTAccountContractSubscribed();

		if (adapter != null)
			adapter.refresh(vecHtAccounts);
	}


	/**
	 * Caches the row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class HTAccountViewholder
	{
		TextView tvCompanyName;
		TextView tvContractNumber;
		LinearLayout llCompoundSeverity;
		SeekBar sbSeverity;
		View divider;
	}

	/**
	 * Binds one contract row. A recycled convertView keeps its holder, but every row value,
	 * including divider height, text, visibility, seekbar progress and listener, is set again, so
	 * nothing carries over from the row's previous item.
	 */
	@Override
	public View getView(final Object item, final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		convertView = inflater.inflate(R.layout.ht_account_contract_notification_severities_cell,
					null);

		final HTAccountItemDao htDao = (HTAccountItemDao) item;
		// A new inflation has no tag yet, so the holder is built just once for each row view.
		HTAccountViewholder viewHolder = (HTAccountViewholder) convertView.getTag();
			
		if(viewHolder == null)
		{
			viewHolder = new HTAccountViewholder();
			viewHolder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_ht_company_name);
			viewHolder.tvContractNumber = (TextView) convertView.findViewById(R.id.tv_ht_contract_number);
			viewHolder.llCompoundSeverity = (LinearLayout) convertView.findViewById(R.id.ll_compound_severity);
			viewHolder.sbSeverity = (SeekBar) convertView.findViewById(R.id.sb_severity);

			// Below Lollipop, set the seekbar's left/right margins explicitly, scaled by device density.
			if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				ViewGroup.MarginLayoutParams lp_sbSeverity = (ViewGroup.MarginLayoutParams) viewHolder.sbSeverity.getLayoutParams();
				// The density is applied before rounding to whole pixels. At density 1.5 the
				// resource margin is multiplied by 1.5.
				lp_sbSeverity.setMargins((int) (getResources().getInteger(R.integer.seekbar_left_margin_kitkat) * FrameworkConstants.deviceDensity), lp_sbSeverity.topMargin,
						(int) (getResources().getInteger(R.integer.seekbar_right_margin_kitkat) * FrameworkConstants.deviceDensity), lp_sbSeverity.bottomMargin);
				viewHolder.sbSeverity.setLayoutParams(lp_sbSeverity);
			}
			viewHolder.divider = convertView.findViewById(R.id.v_case_detail_ht_account_divider);

			convertView.setTag(viewHolder);

		}
		ViewGroup.LayoutParams params = viewHolder.divider.getLayoutParams();
		// At density 2.0 this gives 3 px, and 2 px on the last row. It is set each time the row
		// is bound, so a recycled row takes the height of its new position.
		params.height = (int) FrameworkConstants.deviceDensity + 1;

		// on last row make the divider one pixel thinner.
		if(position == vecHtAccounts.size() - 1)
		{
			params.height = params.height - 1;
		}
		viewHolder.divider.setLayoutParams(params);


		// Rows without a valid company name hide that line. Rows with a null contract number hide
		// the number line.
		if(Tools.isValidString(htDao.companyName))
		{
			viewHolder.tvCompanyName.setText(String.format(Locale.getDefault(), getString(R.string.ht_account_notifications_company_name_text), htDao.companyName));
			viewHolder.tvCompanyName.setVisibility(View.VISIBLE);

		}
		else
		{
			viewHolder.tvCompanyName.setVisibility(View.GONE);

		}
		if(viewHolder.tvContractNumber != null)
		{
			if(htDao.contractNumber != null)
			{
				viewHolder.tvContractNumber.setText(htDao.contractNumber);
				viewHolder.tvContractNumber.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.tvContractNumber.setVisibility(View.GONE);

			}
		}

		// Severity can be from 1 to 4.  We show these using a seekbar.
		viewHolder.sbSeverity.setTag(htDao);
		// Progress is set absolutely just after this, so that value decides what the row shows.
		viewHolder.sbSeverity.incrementProgressBy(1);
		// if this row's item has an update in flight, show the requested value instead of the stored one.
		if(seekbarWithInflightUpdate != null && htDao == itemWithInflightUpdate)
			viewHolder.sbSeverity.setProgress(seekbarInflightProgressRequest);
		else
			viewHolder.sbSeverity.setProgress(parseTSMAPSeverityToSeekbar(htDao.severity));


		// A new listener replaces the one from the row's previous binding. It reads the item from
		// the seekbar's tag, not from htDao, so it acts on the item bound last.
		viewHolder.sbSeverity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser)
			{
						
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}

			// on tx complete with finger up from seekbar, API call to update.
			@Override public void onStopTrackingTouch(SeekBar seekBar)
			{
				// A request is sent only when the released value differs from the stored severity.
				// For example, an item with "[1,2]" maps to 1, so releasing at 1 sends nothing.
				if(seekBar.getProgress() != parseTSMAPSeverityToSeekbar(((HTAccountItemDao)seekBar.getTag()).severity))
				{
					setEditedSeverities();
					// Only one update is tracked. A second change made before the first reply
					// replaces all three in-flight fields.
					seekbarWithInflightUpdate = seekBar;
					seekbarInflightProgressRequest = seekBar.getProgress();
					itemWithInflightUpdate = (HTAccountItemDao) seekBar.getTag();
					String contractNumber = ((HTAccountItemDao)seekBar.getTag()).contractNumber;
					String strSeverityTSMAP = formatSeekbarSeverityToTSMAP(seekBar.getProgress());

					htBL.updateContractSeverity(contractNumber, strSeverityTSMAP);
				}
			}
		});


		viewHolder.llCompoundSeverity.setVisibility(View.VISIBLE);
	
		return convertView;
	}

	// server severity lists like "[1,2,3]" map to seekbar values 0, 1, 2, 3 by their highest digit.
	private int parseTSMAPSeverityToSeekbar(String strSeverity)
	{
		int intSeverity = 0;
		if(strSeverity != null)
		{
			// take the last digit in the string.
			for (char ch : strSeverity.toCharArray()) {
				if (Character.isDigit(ch)) {
					intSeverity = Character.getNumericValue(ch);
				}
			}

			// 4 is the highest valid severity
			if(intSeverity > 4)
				intSeverity = 4;


			// take parsed severity to seekbar value by decrementing by 1.
			intSeverity--;
			if(intSeverity < 0)
				intSeverity = 0;
		}

		return intSeverity;
	}

	// seekbar values 0, 1, 2, 3 map to server severity lists "[1]", "[1,2]", "[1,2,3]", "[1,2,3,4]".
	private String formatSeekbarSeverityToTSMAP(int intSeverity)
	{
		// Values outside 0 to 3 fall back to 0, which gives "[1]".
		if(intSeverity < 0 || intSeverity > 3)
			intSeverity = 0;

		String strSeverity = "[1";
		// highest severity in the list is the seekbar value plus one.
		intSeverity++;

		// Builds the list from 2 up to the value plus one. For example, 2 becomes 3, which gives
		// "[1,2,3]".
		for(int severityCounter = 2; severityCounter <= intSeverity; severityCounter++)
		{
			strSeverity = strSeverity + "," + severityCounter;
		}

		strSeverity = strSeverity + "]";

		return strSeverity;
	}

	/**
	 * Holds its items through WeakReferencedBaseAdapter and is built with this activity.
	 */
	public static class CustomHTAccountSettingsAdapter extends WeakReferencedBaseAdapter<Object>
	{

		public CustomHTAccountSettingsAdapter(final HTNotificationSettingsContractSeverities context, Vector<Object> vecObjects)
		{
			super(context, vecObjects);
		}

		@Override public int getViewTypeCount()
		{
			// Two view types let the ListView recycle title rows and contract rows separately.
			return 2;
		}

		@Override public int getItemViewType(int position)
		{
			int viewType = LIST_VIEW_TYPE_ROW;
			Object obj = getItem(position);
			// String items count as title rows. All other items, including null, count as contract
			// rows.
			if (obj != null && obj instanceof String)
			{
				viewType = LIST_VIEW_TYPE_TITLE;
			}

			return viewType;
		}
	}
}
