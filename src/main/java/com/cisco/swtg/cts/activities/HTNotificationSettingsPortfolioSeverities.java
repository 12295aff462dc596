/*
 * Lets the user set a notification severity for each subscribed portfolio with one seekbar per
 * row, and reports whether anything was edited when the screen closes. The account vector is
 * shared through HTPortfolioNotificationSettings.vecHtAccounts: initialize reads it, and the
 * responses to requests 110 and 118 write it back. Moving a seekbar to a new position sends an
 * update through NotificationBL and records that request as in flight. Until afterParsingCompleted
 * receives request 118, getView shows the requested position for that item; the response then
 * either stores the new severity string or shows an error and fetches the list again. Seekbar
 * positions 0 to 3 map to severity strings "[1]" through "[1,2,3,4]".
 */
package com.cisco.swtg.cts.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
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

/**
 * Rows are inflated with a null parent, which the suppressed lint check would otherwise flag.
 */
@SuppressLint("InflateParams")
public class HTNotificationSettingsPortfolioSeverities extends CTSBase {

	/********
	 *
	 * Private Variables
	 *
	 ********/

	private static final int LIST_VIEW_TYPE_ROW = 0;
	/**
	 * View-type ids returned by the adapter: String items count as titles and all other items as
	 * account rows.
	 */
	private static final int LIST_VIEW_TYPE_TITLE = 1;

	private LinearLayout llInflated;
	private ListView lvAccountList;
	private CustomHTAccountSettingsAdapter adapter;

	private LinearLayout blankPageLayout;
	private TextView noCompaniesSelected;
	private TextView linkToSelectCompanies;
	private final int LINK_ID = -1;
	private MenuItem checkMenuItem;
	private NotificationBL htBL;
	/**
	 * Non-null while a severity update sent from a seekbar waits for its request 118 response.
	 * Only the latest request is tracked, so a second change before the response replaces all
	 * three in-flight fields.
	 */
	private SeekBar seekbarWithInflightUpdate;
	/**
	 * Seekbar position 0 to 3 that was sent. It is shown for the pending item until the response
	 * arrives and is stored into that item on success.
	 */
	private int seekbarInflightProgressRequest;
	private HTAccountItemDao itemWithInflightUpdate;
	/**
	 * Taken from HTPortfolioNotificationSettings.vecHtAccounts in initialize, replaced by request
	 * 110 responses, and written back to that static field.
	 */
	private Vector<Object> vecHtAccounts;
	/**
	 * Set once any severity update is sent; formIntentAndFinish sets a result only when this is
	 * true.
	 */
	private boolean editedSeverities = false;


	@Override
	public void initialize() {
		// Read before the adapter is created, so the list starts with whatever the previous screen
		// loaded.
		vecHtAccounts = HTPortfolioNotificationSettings.vecHtAccounts;
		setHeaderText(getString(R.string.ht_account_notifications_severities));
		llInflated = (LinearLayout) inflater.inflate(R.layout.ht_account_notifications_your_companies_severities, null);

		getContentView().addView(llInflated, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		lvAccountList = ((ListView) llInflated.findViewById(R.id.lv_ht_account_list_severities));

		adapter = new CustomHTAccountSettingsAdapter(this, vecHtAccounts);
		lvAccountList.setAdapter(adapter);
        lvAccountList.setVisibility(View.VISIBLE);
		// Blank page layout shown when no companies are selected
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		blankPageLayout = new LinearLayout(this);
		blankPageLayout.setLayoutParams(params);
		blankPageLayout.setOrientation(LinearLayout.VERTICAL);
		blankPageLayout.setGravity(Gravity.CENTER_VERTICAL);

		noCompaniesSelected = new TextView(this);
		linkToSelectCompanies = new TextView(this);

		noCompaniesSelected.setText(getString(R.string.ht_account_notifications_no_selected_portfolios_message));
		noCompaniesSelected.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		noCompaniesSelected.setTextColor(ContextCompat.getColor(this, R.color.no_cases_gray));
		// Converts 35dp to pixels for the gap below the message; at density 2.625 this is 91.875,
		// rounded to 92.
		int bottomPaddingPX = (int) Math
				.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()));// Round
		// to
		// nearest
		// integer
		noCompaniesSelected.setPadding(0, 0, 0, bottomPaddingPX);

