/*
 * Hosts a paged list of service contracts and lets the user add expiration reminders to the device
 * calendar. The initialize method builds the list and a scroll listener; when the last row is
 * fully visible, the listener asks for the next page through loadContractsWithPAgeNumber. Results
 * arrive in afterParsingCompleted. Request 97 appends a page to vecContractsListView, and request
 * 98 replaces the list contents. Each row is bound in getView, which shows a calendar icon while
 * some applicable reminder is missing from the calendar. A click confirms in a dialog and then
 * writes one all-day event plus an alert for each missing reminder through CalendarContract. The
 * paging state in pageCount, lastPagedListCount and totalListItemsCount is shared between the
 * scroll listener and afterParsingCompleted.
 */
package com.cisco.swtg.cts.srm.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.srm.business.ContractsBL;
import com.cisco.swtg.cts.srm.dataobjects.ContractDetailDao;
import com.cisco.swtg_android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class act as Parent for Contracts
 *
 */
public class BaseContracts extends SRMBase {
	/**
	 * Total item count reported with the first page (pageCount 1); the scroll listener stops
	 * paging once the list holds this many rows.
	 */
	private int totalListItemsCount;
	protected ListView lvContractList;
	protected CustomContractsListAdapter listAdapter;
	/**
	 * Rows from the most recent response only; afterParsingCompleted overwrites it on every 97 or
	 * 98 result.
	 */
	protected Vector<ContractDetailDao> vecContracts;
	protected LinearLayout llMainViewInflated;
	protected ContractsBL contractsBL;
	/**
	 * Row layout resource inflated by getView; it is never assigned here, so it must be set before
	 * the list binds any row.
	 */
	protected int activityLayoutId;
	protected TextView tvNoData;
	/**
	 * Every paged row received so far; request 97 appends each page here and hands the whole
	 * vector to the adapter.
	 */
	protected Vector<ContractDetailDao> vecContractsListView = new Vector<ContractDetailDao>();

	//this is total no of contracts returned in API call previousl;
	protected int totalItems = 0;
	//pageCount is set to load the Contracts in the list view with incrementing No of page 
	private int pageCount = 1;
	// list row count at the time the last page was requested
	private int lastPagedListCount = -1;

	/**
	 * Parses service-line end dates such as two-digit day, short English month and four-digit
	 * year; calculateEventDate switches it to UTC before each parse.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

	public static final int ALPHA_OPAQUE = 255;
	public static final int ALPHA_TRANSPARENT = 0;

	@Override
	public void initialize() {
		super.initialize();
		setRefreshEnabled(true);

		vecContracts = new Vector<ContractDetailDao>();
		// The inflated layout is attached to the base content view so that it fills the screen;
		// tvNoData and lvContractList are both looked up inside it.
		llMainViewInflated = (LinearLayout) inflater.inflate(R.layout.base_contracts, null);

		getContentView().addView(llMainViewInflated, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		tvNoData = (TextView) llMainViewInflated.findViewById(R.id.tv_no_contracts_filler);
		tvNoData.setText(R.string.no_customer_contracts);
		tvNoData.setTypeface(Tools.getCustomTypeface(Typeface.NORMAL));
		tvNoData.setVisibility(View.GONE);

		lvContractList = (ListView) llMainViewInflated.findViewById(R.id.lv_contracts_list);

		lvContractList.setVerticalScrollBarEnabled(false);
		lvContractList.setCacheColorHint(Color.TRANSPARENT);
		lvContractList.setDividerHeight(1);
		lvContractList.setFooterDividersEnabled(true);

		// The adapter starts with no data; refresh fills it once the first response is parsed.
		lvContractList.setAdapter(listAdapter = new CustomContractsListAdapter(this, null));
		lvContractList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// when the last item is fully visible and not all contracts are loaded yet, load the next page

				if ((lvContractList.getLastVisiblePosition() == lvContractList.getAdapter().getCount() - 1) && (lvContractList.getChildAt(lvContractList.getChildCount() - 1).getBottom() <= lvContractList.getHeight())) {
					// Example: the first page reported 50 items and the list now holds 20 rows.
					// Reaching the bottom records 20, raises pageCount to 2 and requests that
					// page. Further scroll-state changes at 20 rows are ignored until the new page
					// changes the count. Paging ends when the count reaches 50.
					int listViewCount = lvContractList.getCount();
					// totalListItemsCount is set only from the first page's total. Paging stops
					// once the list holds that many rows. A further page is requested only after the row count changed.
					if (totalListItemsCount != listViewCount && listViewCount != lastPagedListCount) {
						lastPagedListCount = listViewCount;
						pageCount++;
						loadContractsWithPAgeNumber(pageCount);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		lvContractList.setVisibility(View.VISIBLE);

		if (permissionsGranted(this, Manifest.permission.WRITE_CALENDAR) && !permissionsGranted(this, Manifest.permission.READ_CALENDAR)) {
		}
	}

	@Override
	public void initializeIcons() {
		setSearchIconVisible(false);
		setHomeScreenButtonVisible(true);
	}

	/**
	 * Both loading hooks have empty bodies here, so no request is made unless a subclass overrides
	 * them.
	 */
	protected void loadContracts() {
	}

