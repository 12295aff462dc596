package com.cisco.swtg.cts.tz.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.tz.business.TechZoneDocBL;
import com.cisco.swtg.cts.tz.dataobjects.TechZoneCategoryKey;
import com.cisco.swtg.cts.tz.dataobjects.TechZoneDocDao;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Screen listing Tech Zone document categories, each with a document count and a blue dot for new
 * content. TechZoneDocBL requests the documents, and the response with code 104 arrives in
 * afterParsingCompleted. That response fills the static techZoneDocs map and the static adapter.
 * Search text narrows filteredTechZoneDocs through filterDocs. Tapping a row opens TechZoneDocs
 * with request code 130, and on return the list and footer are redrawn. The static maps and
 * adapter are cleared on back and on destroy, so a response that arrives later is ignored.
 */
public class TechZoneDocCategory extends TechZoneBase {

	/**
	 * Full category-to-documents map from the last 104 response. It is static, so it is shared by
	 * all instances and is set to null on back and destroy.
	 */
	public static Map<TechZoneCategoryKey, Vector<TechZoneDocDao>> techZoneDocs;
	/**
	 * Last filter result. Besides this class's own assignments, filterDocs overwrites it on every
	 * call.
	 */
	public static Map<TechZoneCategoryKey, Vector<TechZoneDocDao>> filteredTechZoneDocs;
	/**
	 * Static adapter. It is set to null in onDestroy, and afterParsingCompleted checks for that
	 * null to drop a response that arrives late.
	 */
	protected static TechZoneCategoryAdaptor tzadaptor;
	private ListView techZoneCategoryList;
	/**
	 * Length of the last non-empty search key. A shorter new key forces filtering to restart from
	 * the full set.
	 */
	private int lastFilterLength;

	private TechZoneDocBL techZoneDocBL;