		linkToSelectCompanies.setText((getString(R.string.ht_account_notifications_select_portfolios_link)));
		linkToSelectCompanies.setTextColor(ContextCompat.getColor(this, R.color.ht_account_empty_list_link));
		linkToSelectCompanies.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		linkToSelectCompanies.setOnClickListener(new DefaultClickListener(this));
		linkToSelectCompanies.setId(LINK_ID);

		blankPageLayout.addView(noCompaniesSelected);
		blankPageLayout.addView(linkToSelectCompanies);
		noCompaniesSelected.setGravity(Gravity.CENTER);
		linkToSelectCompanies.setGravity(Gravity.CENTER);
		// Inserted at index 0 and hidden. afterParsingCompleted finds it again by that index, so
		// nothing may be inserted before it.
		llInflated.addView(blankPageLayout, 0);
		llInflated.getChildAt(0).setVisibility(View.GONE);

		// With the home button disabled, the screen is left only through back or the check button,
		// and both go through formIntentAndFinish.
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		// Sends the severity updates made from the row seekbars; requestRefreshedView replaces it.
		htBL = new NotificationBL(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_ht_settings_severities_edit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu != null) {
			// Hides the settings item and shows the check item in its place; returning true keeps
			// the menu displayed.
			menu.findItem(R.id.menuSettings).setVisible(false);
			checkMenuItem = menu.findItem(R.id.checkMenuButton);
			if (checkMenuItem != null) {
				checkMenuItem.setVisible(true);
				checkMenuItem.setIcon(R.drawable.ic_done_gray);
			}
			return true;
		}
		return false;
	}

	/**
	 * Leaves the screen the same way as the back button.
	 */
	public boolean checkClickHandler(MenuItem item) {
        formIntentAndFinish();
		return true;
	}

    /**
     * Sets an OK result with flag 1 as soon as an update is sent; formIntentAndFinish may replace
     * it on exit.
     */
    private void setEditedSeverities() {
        editedSeverities = true;
        Intent severityChangedIntent = new Intent();
        severityChangedIntent.putExtra("ht_notify_edited_severities", 1);
        setResult(Activity.RESULT_OK, severityChangedIntent);
    }

    @Override
    public void onBackPressed() {
        formIntentAndFinish();
    }

    private void formIntentAndFinish() {
        if (editedSeverities) {
            Intent severityChangedIntent = new Intent();
            // The flag is 1 only while an update is still in flight. Once request 118 answers,
            // seekbarWithInflightUpdate is null and the flag becomes 0. Without edits, no result
            // is set here.
            severityChangedIntent.putExtra("ht_notify_edited_severities", seekbarWithInflightUpdate == null ? 0 : 1);
            setResult(Activity.RESULT_OK, severityChangedIntent);
        }
        finish();
        // Runs after finish so the closing uses the slide animations.
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objectForAPICalls) {
		// Request 110 returns the subscribed portfolios; request 118 answers a severity update.
		for (ObjectForAPICall objApiCall : objectForAPICalls) {
			switch (objApiCall.reqForAPI) {
			case 110:
				Object obj = objApiCall.getResponseObject();
				// A null response hides the edit menu view, if it is present, and leaves the list
				// as it is.
				if (obj == null) {
					View item = findViewById(R.id.editMenuButton);
					if (item != null)
						item.setVisibility(View.INVISIBLE);

				} else {
					HTVectorsDao htBaseObj = (HTVectorsDao) obj;
					if (htBaseObj.subscribedAccounts != null)
						vecHtAccounts = htBaseObj.subscribedAccounts;
					if (vecHtAccounts != null) {
						// An empty list hides the ListView and shows the blank page instead. A
						// null list keeps the current list.
						if (vecHtAccounts.size() == 0) {
                            lvAccountList.setVisibility(View.GONE);
							llInflated.getChildAt(0).setVisibility(View.VISIBLE);
                        }
						else {
                            if (adapter != null)
                                adapter.refresh(vecHtAccounts);
                            lvAccountList.setVisibility(View.VISIBLE);
						}
					}
                    // Written back even when unchanged, so both screens hold the same vector.
                    HTPortfolioNotificationSettings.vecHtAccounts = vecHtAccounts;
				}
				break;
			case 118:

				CTSLogger.logMessage("afterParsingCompleted ", "" + objApiCall.getResponseBoolean());
				if (!objApiCall.getResponseBoolean()) {
					// A failed update drops the pending state, so rows bind from their stored
					// severity again, and then the list is fetched again through request 110.
					htBL.updatePortfolioErrorMetrics();
					seekbarWithInflightUpdate = null;
					showAlertMessage(null, getString(R.string.ht_account_notifcations_edit_error_response), null, getString(R.string.Ok), null, null, false);
					requestRefreshedView();
				} else {
					// The stored severity changes only after a successful response. It is written
					// from seekbarInflightProgressRequest to the item that made the request.
					if (seekbarWithInflightUpdate != null && itemWithInflightUpdate != null)
						itemWithInflightUpdate.severity = formatSeekbarSeverityToTSMAP(seekbarInflightProgressRequest);
					// Also cleared on success, so getView binds this item from its newly stored
					// severity string and formIntentAndFinish reports 0.
					seekbarWithInflightUpdate = null;
					//This must be set so it can be passed back to HTPortfolioNotificationSettings
					HTPortfolioNotificationSettings.vecHtAccounts = vecHtAccounts;
				}

				break;

			default:
				break;
			}
		}

	}

	// Re-fetches the subscribed portfolios and refreshes the list
	public void requestRefreshedView() {
		// Issues request 110. The adapter is refreshed right away with the current vector, and
		// again when the response arrives in afterParsingCompleted.
		htBL = new NotificationBL(this);
		htBL.getHTAccountPortfolioSubscribed();
		if (adapter != null) {
			adapter.refresh(vecHtAccounts);
		}
	}

	@Override
	public View getView(final Object item, int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new row is inflated only when none is offered, and its holder is
		// built once and kept in the row tag.
		if (null == convertView)
			convertView = inflater.inflate(R.layout.ht_account_portfolio_notifications_severities_cell, null);

        final HTAccountItemDao htDao = (HTAccountItemDao) item;
		HTAccountViewholder viewHolder = (HTAccountViewholder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new HTAccountViewholder();
			viewHolder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_ht_company_name);
			viewHolder.tvPortfolioID = (TextView) convertView.findViewById(R.id.tv_ht_portfolio_number);
			viewHolder.llSeverity = (LinearLayout) convertView.findViewById(R.id.ll_compound_severity);
			viewHolder.sbSeverity = (SeekBar) convertView.findViewById(R.id.sb_severity);
			
			if (Build.VERSION.SDK_INT < 21) {
				//Fix SeekBar code for KitKat
				ViewGroup.MarginLayoutParams lp_sbSeverity = (ViewGroup.MarginLayoutParams) viewHolder.sbSeverity.getLayoutParams();

                // The integer margin resources are multiplied by the density before rounding to
                // whole pixels, so 8 at density 2.625 gives 21px.
                lp_sbSeverity.setMargins((int) (getResources().getInteger(R.integer.seekbar_left_margin_kitkat)
						* FrameworkConstants.deviceDensity), lp_sbSeverity.topMargin
						, (int) (getResources().getInteger(R.integer.seekbar_right_margin_kitkat)
						* FrameworkConstants.deviceDensity), lp_sbSeverity.bottomMargin);
				viewHolder.sbSeverity.setLayoutParams(lp_sbSeverity);

			}
			viewHolder.divider = (convertView.findViewById(R.id.v_case_detail_ht_account_divider));

			convertView.setTag(viewHolder);
		}
		// Divider height is set each time the row is bound, including when it is reused.
		// With an int cast density of 2.625 becomes 2, giving a 3px divider.
		ViewGroup.LayoutParams params = viewHolder.divider.getLayoutParams();
		params.height = (int) FrameworkConstants.deviceDensity + 1;
		if (position == vecHtAccounts.size() - 1) {
			// Last row gets a thinner divider
			params.height = params.height - 1;
		}
		viewHolder.divider.setLayoutParams(params);
		// update data
		if (Tools.isValidString(htDao.companyName)) {
			viewHolder.tvCompanyName.setText(htDao.companyName);
			viewHolder.tvCompanyName.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvCompanyName.setVisibility(View.GONE);
		}

		if (htDao.portfolioId != null) {
			viewHolder.tvPortfolioID.setText(String.format(Locale.getDefault(), getString(R.string.ht_account_notifications_portfolio_id_text), htDao.portfolioId));
			viewHolder.tvPortfolioID.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvPortfolioID.setVisibility(View.GONE);
		}

		// The seekbar keeps its current item in its tag, and the listener reads the item from
		// there rather than from this call.
		viewHolder.sbSeverity.setTag(htDao);
		viewHolder.sbSeverity.incrementProgressBy(1);
		
		// This matches only the account item that started the pending request.
		if(seekbarWithInflightUpdate != null && htDao == itemWithInflightUpdate)
			viewHolder.sbSeverity.setProgress(seekbarInflightProgressRequest); 
		else
			viewHolder.sbSeverity.setProgress(parseTSMAPSeverityToSeekbar(htDao.severity));
		// A new listener replaces the one left from the row's previous item each time the row is
		// bound.
		viewHolder.sbSeverity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				// An update is sent only when the position differs from the stored severity. For
				// example, stored "[1,2]" parses to 1: releasing at 1 sends nothing, and releasing
				// at 3 sends "[1,2,3,4]".
				if (seekBar.getProgress() != parseTSMAPSeverityToSeekbar(((HTAccountItemDao) seekBar.getTag()).severity)) {
                    setEditedSeverities();
                    seekbarWithInflightUpdate = seekBar;
					seekbarInflightProgressRequest = seekBar.getProgress();
					itemWithInflightUpdate = (HTAccountItemDao) seekBar.getTag();
                    String portfolioId = ((HTAccountItemDao) seekBar.getTag()).portfolioId;
                    String strSeverityTSMAP = formatSeekbarSeverityToTSMAP(seekBar.getProgress());
                    // The stored severity is not changed here; the request 118 response decides
                    // whether it is written.
                    htBL.updatePortfolioSeverity(portfolioId, strSeverityTSMAP);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}

		});
		// The severity block is made visible every time a row is bound.
		viewHolder.llSeverity.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * Takes the last digit found in the string, caps it at 4, subtracts 1 and floors the result at
	 * 0. For "[1,2,3]" the last digit is 3, giving position 2. "[]" gives 0, then -1, which is
	 * floored to 0. Null gives 0.
	 */
	private int parseTSMAPSeverityToSeekbar(String strSeverity) {
		int intSeverity = 0;
		if(strSeverity != null) {
			char [] chTempSeverityArray = strSeverity.toCharArray();
			for (char x : chTempSeverityArray) {
				if(Character.isDigit(x)) {
					intSeverity = Character.getNumericValue(x);
				}
			}
	
			if(intSeverity > 4) {
				intSeverity = 4;
			}
	
			intSeverity--; // adjust for seekbar
	
			if (intSeverity < 0) {
				intSeverity = 0;
			}
		}
			
		return intSeverity;
	}

	/**
	 * Reverses parseTSMAPSeverityToSeekbar. Positions outside 0 to 3 become 0, then position p
	 * gives the list 1 to p+1, so 2 becomes "[1,2,3]" and 0 becomes "[1]".
	 */
	private String formatSeekbarSeverityToTSMAP(int intSeverity){
		if (intSeverity < 0 || intSeverity > 3) {
			intSeverity = 0;
		}
			
		intSeverity++; // adjust for seekbar
		
		String strSeverity = "[1";
		for (int i = 2; i <= intSeverity; i++) {
			strSeverity = strSeverity + "," + i;
		}
	
		strSeverity = strSeverity + "]";
		return strSeverity;
	}
	
	/**
	 * Caches one row's views in its tag so findViewById runs only when the row is first built.
	 */
	static class HTAccountViewholder {
		TextView tvCompanyName;
		TextView tvPortfolioID;
		LinearLayout llSeverity;
		SeekBar sbSeverity;
		View divider;
	}

	/**
	 * Passes the activity and the vector to WeakReferencedBaseAdapter and declares two view types.
	 */
	public static class CustomHTAccountSettingsAdapter extends WeakReferencedBaseAdapter<Object> {

		/**
		 * Constructor
		 * 
		 * @param context
		 *            Activity Context
		 * @param vecObjects
		 *            Vector containing data model objects.
		 */
		public CustomHTAccountSettingsAdapter(HTNotificationSettingsPortfolioSeverities context, Vector<Object> vecObjects) {
			super(context, vecObjects);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			Object obj = getItem(position);
			int viewType = LIST_VIEW_TYPE_ROW;
			// Only String items count as titles; null and every other item count as rows.
			if (obj != null && obj instanceof String) {
				viewType = LIST_VIEW_TYPE_TITLE;
			}
			return viewType;
		}

	}
}