	protected void loadContractsWithPAgeNumber(int pageCountNumber) {
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
		for (ObjectForAPICall objApiCall : objAPICalls) {
			switch (objApiCall.reqForAPI) {
				// Paged contract result. The list is refreshed only when the reported total is
				// within the configured maximum; otherwise a dialog is shown and the page is
				// dropped.
				case 97:
					updatedFooterText(new Date());
					// pageCOunt !=1 it means list viewhas some contract details and we are keep scrolling down
					totalItems = objApiCall.getTotalItems();
					if (pageCount == 1)
						totalListItemsCount = totalItems;
					if (AppConstants.isMetricsEnabled) {
						// This local ContractsBL shadows the contractsBL field and is used only to
						// post the count metric.
						ContractsBL contractsBL = new ContractsBL(this);
						contractsBL.postCheckContractsByCCOID(totalItems);
					}

					if(totalItems > AppSettingsDao.contractsMaxLimit) {
						showDialog(this, getString(R.string.too_many_contracts_title),
								String.format(getString(R.string.too_many_contracts_message), AppSettingsDao.contractsMaxLimit));
					} else {
						CTSLogger.logInfoMessage("BaseContracts.afterParsingCompleted - Total Items :" + totalItems);
						// A null response vector is replaced by an empty one, so addAll and the
						// selection arithmetic below still work.
						vecContracts = (Vector<ContractDetailDao>) objApiCall.getResponseVector();
						if (vecContracts == null) {
							vecContracts = new Vector<ContractDetailDao>();
						}
						// add all contracts to existing vector
						vecContractsListView.addAll(vecContracts);
						listAdapter.refresh(vecContractsListView);
						if (pageCount != 1) {
							// set selection to display as soon as added
							lvContractList.setSelection((listAdapter.getCount() - vecContracts.size()));
						}
					}

					break;

				// Non-paged result: the adapter shows this response alone, and
				// vecContractsListView is left as it was.
				case 98:
					vecContracts = (Vector<ContractDetailDao>) objApiCall.getResponseVector();
					if (vecContracts == null){
						vecContracts = new Vector<ContractDetailDao>();
					}
					listAdapter.refresh(vecContracts);
					break;
			}
		}
	}