	@SuppressLint("InflateParams")
	@Override
	public void initialize() {
		super.initialize();

		setHeaderText(getResources().getString(com.cisco.swtg_android.R.string.tech_zone_title));
		setSearchBoxHint(getString(com.cisco.swtg_android.R.string.tech_zone_filter));
		setSearchEnabled(true);
		setRefreshEnabled(true);

		// The layout is inflated without a parent and then added to the content view with
		// match-parent size in both directions.
		final LinearLayout techZoneLayout = (LinearLayout)inflater.inflate(
				com.cisco.swtg_android.R.layout.tech_zone_category, null);
		techZoneCategoryList = (ListView)techZoneLayout
				.findViewById(com.cisco.swtg_android.R.id.techZoneCategoryList);
		getContentView().addView(techZoneLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		tzadaptor = new TechZoneCategoryAdaptor(this);
		techZoneCategoryList.setAdapter(tzadaptor);
		techZoneCategoryList.setOnItemClickListener(new DefaultListItemClickListener(this));

		techZoneDocBL = new TechZoneDocBL(this);
		// Results come back asynchronously through afterParsingCompleted with code 104.
		techZoneDocBL.getTechZoneDocs();
	}

	protected static TechZoneCategoryAdaptor getTzAdapter() {
		return tzadaptor;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Hides the soft keyboard that search may have opened before the next screen is shown.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

		// The row position is mapped to a key in the iteration order of the adapter's current map,
		// which is the filtered one when a filter is active, so the key matches the row shown.
		final TechZoneCategoryKey tzKey = getSelectedCategory(tzadaptor.docs, position);
		final Intent techZoneDocsIntent = new Intent(this, TechZoneDocs.class);
		techZoneDocsIntent.putExtra("techZoneDocCategory", tzKey.category);
		techZoneDocsIntent.putExtra("lastViewedDate", tzKey.lastAccessedDate);
		// Only the row position is passed, not the documents themselves.
		techZoneDocsIntent.putExtra("techZoneDocs", position);
		techZoneDocsIntent.putExtra("techZoneFilter", tzadaptor.getFilteredBy());
		techZoneDocsIntent.putExtra("lastUpdatedDatetime", lastUpdatedDateTime);
		techZoneDocsIntent.putExtra("newContentValue", tzKey.newCategory);
		// The old flag is already in the extras. Clearing it here hides the blue dot the next time
		// this row is drawn.
		tzKey.newCategory = false;
		techZoneDocBL.postTechzoneCategorySelectedMetrics(tzKey.category);

		// Request code 130 is the one onActivityResult checks.
		startActivityForResult(techZoneDocsIntent, 130);
		overridePendingTransition(com.cisco.swtg_android.R.anim.slide_left,
				com.cisco.swtg_android.R.anim.slide_right);
		// The date is updated after the intent is built, so the opened screen receives the
		// previous access date.
		tzKey.lastAccessedDate = Utils.getCurrentDateString();
	}

	@Override
	public void updateDataFromFooter() {
		CTSLogger.logDebugMessage("TechZoneDocCategory.updateDataFromFooter()");
		super.updateDataFromFooter();
		// Reloads the documents. The response arrives through afterParsingCompleted, which
		// reapplies any active filter.
		techZoneDocBL.getTechZoneDocs();
	}

	@Override
	protected boolean onSearchQueryChange(final String stringSearchKey) {
		boolean result;

		// Returns false while the search view is collapsed and true once it is handled.
		if (!isSearchViewExpanded()) {
			// not expanded, return
			result = false;
		} else {
			if (techZoneDocs == null) {
				// No data yet. The key is kept so the response is filtered by it.
				tzadaptor.refresh(null, stringSearchKey.equalsIgnoreCase("") ? null
						: stringSearchKey.toLowerCase(Locale.ENGLISH));
			} else if (!stringSearchKey.equalsIgnoreCase("")) {
				// Filtering narrows the previous result. For example, "ab" then "abc" filters the
				// "ab" matches, while "abc" then "ab" refilters everything. An empty previous
				// result, or a key that does not extend the previous one, also restarts from the
				// full set.
				if (filteredTechZoneDocs.size() == 0 || lastFilterLength > stringSearchKey.length()
						|| tzadaptor.getFilteredBy() == null
						|| !stringSearchKey.toLowerCase(Locale.ENGLISH).startsWith(tzadaptor.getFilteredBy())) {
					// Restarts from the full set. Otherwise the previous matches are searched
					// again, which is smaller.
					filteredTechZoneDocs = techZoneDocs;
				}

				// The key is lowercased with the English locale, both for matching and for the
				// filter stored in the adapter.
				tzadaptor.refresh(
						filterDocs(filteredTechZoneDocs, stringSearchKey.toLowerCase(Locale.ENGLISH)),
						stringSearchKey.toLowerCase(Locale.ENGLISH));
				lastFilterLength = stringSearchKey.length();
			} else if (techZoneDocs != null) {
				// An empty key shows all categories and clears the stored filter.
				filteredTechZoneDocs = techZoneDocs;
				tzadaptor.refresh(techZoneDocs, null);
			}
			result = true;
		}

		return result;
	}

	@Override
	protected boolean onSearchQuerySubmit(final String query) {
		return true;
	}

	@SuppressLint("DefaultLocale")
	public static Map<TechZoneCategoryKey, Vector<TechZoneDocDao>> filterDocs(
			final Map<TechZoneCategoryKey, Vector<TechZoneDocDao>> tempDocs, final String searchString) {
		// LinkedHashMap keeps the input's category order, so row positions follow the order of the
		// source map.
		final Map<TechZoneCategoryKey, Vector<TechZoneDocDao>> filteredDocs = new LinkedHashMap<TechZoneCategoryKey, Vector<TechZoneDocDao>>();
		for (final TechZoneCategoryKey cat : tempDocs.keySet()) {
			Vector<TechZoneDocDao> temp = new Vector<TechZoneDocDao>();
			for (final TechZoneDocDao doc : tempDocs.get(cat)) {
				// A null title or description becomes empty text and then matches no non-empty
				// token.
				final String titleToLowerCase = (doc.title == null) ? "" : doc.title.toLowerCase();
				final String descToLowerCase = (doc.description == null) ? ""
						: doc.description.toLowerCase();
				// Tokens are split on single spaces and every token must appear in the title or
				// the description. For example, "vpn setup" keeps a document titled "VPN client
				// setup", while "vpn ssl" drops it because "ssl" appears nowhere. Document text is
				// lowercased with the default locale, so searchString is expected in lowercase.
				final String[] tokens = searchString.split(" ");
				boolean found = true;
				for (int i = 0; i < tokens.length; i++) {
					final String token = tokens[i];
					if (!titleToLowerCase.contains(token) && !descToLowerCase.contains(token)) {
						found = false;
					}
				}
				if (found) {
					temp.add(doc);
				}
			}
			// Categories with no matching documents are left out, so the list shows fewer rows.
			if (temp.size() > 0) {
				filteredDocs.put(cat, temp);
			}
		}
		// Side effect: the shared static filter result is replaced on every call.
		filteredTechZoneDocs = filteredDocs;
		return filteredDocs;
	}

	@Override
	public void afterParsingCompleted(final ObjectForAPICall[] objAPICalls) {
		// Only request 104 is handled; all other requests are skipped.
		for (final ObjectForAPICall objApiCall : objAPICalls) {
			switch (objApiCall.reqForAPI) {

				case 104:
					if (tzadaptor == null) {
						// user used with back button after response sent but before response caught
						CTSLogger.logDebugMessage("user hit back button before response came back - just return");
						return;
					} else {
						// The response object is expected to be the category map built for request
						// 104.
						techZoneDocs = (Map<TechZoneCategoryKey, Vector<TechZoneDocDao>>)objApiCall
								.getResponseObject();
						// A null response keeps the previous maps and the adapter unchanged, but
						// the footer below is still stamped with the current time.
						if (techZoneDocs != null) {
							filteredTechZoneDocs = techZoneDocs;
							// A filter typed before the response arrived is applied to the new
							// data.
							if (Tools.isValidString(tzadaptor.getFilteredBy())) {
								CTSLogger
										.logDebugMessage("TechZoneDocCategory.afterParsingCompleted() (filter)");
								tzadaptor.refresh(filterDocs(techZoneDocs, tzadaptor.filteredBy),
										tzadaptor.filteredBy);
							} else {
								CTSLogger.logDebugMessage("TechZoneDocCategory.afterParsingCompleted() ");
								tzadaptor.refresh(techZoneDocs, null);
							}
						}
						updateFooterText(new Date());
					}
					break;
				default:
					break;
			}

		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only a successful return from the screen opened with code 130 is handled.
		if (requestCode == 130 && resultCode == RESULT_OK) {
			CTSLogger.logDebugMessage("TechZoneDocCategory.onActivityResult()");
			// get the last updated datetime
			if (data != null) {
				final Bundle extras = data.getExtras();
				if (extras != null) {
					// The date comes back from the child screen. If the extra is missing, the
					// value becomes null and refreshLastUpdatedFooterText then clears the footer.
					lastUpdatedDateTime = (Date)extras.getSerializable("lastUpdatedDatetime");
				}
			}

			// refresh the list, applying the filter if one is set
			if (Tools.isValidString(tzadaptor.getFilteredBy())) {
				CTSLogger.logDebugMessage("TechZoneDocCategory.onActivityResult() - refresh(filter)");
				// With a filter active, the sub-header shows the filter and the footer is not
				// redrawn.
				tzadaptor.refresh(filterDocs(techZoneDocs, tzadaptor.filteredBy), tzadaptor.filteredBy);
				setSubHeaderText(String.format(getString(com.cisco.swtg_android.R.string.filtered_on),
						tzadaptor.filteredBy));
			} else {
				CTSLogger.logDebugMessage("TechZoneDocCategory.onActivityResult() - refresh");
				tzadaptor.refresh(techZoneDocs, null);
				refreshLastUpdatedFooterText();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The static maps are cleared before finishing, so the next visit starts without old data.
		techZoneDocs = null;
		filteredTechZoneDocs = null;
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		techZoneDocs = null;
		filteredTechZoneDocs = null;
		// The adapter is detached, and the static reference is set to null so that a 104 response
		// arriving late returns early.
		techZoneCategoryList.setAdapter(null);
		tzadaptor = null;
		super.onDestroy();
	}

	public static Vector<TechZoneDocDao> getSelectedDocuments(
			final Map<TechZoneCategoryKey, Vector<TechZoneDocDao>> docs, final int position) {
		// Takes the value at that position in iteration order. A position outside the map throws
		// an index exception.
		final Vector<TechZoneDocDao> selectedDocs = (Vector<TechZoneDocDao>)docs.values().toArray()[position];
		return selectedDocs;
	}

	protected static TechZoneCategoryKey getSelectedCategory(
			final Map<TechZoneCategoryKey, Vector<TechZoneDocDao>> docs, final int position) {
		TechZoneCategoryKey selectedCategory = null;
		int index = 0;
		// Walks the keys in iteration order. The result is null when the position is not less than
		// the map size.
		for (final TechZoneCategoryKey category : docs.keySet()) {
			if (index == position) {
				selectedCategory = category;
				break;
			} else {
				index++;
			}
		}
		return selectedCategory;
	}

	// Custom adapter for the list
	protected static class TechZoneCategoryAdaptor extends BaseAdapter {
		/**
		 * Map currently shown, either full or filtered. A null map gives zero rows.
		 */
		Map<TechZoneCategoryKey, Vector<TechZoneDocDao>> docs;
		/**
		 * Lowercased filter key behind the current map, or null when no filter is applied.
		 */
		String filteredBy = null;

		/**
		 * A weak reference does not keep the activity reachable through the static adapter field.
		 */
		WeakReference<Base> contextRef;

		TechZoneCategoryAdaptor(final Base c) {
			contextRef = new WeakReference<Base>(c);
		}

		@Override
		public int getCount() {
			return (docs == null ? 0 : docs.size());
		}

		public String getFilteredBy() {
			return filteredBy;
		}

		@Override
		public Object getItem(final int position) {
			// Returns the position itself, not a category or document.
			return position;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View view = convertView;
			TechZoneCategoryViewHolder techZoneCategoryViewHolder;
			// A new row is inflated only when no recycled view is given. Recycled views reuse the
			// holder stored in their tag.
			if (view == null) {
				view = LayoutInflater.from(contextRef.get()).inflate(
						com.cisco.swtg_android.R.layout.tech_zone_category_cell, null);
				techZoneCategoryViewHolder = new TechZoneCategoryViewHolder();

				techZoneCategoryViewHolder.category = (TextView)
						view.findViewById(com.cisco.swtg_android.R.id.techZoneDocCategory);
				techZoneCategoryViewHolder.count = (TextView)
						view.findViewById(com.cisco.swtg_android.R.id.techZoneDocCount);
				// Saves the layout's default count color so a recycled row can restore it after it
				// was drawn with the zero-count color.
				techZoneCategoryViewHolder.countColor = techZoneCategoryViewHolder.count.getCurrentTextColor();
				techZoneCategoryViewHolder.blueDot = (ImageView)
						view.findViewById(com.cisco.swtg_android.R.id.ivTZBlueDot);
				techZoneCategoryViewHolder.divider = (View)
						view.findViewById(com.cisco.swtg_android.R.id.techZoneDocCategory_cell_divider);
				view.setTag(techZoneCategoryViewHolder);
			} else {
				techZoneCategoryViewHolder = (TechZoneCategoryViewHolder)view.getTag();
			}

			// Each bind does a linear walk over the keys to find the category for this position.
			final TechZoneCategoryKey catKey = getSelectedCategory(docs, position);
			techZoneCategoryViewHolder.category.setText(catKey.category);
			final Vector<TechZoneDocDao> techDocs = docs.get(catKey);

			CTSLogger.logMessage("getView", " category " + catKey.category + " = " + catKey.newCategory);
			if (catKey.newCategory) {
				techZoneCategoryViewHolder.blueDot.setVisibility(View.VISIBLE);
			} else {
				techZoneCategoryViewHolder.blueDot.setVisibility(View.INVISIBLE);
			}

			final Context context = contextRef.get();
			// If the activity is gone, the count text and color keep whatever the recycled view
			// held.
			if (context != null) {
				// A missing document list counts as zero. A count of 0 uses the zero-count color;
				// any other count uses the saved default.
				final int i = (techDocs == null) ? 0 : techDocs.size();
				if (i == 0) {
					techZoneCategoryViewHolder.count.setTextColor(ContextCompat.getColor(context,
							com.cisco.swtg_android.R.color.content_item_zero_count_text_color));
				} else {
					techZoneCategoryViewHolder.count.setTextColor(techZoneCategoryViewHolder.countColor);
				}
				techZoneCategoryViewHolder.count.setText(String.format(
						context.getResources().getString(com.cisco.swtg_android.R.string.tech_zone_number_of_docs),
						i));
			}

			return view;
		}

		/**
		 * The map and the filter are replaced together, so getFilteredBy always describes the map
		 * being shown.
		 */
		public void refresh(final Map<TechZoneCategoryKey, Vector<TechZoneDocDao>> docMap, final String filter) {
			this.docs = docMap;
			this.filteredBy = filter;
			notifyDataSetChanged();
		}
	}

	private static class TechZoneCategoryViewHolder {

		TextView category;
		TextView count;
		int countColor;
		ImageView blueDot;
		View divider;
	}

}
