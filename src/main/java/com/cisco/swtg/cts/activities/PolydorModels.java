/*
 * Shows a filterable list of PolydorDao entries and opens a row's url in ShowWebView. initialize
 * builds the list and adapter, then fills vecObjects from the "Polydor" offline cache; when that
 * gives nothing it asks PolydorBL to load. afterParsingCompleted takes the request 107 response,
 * caches a copy, stamps the footer and refreshes the adapter. Search keys narrow filteredObjects
 * step by step, and getView reads currentSearchKey to highlight matches, so filtering and row
 * binding share these fields. A footer refresh reloads through PolydorBL.
 */
package com.cisco.swtg.cts.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.RobotoTypefaceSpan;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.databaseaccess.OfflineCacheManager;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.dataobjects.ResponseDao;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.business.PolydorBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.dataobjects.PolydorDao;
import com.cisco.swtg_android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

@SuppressLint("InflateParams")
public class PolydorModels extends CTSBase {

	private LinearLayout llMainViewInflated;
	private ListView lvPolydorList;

	/**
	 * Full, unfiltered list. It is replaced wholesale by the cached or downloaded vector, which
	 * then reaches the adapter through refresh rather than through the constructor.
	 */
	private Vector<Object> vecObjects;
	private WeakReferencedBaseAdapter<Object> listAdapter;

	private String currentSearchKey;
	/**
	 * Result of the last filter. When it is empty, filterPolydorModels starts from vecObjects
	 * instead.
	 */
	private Vector<Object> filteredObjects;
	/**
	 * Length of the previous search key, used to detect deleted characters.
	 */
	private int lastFilterLength;

	private PolydorBL polydorBL;
	/**
	 * Formats the footer timestamp on a 12-hour clock with an AM/PM marker in the US locale.
	 */
	private static final SimpleDateFormat FOOTER_DATE_FORMAT = new SimpleDateFormat("MM/dd/yy hh:mm a", Locale.US);
	public static final int ALPHA_OPAQUE = 255;
	public static final int ALPHA_TRANSPARENT = 0;
	/**
	 * The protocol to prepend to polydor urls if they're missing it
	 */
	private static final String HTTP_PREFIX = "http://";

	/**
	 * Private class to hold views for a polydor cell
	 */
	private static class PolydorModelViewholder {
		TextView title;
		/**
		 * Reassigned on every bind in getView, so a recycled row always carries the url of the
		 * entry it currently shows.
		 */
		String url;
	}