	@Override
	public View getView(Object item, int position, View convertView, ViewGroup parent) {
		final ContractDetailDao contractDetailDao = (ContractDetailDao) item;
		boolean showDate = true;

		int endDays = 0;

		if (convertView == null) {

			convertView = (LinearLayout) inflater.inflate(activityLayoutId, null);
			MyContractViewholder tentativeMyContractViewholder = new MyContractViewholder();
			initView(convertView, tentativeMyContractViewholder);
			convertView.setTag(tentativeMyContractViewholder);
			// calendarLayout is null unless something other than initView fills it, so each use is
			// guarded.
			if(tentativeMyContractViewholder.calendarLayout != null)
				tentativeMyContractViewholder.calendarLayout.setTag(contractDetailDao);
		}
		MyContractViewholder myContractViewHolder = (MyContractViewholder) convertView.getTag();

		// Employees viewing an uncovered contract get the "no contract" fallback for empty fields;
		// every other case gets the N/A fallback.
		if (AppConstants.isCiscoEmployee && !contractDetailDao.isCovered) {
			Utils.setTextValOrNoContract(myContractViewHolder.contractNumber, contractDetailDao.contractNumber);
			Utils.setTextValOrNoContract(myContractViewHolder.contractStatus, contractDetailDao.contractStatus);
			Utils.setTextValOrNoContract(myContractViewHolder.contractType, contractDetailDao.contractType);
			Utils.setTextValOrNoContract(myContractViewHolder.expirationEndDate, contractDetailDao.serviceLineEndDate);
		} else {
			Utils.setTextValOrNA(myContractViewHolder.contractNumber, contractDetailDao.contractNumber);
			Utils.setTextValOrNA(myContractViewHolder.contractStatus, contractDetailDao.contractStatus);
			Utils.setTextValOrNA(myContractViewHolder.contractType, contractDetailDao.contractType);
			Utils.setTextValOrNA(myContractViewHolder.expirationEndDate, contractDetailDao.serviceLineEndDate);

			
		}

		Utils.setTextValOrNA(myContractViewHolder.description, contractDetailDao.description);

		if ((contractDetailDao.serviceLineEndDays != null) && (contractDetailDao.serviceLineEndDays.trim().length() != 0)) {
			try {
				// A blank or unparseable day count leaves endDays at 0, so such rows still get the
				// warning icon and the zero-day text.
				endDays = Integer.parseInt(contractDetailDao.serviceLineEndDays);
			} catch (Exception e) {
			}
		}

		boolean showServiceLineEndDays = (contractDetailDao.showServiceLineEndDays ? true : false );

		if (showServiceLineEndDays && Tools.isValidString(contractDetailDao.serviceLineEndDate) && showDate) {
			myContractViewHolder.expirationEndDays.setVisibility(View.VISIBLE);

			// Example: 45 days gets the orange block icon and black text, -3 gets the icon and red
			// text, and 120 gets neither.
			if (endDays <= 90) {
				myContractViewHolder.expirationEndDate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.expired_block_orange), null, null, null);
				myContractViewHolder.expirationEndDate.setCompoundDrawablePadding(15);
			} else {
				myContractViewHolder.expirationEndDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			int fontColor = Color.BLACK;
			if (endDays < 0) {
				fontColor = ContextCompat.getColor(this, R.color.severity_1_red);
			}
			String endDaysText;
			// Exactly 1 uses the singular format string; 0, negative and larger values use the
			// plural one.
			if (endDays == 1) {
				endDaysText = String.format(Locale.US, getString(R.string.d_day), endDays);
			} else {
				endDaysText = String.format(Locale.US, getString(R.string.d_days), endDays);
			}

			myContractViewHolder.expirationEndDays.setTextColor(fontColor);
			myContractViewHolder.expirationEndDays.setText(endDaysText);
		} else {
			myContractViewHolder.expirationEndDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			myContractViewHolder.expirationEndDays.setVisibility(View.GONE);
		}

