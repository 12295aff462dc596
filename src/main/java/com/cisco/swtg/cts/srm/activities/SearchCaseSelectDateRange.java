package com.cisco.swtg.cts.srm.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.common.SpinnerArrayAdapter;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.srm.dataobjects.SearchCriteria;
import com.cisco.swtg_android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 Class Description - Select the date range from Search Cases by to be used in searching cases.
 *
 */
public class SearchCaseSelectDateRange extends SRMBase implements DatePickerDialog.OnDateSetListener{
	/** The format for the date that gets returned. */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat returnedDateFormat = new SimpleDateFormat("MM/dd/yy");

	/** The date format for the date displayed in the spinner. */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy");

	/** The date format of the dates held in the search criteria. */
	public static final SimpleDateFormat SERVER_DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

	/** The inflated date range view. */
	private LinearLayout llSearchCasesDateRange;

	private TextView tvDateRange;

	/** The iv start date dates. The spinner for the custom date range. */
	private Spinner ivStartDateDates;

	/** The select date range data. */
	private String[] selectDateRangeData = { Utils.getDateRangeString(dateFormat, 89) };

	/** The tl custom range. */
	private LinearLayout tlCustomRange;

	/** The tl date updated. */
	private TableLayout tlDateUpdated;

	/** The iv date updated check. */
	private ImageView ivDateUpdatedCheck;

	/** The tl date created. */
	private TableLayout tlDateCreated;

	/** The iv date created check. */
	private ImageView ivDateCreatedCheck;

	/** The back to search. */
	private Button backToSearchCases;

	/**
	 * Begin and end of the chosen range in epoch milliseconds. A begin of 0 means no custom range
	 * was set, and bt_done then falls back to the last 90 days.
	 */
	private long returnedBeginDate;

	private long returnedEndDate;

	private SearchCriteria searchCriteria;