	@Override
	public void initialize() {
		super.initialize();
		setRefreshEnabled(false);

		// Created before the adapter so that the adapter starts with a non-null, empty list.
		vecObjects = new Vector<>();

		// Set search hint
		setSearchBoxHint(getString(R.string.filter_polydor));

		// Initialize views
		// here inflater is object of layoutInflater class
		llMainViewInflated = (LinearLayout) inflater.inflate(R.layout.polydor, null);

		// Adding inflated views to activity content
		getContentView().addView(llMainViewInflated, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Initialize List view and set adapter
		lvPolydorList = (ListView) llMainViewInflated.findViewById(R.id.lv_polydor_list);

		// Set properties for listview
		lvPolydorList.setVerticalScrollBarEnabled(false);
		lvPolydorList.setCacheColorHint(ALPHA_TRANSPARENT);
		lvPolydorList.setDividerHeight(1);
		lvPolydorList.setFooterDividersEnabled(true);

		// Set adapter
		listAdapter = new WeakReferencedBaseAdapter<>(this, vecObjects);
		lvPolydorList.setAdapter(listAdapter);

		// Set click listener
		lvPolydorList.setOnItemClickListener(new DefaultListItemClickListener(this));

		setHeaderText(getString(R.string.polydor_models_title));

		initializeIcons();

		// The cache lookup runs before PolydorBL exists. Only a non-null result replaces the empty
		// vector.
		Object cachedData = OfflineCacheManager.getDataFromCache("Polydor", AppSettingsDao.PolydorQueryFrequencyMs, true);
		if (cachedData != null) {
			CTSLogger.logDebugMessage("using cached polydor data");
			vecObjects = (Vector<Object>) cachedData;
		}

		// Must exist before loadProductModels is called below.
		polydorBL = new PolydorBL(this);

		// Load data for list
		if (vecObjects != null && vecObjects.size() != 0) {
			listAdapter.refresh(vecObjects);
		} else {
			loadProductModels();
		}
		// Created last. Empty means no filter is applied yet.
		filteredObjects = new Vector<>();
	}

	@Override
	public void sendGAInfo() {
		super.sendGAInfo(getString(R.string.select_a_product_screen));
	}

	public void initializeIcons() {
		setSearchIconVisible(true);
		setHomeScreenButtonVisible(true);
	}

	/** Queries the data from the WEB */
	protected void loadProductModels() {
		polydorBL.loadPolydorModels();
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
		CTSLogger.logDebugMessage("PolydorModels.afterParsingCompleted");
		for (ObjectForAPICall objAPICall : objAPICalls) {
			switch (objAPICall.reqForAPI) {
			// Only request 107 is handled; every other request in the array is ignored.
			case 107:
				// The footer shows the time the response was processed, not the time it was
				// requested.
				updatedFooterText(new Date());
				vecObjects = (Vector<Object>) objAPICall.getResponseVector();
				// A null response becomes an empty list, so the size, clone and refresh below
				// still work.
				if (vecObjects == null) {
					vecObjects = new Vector<>();
				}

				// cache the data
				ResponseDao cacheData = new ResponseDao();
				cacheData.downloadedTimeInMillis = new Date().getTime();
				// The cache gets its own vector, a shallow copy whose entries are shared with the
				// list.
				cacheData.vecObjects = (Vector<Object>) vecObjects.clone();
				OfflineCacheManager.saveDataInCache("Polydor", cacheData);
				CTSLogger.logDebugMessage("PolydorModels.afterParsingCompleted - Total Items :" + vecObjects.size());
				listAdapter.refresh(vecObjects);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Updates the "Last Updated" footer text.
	 */
	protected void updatedFooterText(Date time) {
		// Update the message in footer view
		setFooterText(String.format(getString(R.string.footer_bar_updated), FOOTER_DATE_FORMAT.format(time)));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
		Object tag = view.getTag();
		// Taps on rows without a PolydorModelViewholder tag are ignored.
		if (tag != null && tag instanceof PolydorModelViewholder) {
			PolydorModelViewholder viewHolder = (PolydorModelViewholder) tag;
			String fullUrl = null;
			if (viewHolder.url != null) {
				if (!viewHolder.url.startsWith(HTTP_PREFIX) && !viewHolder.url.startsWith("https://")) {
					fullUrl = HTTP_PREFIX + viewHolder.url;
				} else {
					fullUrl = viewHolder.url;
				}
			}
			if (AppConstants.isMetricsEnabled) {
				// Metrics failures are logged and swallowed, so the page still opens.
				try {
					String title = viewHolder.title.getText().toString();
					polydorBL.updatePolydorPageAccessedMetrics(title);
				} catch (Exception e) {
					CTSLogger.logErrorMessage("error calling updatePolydorPageAccessedMetrics", e);
				}
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(this, ShowWebView.class);
			intent.putExtra("LoadUrl", fullUrl);
			intent.putExtra("PageTitle", getString(R.string.polydor_models_title));
			intent.putExtra("contentViewed", getString(R.string.product_page_browser_screen));
			intent.putExtra("responsivePage", true);
			// The useObssoCookie extra is added only while FrameworkConstants reports a login.
			if(FrameworkConstants.isLoggedIn) {
				intent.putExtra("useObssoCookie", true);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
		}
	}

	@Override
	public void updateDataFromFooter() {
		super.updateDataFromFooter();
		// Reloads through PolydorBL; the cache lookup in initialize is not repeated.
		loadProductModels();
	}

	@Override
	protected boolean onSearchQueryChange(String stringSearchKey) {
		// While the search view is collapsed, the key and filter state stay untouched and the
		// change is reported as not handled.
		if (!isSearchViewExpanded()) {
			return false;
		}
		String previousKey = currentSearchKey;
		currentSearchKey = stringSearchKey;
		CTSLogger.logDebugMessage("onSearchQueryChange: " + stringSearchKey);
		// The previous, narrower result may lack entries that match the shorter key. For example,
		// "abc" drops entries that "ab" should show, so filtering starts again from the full list,
		// as it does for a key that does not extend the previous one.
		if (lastFilterLength > stringSearchKey.length() || previousKey == null
				|| !stringSearchKey.toLowerCase(Locale.ENGLISH).startsWith(previousKey.toLowerCase(Locale.ENGLISH))) {
			// User has deleted or changed characters, so filter again from the full list
			filteredObjects = vecObjects;
		}
		// An empty key clears the filter and shows the full list. This overrides any
		// filteredObjects assignment just made above.
		if (currentSearchKey == null || currentSearchKey.length() == 0) {
			filteredObjects = new Vector<>();
			if (vecObjects != null) {
				CTSLogger.logDebugMessage("resetting list");
				listAdapter.refresh(vecObjects);
			}
		} else {
			filterPolydorModels(currentSearchKey);
		}
		// Stored after filtering so that the next call can compare against it.
		lastFilterLength = stringSearchKey.length();
		return true;
	}

	@Override
	protected boolean onSearchQuerySubmit(String query) {
		// Filtering already happens on each change, so submitting needs no extra work.
		return true;
	}

	/**
	 * Splits the key on single spaces and keeps an entry when its title contains every token,
	 * ignoring case. For example, "ab cd" keeps "Xab CDy" but drops "ab". Consecutive spaces
	 * produce empty tokens, which every title contains. A previous filter that matched nothing
	 * leaves filteredObjects empty, so the next call searches the full list again.
	 */
	public void filterPolydorModels(final String searchKey) {
		Vector<Object> vectorSearchResult = new Vector<Object>();
		Vector<Object> tempVec = filteredObjects.size() == 0 ? vecObjects : filteredObjects;

		for (Object tempObject : tempVec) {
			String[] tokens = searchKey.split(" ");

			boolean found = true;

			boolean isInstanceOfPolydorDao = tempObject instanceof PolydorDao;
			String titleToLowerCase = ((PolydorDao) tempObject).title.toLowerCase(Locale.ENGLISH);

			for (int j = 0; j < tokens.length; j++) {
				String token = tokens[j];
				if (isInstanceOfPolydorDao && !titleToLowerCase.contains(token.toLowerCase(Locale.ENGLISH))) {
					found = false;
				}
			}
			if (found) {
				vectorSearchResult.add(tempObject);
			}
		}

		filteredObjects = vectorSearchResult;
		listAdapter.refresh(filteredObjects);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(Object item, int position, View convertView, ViewGroup parent) {
		PolydorDao polydorDao = (PolydorDao) item;

		PolydorModelViewholder holder;
		// A new cell and holder are made only when there is no view to recycle; otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.polydor_cell, null);

			holder = new PolydorModelViewholder();
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);

			setTypefaceOnview(convertView, new int[] { R.id.tvTitle }, 0);

			convertView.setTag(holder);
		} else {
			holder = (PolydorModelViewholder) convertView.getTag();
		}

		// Both url and title are rebound on every call, because a recycled holder still holds the
		// previous row's values.
		holder.url = polydorDao.url;

		// With a null search key the title is shown as plain text.
		highlightText(holder.title, polydorDao.title, currentSearchKey);

		return convertView;
	}

	@SuppressLint("DefaultLocale")
	private void highlightText(TextView tv, String textValue, String searchString) {
		if (searchString != null) {
			String[] tokens = searchString.split(" ");

			// Start creating the span with the complete text as the default
			// typeface
			SpannableString spanString = new SpannableString(textValue);

			for (int i = 0; i < tokens.length; i++) {
				String token = tokens[i];
				token = token.toLowerCase(Locale.ENGLISH);
				// find the position of the searched string in the text
				boolean spanFound = false;
				int startIndex = -1;
				if (token != null && token.length() > 0) {
					startIndex = textValue.toLowerCase(Locale.ENGLISH).indexOf(token);
					if (startIndex >= 0) {
						spanFound = true;
					}
				}

				if (spanFound) {
					// make the span of that range use the highlight typeface
					spanString.setSpan(new RobotoTypefaceSpan(Tools.getCustomTypeface(1)), startIndex, startIndex + token.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					spanString.setSpan(new RobotoTypefaceSpan(Tools.getCustomTypeface(0)), 0, textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			tv.setText(spanString);
		} else {
			tv.setText(textValue);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu != null) {
			// Hides the settings item. Returning true lets the menu show; with a null menu it
			// returns false.
			menu.findItem(R.id.menuSettings).setVisible(false);
			return true;
		}
		return false;
	}
}