		if (myContractViewHolder.calendarLayout != null ) {
			if (canShowAddEventIcon(contractDetailDao)) {
				myContractViewHolder.calendarLayout.setVisibility(View.VISIBLE);
				myContractViewHolder.calendarLayout.setTag(contractDetailDao);
				// Recycled rows keep their listener, so it is attached only once per layout; the
				// contract comes from the tag set just above.
				if (!myContractViewHolder.calendarLayout.hasOnClickListeners()) {
					myContractViewHolder.calendarLayout.setOnClickListener(new DefaultClickListener(this));
				}
			} else {
				myContractViewHolder.calendarLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		final ContractDetailDao contractDetailDao = (ContractDetailDao) v.getTag();
		showDialog(this,
				getString(R.string.add_expiration_remainder_dialog_title),
				String.format(getString(R.string.add_expiration_remainder_dialog_message) + " " + contractDetailDao.contractNumber, getContractRemaindersString(contractDetailDao)),
				getString(R.string.add),
				getString(R.string.cancel),
				new Runnable() {
					@Override
					public void run() {
						// Posts a metric with the contract number before the events are written;
						// addExpirationEvents then checks WRITE_CALENDAR on its own.
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("param1", contractDetailDao.contractNumber);
						postClientActivityMetrics(GlobalWebServices.getContractCalendarEventMetricsURL(BaseContracts.this), params);
						addExpirationEvents(contractDetailDao);
					}
				},
				null);

	}

	/**
	 * Empty input hides the list and shows the filler text, and any other size does the reverse.
	 * It is called from the adapter's refresh before the data is swapped.
	 */
	void setNoDataVisible(Vector<ContractDetailDao> vecRefContracts) {
		if (vecRefContracts.size() <= 0) {
			lvContractList.setVisibility(View.GONE);
			tvNoData.setVisibility(View.VISIBLE);
		} else {
			lvContractList.setVisibility(View.VISIBLE);
			tvNoData.setVisibility(View.GONE);
		}
	}

	/**
	 * Joins the non-blank entries onto sb, one per line, with no separator before the first line
	 * of an empty builder; a null builder is left untouched.
	 */
	public void aggregateStringArray(StringBuilder sb, String[] stringArray) {
		if (sb != null) {
			for (String temp : stringArray) {
				if (temp != null && temp.trim().length() > 0) {
					if (sb.length() > 0) {
						sb.append("\n");
					}
					sb.append(temp);
				}
			}
		}
	}

	public void aggregateString(StringBuilder sb, String string) {
		if (sb != null && string != null && string.trim().length() > 0) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(string);
		}
	}

	/**
	 * Fills only the first seven holder fields; every other field, calendarLayout included, stays
	 * null here.
	 */
	public void initView(View convertView, MyContractViewholder myContractViewHolder) {

		myContractViewHolder.llMyContract = (LinearLayout) convertView.findViewById(R.id.ll_mycontracts_cellview);
		myContractViewHolder.contractNumber = (TextView) convertView.findViewById(R.id.trtv_mycontracts_contract_number_value);
		myContractViewHolder.contractStatus = (TextView) convertView.findViewById(R.id.trtv_mycontracts_status_value);
		myContractViewHolder.contractType = (TextView) convertView.findViewById(R.id.trtv_mycontracts_contract_type_value);
		myContractViewHolder.expirationEndDate = (TextView) convertView.findViewById(R.id.trtv_mycontracts_expiration_date_value);
		myContractViewHolder.expirationEndDays = (TextView) convertView.findViewById(R.id.trtv_mycontracts_expiration_days_value);
		myContractViewHolder.description = (TextView) convertView.findViewById(R.id.trtv_mycontracts_description_value);

		
		// setting typeface
		setTypefaceOnview(convertView, new int[] { R.id.trtv_mycontracts_status_value, R.id.trtv_mycontracts_contract_type_value, R.id.trtv_mycontracts_expiration_date_value, R.id.trtv_mycontracts_expiration_days_value, R.id.trtv_mycontracts_description_value }, Typeface.NORMAL);
		setTypefaceOnview(convertView, new int[] { R.id.trtv_mycontracts_contract_number_value, R.id.trtv_mycontracts_contract_type_title, R.id.trtv_mycontracts_expiration_date_title, R.id.trtv_mycontracts_description_title }, 5);
	}