	@Override
	public void initialize() {
		super.initialize();		
		setRefreshEnabled(false);
		setHeaderText(getString(R.string.search_date_range));
		searchCriteria = (SearchCriteria) this.getIntent().getExtras().getSerializable("search_criteria");

		// Inflate the search cases data range.
		llSearchCasesDateRange = (LinearLayout) this.inflater.inflate(R.layout.search_case_select_case_range, null);

		this.getContentView()
				.addView(llSearchCasesDateRange, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The custom date range row and the selectable updated / created rows.
		tlCustomRange = (LinearLayout) llSearchCasesDateRange.findViewById(R.id.table_layout_custom_range);

		tlDateUpdated = (TableLayout) llSearchCasesDateRange.findViewById(R.id.table_layout_date_updated);

		tlDateCreated = (TableLayout) llSearchCasesDateRange.findViewById(R.id.table_layout_date_created);

		// We need an array adapter for the custom data ranges from spinner.
		// The data is an array of strings.
		// Allow only 90 days range selection 
		final SpinnerArrayAdapter ad = new SpinnerArrayAdapter(this, R.layout.custom_search_cases_spinner, selectDateRangeData);

		ivStartDateDates = (Spinner) llSearchCasesDateRange.findViewById(R.id.iv_start_date_dates);
		ivStartDateDates.setPromptId(R.string.search_choice);
		ivStartDateDates.setAdapter(ad);

		// The spinner only displays the start date. It is disabled, so dates are picked through
		// the custom range row.
		ivStartDateDates.setSelection(0);
		// Setting the spinner to a non clickable state
		ivStartDateDates.setClickable(false);
		ivStartDateDates.setEnabled(false);

		tvDateRange = (TextView) llSearchCasesDateRange.findViewById(R.id.tv_date_range);
		// A 90 day range counts today plus the 89 days before it, which matches the 89 passed to
		// getDateRangeString.
		String text1 = 90 + " " + getString(R.string.day_range) + " ";
		final String text2 = "<font color=#39393B>" + Utils.getDateRangeString(dateFormat, 89) + " - " + getString(R.string.seeker_search_today)
				+ "</font>";
		
		StringBuilder str = new StringBuilder();
		str.append(text1);
		str.append(text2);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			tvDateRange.setText(Html.fromHtml(str.toString(), Html.FROM_HTML_MODE_LEGACY));
		else
			tvDateRange.setText(Html.fromHtml(str.toString()));

		// Image of the date chosen
		ivDateUpdatedCheck = (ImageView) llSearchCasesDateRange.findViewById(R.id.iv_date_updated);
		ivDateCreatedCheck = (ImageView) llSearchCasesDateRange.findViewById(R.id.iv_date_created);

		// The button to return to search cases.
		backToSearchCases = (Button) llSearchCasesDateRange.findViewById(R.id.bt_done);

		setRobotoTypeface();

		// Add the clickable for the back to SearchCases
		backToSearchCases.setOnClickListener(new DefaultClickListener(this));
		tlDateUpdated.setOnClickListener(new DefaultClickListener(this));
		tlDateCreated.setOnClickListener(new DefaultClickListener(this));
		tlCustomRange.setOnClickListener(new DefaultClickListener(this));
		// Both dates must be present to prefill the custom range. Otherwise the returned dates
		// stay 0 until the user picks one.
		if(Tools.isValidString(searchCriteria.fromDate) && Tools.isValidString(searchCriteria.toDate)){
				returnedBeginDate = searchCriteria.convertFromDateString().getTime();
				returnedEndDate = searchCriteria.convertToDateString().getTime();
				setCustomDateDisplay(searchCriteria.convertFromDateString(), searchCriteria.convertToDateString());
		}
		
		checkDateType();
	}

	@Override
	public void onClick(View v) {

		int clickedId = v.getId();
		Date startDate;

		if (clickedId == R.id.table_layout_custom_range) {
			DatePickerDialog dp;
			// 0 is the standard_or_custom_date value sent back once the custom row has been
			// tapped.
			searchCriteria.dateRange = 0;
			//Convert string to date and then to Calendar
			try {
				// Criteria dates use dd-MMM-yyyy with US month names, whatever the device locale.
				// If parsing fails, the picker opens 89 days before today.
				if (searchCriteria.fromDate == null)
					throw new ParseException("fromDate is null", 0);
				startDate = SERVER_DATE_FORMAT.parse(searchCriteria.fromDate);
			}catch(ParseException e) {		
				CTSLogger.logWarningMessage("SearchCaseSelectDateRange: onClick: Could not parse fromDate within searchCriteria", e);
				Calendar dt = Calendar.getInstance();
				dt.add(Calendar.DAY_OF_YEAR, -89); //Subtract 89 days from current date
				startDate = dt.getTime(); 
			}
			//Set the calendar, set the starting date and launch the date picker with that date selected as default
			Calendar cal = Calendar.getInstance();
			cal.setTime( startDate );
			dp = new DatePickerDialog(this, this,cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			
			// Future dates cannot be picked.
			dp.getDatePicker().setMaxDate(System.currentTimeMillis());
			dp.show();
			
		} else if (clickedId == R.id.table_layout_date_updated) {
				/**
				 * Send a flag indicator of updated to search cases.
				 */
			searchCriteria.dateType = SearchCriteria.SearchDateType.Updated.ordinal();
			checkDateType();
		}
			else if (clickedId == R.id.table_layout_date_created) {
				/**
				 * Send a flag indicator of Created to search cases.
				 */
				searchCriteria.dateType = SearchCriteria.SearchDateType.Created.ordinal();
				checkDateType();
		} else if (clickedId == R.id.bt_done) {
			/**
			 * If the custom range was not selected, default it such that
			 * we return the last 90 days as the date range
			 */
			if(returnedBeginDate == 0)
			{
				// Default range: the end is now and the begin is 89 days earlier. That is 90
				// calendar days counting both ends.
				Calendar dt = Calendar.getInstance();
				returnedEndDate = dt.getTimeInMillis();
				dt.add(Calendar.DAY_OF_YEAR, -89); //Subtract 89 days from current date
				returnedBeginDate= dt.getTimeInMillis();
			}
			Intent backToSearchCase = new Intent();
			// Results go back to the caller as extras. picker_date is the begin and seeker_date is
			// the end, both in epoch milliseconds.
			backToSearchCase.putExtra("updated_or_created_flag", searchCriteria.dateType);
			backToSearchCase.putExtra("standard_or_custom_date", searchCriteria.dateRange);
			backToSearchCase.putExtra("picker_date", returnedBeginDate);
			backToSearchCase.putExtra("seeker_date", returnedEndDate);
			setResult(RESULT_OK, backToSearchCase);
			finish();
		}
	}

	/**
	 * Sets the custom date display.
	 *
	 * @param from
	 *            the from
	 * @param to
	 *            the to
	 */
	private void setCustomDateDisplay(Date from, Date to) {
		int displayRange = 90;

		if (from != null && to != null) {
			// The day count plus one is shown, capped at 90. Example: a count of 10 shows an 11
			// day range, and a count of 89 or more shows 90.
			int dateRange = (int) Utils.daysBetween(from, to);
			// The adapter was built over this array, so element 0 is replaced and the adapter is
			// notified to show the new start date.
			selectDateRangeData[0] = dateFormat.format(from);
			
			// Display at most a 90 day range
			if(++dateRange < 90)
				displayRange = dateRange;

			String text1 = displayRange + " " + getString(R.string.day_range) + " ";
			String text2 = "<font color=#39393B>" + dateFormat.format(from) + " - "
					+ dateFormat.format(to) + "</font>";

			StringBuilder str = new StringBuilder();
			str.append(text1);
			str.append(text2);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				tvDateRange.setText(Html.fromHtml(str.toString(), Html.FROM_HTML_MODE_LEGACY));
			else
				tvDateRange.setText(Html.fromHtml(str.toString()));
			
			// Refresh the spinner with the new start date
			@SuppressWarnings("unchecked") final ArrayAdapter<String> ad = (ArrayAdapter<String>) ivStartDateDates.getAdapter();
			ad.notifyDataSetChanged();

			ivStartDateDates.setSelection(0);
			returnedBeginDate = from.getTime();
			returnedEndDate = to.getTime();
		}
	}

	/**
	 * Check date type.
	 */
	private void checkDateType() {
		// At most one check icon is visible. Any other dateType hides both.
		if (searchCriteria.dateType == SearchCriteria.SearchDateType.Updated.ordinal())
			ivDateUpdatedCheck.setVisibility(View.VISIBLE);
		else
			ivDateUpdatedCheck.setVisibility(View.INVISIBLE);

		if (searchCriteria.dateType == SearchCriteria.SearchDateType.Created.ordinal())
			ivDateCreatedCheck.setVisibility(View.VISIBLE);
		else
			ivDateCreatedCheck.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets the roboto typeface.
	 */
	private void setRobotoTypeface() {
		final TextView tvCustomRange = (TextView) tlCustomRange.findViewById(R.id.tv_custom_range);
		final TextView tvDateUpdated = (TextView) tlDateUpdated.findViewById(R.id.tv_date_updated);
		final TextView tvDateCreated = (TextView) tlDateCreated.findViewById(R.id.tv_date_created);

		tvCustomRange.setTypeface(Tools.getCustomTypeface(5));
		tvDateUpdated.setTypeface(Tools.getCustomTypeface(5));
		tvDateCreated.setTypeface(Tools.getCustomTypeface(5));

		tvDateRange.setTypeface(Tools.getCustomTypeface(0));
		final TextView customRangeTitle = (TextView) llSearchCasesDateRange.findViewById(R.id.custom_search_select_date_sort_title);
		customRangeTitle.setTypeface(Tools.getCustomTypeface(5));
		backToSearchCases.setTypeface(Tools.getCustomTypeface(5));
	}
	
	

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		
		/**
		 * The end date should be either the selected date +89
		 * Or the current date, which ever is the earlier date
		 */
		java.util.Calendar fromCal = java.util.Calendar.getInstance();
		java.util.Calendar toCal = java.util.Calendar.getInstance();
		
		// Months are zero-based, as in Calendar. Only the date is set, so the time of day stays at
		// the current time.
		fromCal.set(year, monthOfYear, dayOfMonth);
		Date from = fromCal.getTime();
		
		int numDaysRange = (int) Utils.daysBetween(fromCal.getTime(), toCal.getTime());
				
		// A start 90 or more days ago gives an end 89 days after it; otherwise the end is now.
		// Example: a start 120 days ago ends 31 days ago.
		if(numDaysRange >= 90){
			// toCal now refers to the same Calendar as fromCal. from was read before this shift,
			// so it keeps the start date.
			toCal = fromCal;
			toCal.add(Calendar.DAY_OF_YEAR, 89); 
		}
		
		Date to = toCal.getTime();
		setCustomDateDisplay(from, to);
		returnedBeginDate = from.getTime();
		returnedEndDate = to.getTime();
	}
	
	// Handling Settings Menu
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(menu != null){
			menu.findItem(R.id.menuSettings).setVisible(false); //Make sure this is NOT visible.
		return true;
		}
		
		else 
			return false;
	}
}