	/**
	 * Lists the reminder offsets that fit before expiry, in the order of contractReminders.
	 * Example: offsets 90, 60, 30 with 75 days left give "60 and 30".
	 */
	private String getContractRemaindersString(ContractDetailDao contractDetailDao) {
		StringBuilder builder = new StringBuilder();
		int endDays = Integer.valueOf(contractDetailDao.serviceLineEndDays);
		for (int rem : AppSettingsDao.contractReminders) {
			if (rem <= endDays) {
				builder.append(rem).append(",");
			}
		}
		return builder.substring(0, builder.length() - 1).replace(",", " and ");
	}

	/**
	 * Returns 00:00 UTC on the day that lies days before expDate, or 0 if parsing fails. The
	 * result is the DTSTART used both for lookups and for inserts, so the two always agree.
	 */
	private long calculateEventDate(String expDate, int days) {
		long longDtStart = 0;
		try {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date serviceEndDate = format.parse(expDate);
			Calendar dtStart = Calendar.getInstance();
			dtStart.setTimeZone(TimeZone.getTimeZone("UTC"));
			dtStart.setTime(serviceEndDate);
			dtStart.add(Calendar.DAY_OF_YEAR, -days);
			dtStart.set(Calendar.HOUR_OF_DAY, 0);
			dtStart.set(Calendar.MINUTE, 0);
			dtStart.set(Calendar.SECOND, 0);
			dtStart.set(Calendar.MILLISECOND, 0);
			longDtStart = dtStart.getTimeInMillis();
			CTSLogger.logDebugMessage("BaseContracts.calculateEventDate -test- expDate:" + expDate + ", event Date:" + dtStart.getTime() + ", days=" + days);
		} catch (Exception e) {
			CTSLogger.logErrorMessage("BaseContract.calculateEventDate error:", e);
		}
		return longDtStart;
	}

	/**
	 * The title combines the contract number and end date, and isExpirationEventAddedForDate
	 * matches existing calendar events by this exact text.
	 */
	private String getEventTitle(ContractDetailDao contract) {
		String eventTitle = String.format(getString(R.string.expiration_remainder_event_title), contract.contractNumber, contract.serviceLineEndDate);
		return eventTitle;
	}

	/**
	 * Returns true, meaning the icon is shown, as soon as one reminder offset not exceeding the
	 * days left has no matching calendar event. It returns false for a null or non-numeric day
	 * count, and when every applicable reminder already exists.
	 */
	private boolean canShowAddEventIcon(ContractDetailDao contract) {
		boolean isEventAdded = false;

		if (contract.serviceLineEndDays == null)
			return isEventAdded;

		// An empty or non-numeric serviceLineEndDays hides the icon.
		int endDays;
		try {
			endDays = Integer.valueOf(contract.serviceLineEndDays);
		} catch (NumberFormatException e) {
			return isEventAdded;
		}
		String eventTitle = getEventTitle(contract);

		// show the icon while at least one applicable reminder is not yet in the calendar
		for (int exp : AppSettingsDao.contractReminders) {
			// Offsets larger than the days left are skipped, because their date would already be
			// past. Example: offset 90 with 45 days left.
			if (exp <= endDays) {
				long longDtStart = calculateEventDate(contract.serviceLineEndDate, exp);

				if (!isExpirationEventAddedForDate(eventTitle, longDtStart)) {
					isEventAdded = true;
					break;
				}
			}
		}

		return isEventAdded;
	}

	/**
	 * Counts non-deleted events with this title whose DTSTART lies between the two bounds. Without
	 * READ_CALENDAR it reports false, which makes the icon show.
	 */
	private boolean isExpirationEventAddedForDate(String eventTitle, long longDateIn) {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		boolean isEventAdded = false;
		Uri.Builder builder = Events.CONTENT_URI.buildUpon();

		String[] projection = new String[] { Events._ID, Events.TITLE, Events.DTSTART, Events.DTEND };

		Calendar calDateIn = Calendar.getInstance();
		calDateIn.setTimeZone(TimeZone.getTimeZone("UTC"));
		calDateIn.setTimeInMillis(longDateIn);
		clearTimePart(calDateIn);

		Calendar calDtStart = Calendar.getInstance();
		calDtStart.setTimeZone(TimeZone.getTimeZone("UTC"));
		calDtStart.setTimeInMillis(longDateIn);
		clearTimePart(calDtStart);

		String selection = CalendarContract.Events.TITLE + "=?"
				+ " AND ( " + CalendarContract.Events.DELETED + " != 1 )"
				+ " AND (" + CalendarContract.Events.DTSTART + " >= ?)"
				+ " AND (" + CalendarContract.Events.DTSTART + " <= ?)";

		// Both bounds come from the same instant after the same clearing, so only events that
		// start exactly at that time match.
		String[] selectionArgs = new String[] { eventTitle, "" + calDateIn.getTimeInMillis(),	"" + calDtStart.getTimeInMillis() };

		Cursor cursor = getContentResolver().query(builder.build(),   projection, selection, selectionArgs, null);
		int count = cursor.getCount();
		CTSLogger.logDebugMessage("BaseContracts.isExpirationEventAddedForDate count=" + count);
		cursor.close();
		isEventAdded = (count > 0);
		return isEventAdded;
	}

	private void clearTimePart(Calendar calendar) {
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Writes one event and one alert for each reminder offset within the days left that is not
	 * already in the calendar. Each insert shows its own success or failure toast, and a failure
	 * does not stop the remaining offsets.
	 */
	private void addExpirationEvents(ContractDetailDao contractDetailDao) {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		CTSLogger.logDebugMessage("contractExpPhone is "+AppSettingsDao.contractExpPhone);
		// The phone number in the event description falls back to a string resource when settings
		// provide none.
		String  contractExpPhone =  (AppSettingsDao.contractExpPhone != null ? AppSettingsDao.contractExpPhone : getString(R.string.default_contract_exp_phone) );
		String description = String.format(getString(R.string.expiration_remainder_event_description), contractExpPhone);

		String eventTitle = getEventTitle(contractDetailDao);
		ContentResolver cr = getContentResolver();

		for (int days : AppSettingsDao.contractReminders) {
			if (days <= Integer.valueOf(contractDetailDao.serviceLineEndDays)) {
				long longDtStart = calculateEventDate(contractDetailDao.serviceLineEndDate, days);
				if (!isExpirationEventAddedForDate(eventTitle, longDtStart)) {
					try {

						long eventID = insertCalendarEvent(cr, eventTitle, description, longDtStart);
						CTSLogger.logDebugMessage("Event ID=" + eventID);
						// The alert fires 840 minutes, which is 14 hours, before the all-day
						// event's 00:00 UTC start.
						long reminderId = insertReminderForEvent(cr, eventID, 14 * 60);
						// Redrawing rows lets canShowAddEventIcon hide the icon once every
						// reminder exists.
						listAdapter.notifyDataSetChanged();
						Toast.makeText(this, getString(R.string.expiration_remainder_added), Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Toast.makeText(this, getString(R.string.expiration_remainder_add_failed), Toast.LENGTH_LONG).show();
						CTSLogger.logErrorMessage("BaseContracts.onClick - error adding calendar event", e);
					}
				}
			}
		}
	}

	/**
	 * Inserts a one-day, all-day UTC event. It returns the ID from the last segment of the new
	 * row's URI, or 0 without permission or when the insert returns null.
	 */
	private long insertCalendarEvent(ContentResolver cr, String eventTitle, String description, long longDtStart) {
		long eventID = 0;
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			return eventID;
		}

		ContentValues values = new ContentValues();

		values.put(Events.TITLE, eventTitle);
		values.put(Events.DESCRIPTION, description);
		values.put(Events.EVENT_TIMEZONE, "UTC");

		// Milliseconds Date since January 01, 1970 GMT

		values.put(Events.DTSTART, longDtStart);
		values.put(Events.ALL_DAY, 1);
		// All-day events span exactly one day, so DTEND is DTSTART plus DateUtils.DAY_IN_MILLIS.
		values.put(Events.DTEND, longDtStart + (DateUtils.DAY_IN_MILLIS));
		values.put(Events.CALENDAR_ID, 1);
		Uri uri = cr.insert(Events.CONTENT_URI, values);
		if (uri != null) {
			// get the event ID that is the last element in the Uri
			eventID = Long.parseLong(uri.getLastPathSegment());
		}
		return  eventID;
	}

	/**
	 * Adds an alert reminder a number of minutes before the given event. It returns the new
	 * reminder's ID, or 0 when permission is missing or the insert returns null.
	 */
	private long insertReminderForEvent(ContentResolver cr, long eventID, long minutes) {
		long reminderID = 0;
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			return reminderID;
		}

		// Now add reminder for that event
		ContentValues reminders = new ContentValues();
		reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
		reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
		reminders.put(CalendarContract.Reminders.MINUTES, minutes);
		Uri uriReminders = cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
		if (uriReminders != null) {
			// get the reminder ID that is the last element in the Uri
			reminderID = Long.parseLong(uriReminders.getLastPathSegment());
		}
		return reminderID;
	}

	@Override
	public void updateDataFromFooter() {
		// After the base footer update the list is reloaded through the loadContracts hook.
		super.updateDataFromFooter();
		loadContracts();
	}

	/**
	 * Adapter whose refresh also toggles the empty-list filler; it casts its context to
	 * BaseContracts, so it works only inside this activity family.
	 */
	static class CustomContractsListAdapter extends WeakReferencedBaseAdapter<ContractDetailDao> {

		public CustomContractsListAdapter(Base context, Vector<ContractDetailDao> vecContractDao) {
			super(context, vecContractDao);
		}

		@Override
		public void refresh(Vector<ContractDetailDao> vecRefContracts) {
			((BaseContracts) getContext()).setNoDataVisible(vecRefContracts);
			super.refresh(vecRefContracts);
		}
	}

	/**
	 * Holds a row's views. getView and initView use the contract fields, the expiration fields,
	 * description and calendarLayout; the other fields are not read here.
	 */
	static class MyContractViewholder {
		 LinearLayout llMyContract;
		 TextView contractNumber;
		 TextView contractStatus;
		 TextView contractType;
		 TextView expirationEndDate;
		 TextView expirationEndDays;
		 TextView description;
		 LinearLayout calendarLayout;
		 LinearLayout contractNumberRow;
		 TextView ciscoNumberList ;
		 TextView ciscoNumber ;
		 LinearLayout contactCiscoRow ;
		 TextView contactCisco ;
		 LinearLayout contractStatusRow;
		 LinearLayout contractTypeRow ;
		 LinearLayout onContractRow ;
		 TextView onContractTitle ;
		 TextView onContractValue ;
		 RelativeLayout installedLL ;
		 TextView installedAt ;
		 LinearLayout contractExpirationRow ;
		 LinearLayout contractWarranty ;
		 TextView warrantyType ;
		 TextView warrantyTypeTitle ;
		 TextView warrantyEndDate ;
		 TextView warrantyDescriptionTitle ;
		 TextView endOfSupport ;
		 TextView endOfSale ;
		 TextView updateAddress ;
		 TextView productDesc ;
		 TextView productId ;
	}


	
}
