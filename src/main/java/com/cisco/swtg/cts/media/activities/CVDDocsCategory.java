/*
 * Shows a searchable list of CVD document categories, each with its document count and a blue dot
 * for new content, and opens the document list of the tapped category. initialize builds the list
 * and asks CVDDocsBL for the data, and the request-105 case of afterParsingCompleted stores the
 * result in the static cvdDocsCatDaoMap and pushes it into the static adapter. Search queries
 * narrow that map through filterDocs, which also stores its result in the static filteredCvdDocs.
 * That stored result lets the next, longer query search only the docs that already matched.
 * Returning from the category screen (request 146) re-applies the current filter. onBackPressed
 * and onDestroy clear the static state.
 */
package com.cisco.swtg.cts.media.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import com.cisco.swtg.cts.activities.ProductInformation;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.media.business.CVDDocsBL;
import com.cisco.swtg.cts.media.dataobjects.CVDDocDao;
import com.cisco.swtg.cts.media.dataobjects.CVDDocsCategoryKey;
import com.cisco.swtg_android.R;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class CVDDocsCategory extends CVDDocsBase {

	/**
	 * Static so that getCvdAdapter can reach it. onDestroy sets it to null, which is how
	 * afterParsingCompleted tells that a response came back after the screen closed.
	 */
	protected static CvdDocsCategoryAdapter cvdAdapter;
	private ListView cvdDocsCatList;
	/**
	 * Full, unfiltered category map from the last response. It is null before the first response
	 * and after the screen closes.
	 */
	public static Map<CVDDocsCategoryKey, Vector<CVDDocDao>> cvdDocsCatDaoMap;
	/**
	 * Result of the most recent filterDocs call, or the full map after a reset. The next narrowing
	 * query filters this map instead of the full one.
	 */
	public static Map<CVDDocsCategoryKey, Vector<CVDDocDao>> filteredCvdDocs;

	private CVDDocsBL CvdDocsBL;
	private int lastFilterLength;

	@Override
	@SuppressLint("InflateParams")
	public void initialize() {
		super.initialize();
		// set header
		setHeaderText(getResources().getString(
				R.string.validated_designs_title));
		setSearchBoxHint(getString(R.string.validated_designs_filter));
		setSearchEnabled(true);
		setRefreshEnabled(true);

		// add view
		LinearLayout CvdDocsLayout = (LinearLayout) inflater.inflate(
				R.layout.cvd_docs_category, null);

		cvdDocsCatList = (ListView) CvdDocsLayout
				.findViewById(R.id.lv_cvdDocsCategoryList);

		getContentView().addView(CvdDocsLayout,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

		// The adapter holds the category map shown on screen, which is either cvdDocsCatDaoMap or
		// a filtered copy. Positions in onItemClick are resolved against that map.
		cvdAdapter = new CvdDocsCategoryAdapter(this);
		cvdDocsCatList.setAdapter(cvdAdapter);
		cvdDocsCatList.setOnItemClickListener(new DefaultListItemClickListener(this));
		
		// Initialize CVDDocsBL
		CvdDocsBL = new CVDDocsBL(this);

		// fire an API call to get list of CVD document categories
		CvdDocsBL.getCvdDocs();
		
	}

	protected static CvdDocsCategoryAdapter getCvdAdapter() {
		return cvdAdapter;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int pos, final long id) {
		// Hides the soft keyboard that the search box may have opened before leaving the screen.
		final InputMethodManager inputMethodManager = (InputMethodManager) CVDDocsCategory.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				view.getWindowToken(), 0);
		// get the selected categoryKey
		final CVDDocsCategoryKey cvdKey = CVDDocsCategory
				.getSelectedCategory(
						cvdAdapter.cvdDocs,
						pos);

		// Go to a CVD Docs screen
		Intent cvdDocsIntent = new Intent(
				CVDDocsCategory.this, CVDDocs.class);
		// The category is looked up in the adapter's current map, so with a filter active the
		// position refers to the filtered list, not the full one.
		cvdDocsIntent.putExtra("cvdDocCategory", cvdKey.category);
		// pass the last accessed date so that we can display new tag if applicable  
		cvdDocsIntent.putExtra("lastViewedDate",
				cvdKey.lastAccessedDate);

		// pass the position of the selected category
		cvdDocsIntent.putExtra("cvdDocs", pos);
		cvdDocsIntent.putExtra("cvdFilter", cvdAdapter.getFilteredBy());
		cvdDocsIntent.putExtra("lastUpdatedDatetime",
				lastUpdatedDateTime);
		// The extra carries the flag as it was before the reset below, so the next screen can
		// still tell that the category had new content.
		cvdDocsIntent.putExtra("newContentValue", cvdKey.newCategory);

		// reset the flag for this category now
		cvdKey.newCategory = false;
		CvdDocsBL.postCvdDocsCategorySelectedMetrics(
				cvdKey.category);

		// start activity now
		startActivityForResult(cvdDocsIntent, 146);
		// After the intent is built, the key's access date is overwritten. The extra keeps the
		// previous date, so the next screen can mark docs newer than the last visit.
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

		// re-assign the last accessed date
		cvdKey.lastAccessedDate = Utils
				.getCurrentDateString();
	}


	/**
	 * A refresh from the footer fires the same request as initialize. The response goes through
	 * afterParsingCompleted, which keeps any active filter.
	 */
	@Override
	public void updateDataFromFooter() {
		CTSLogger.logDebugMessage("CVDDocCategory.updateDataFromFooter()");
		super.updateDataFromFooter();
		CvdDocsBL.getCvdDocs();
	}

	@Override
	protected boolean onSearchQueryChange(final String stringSearchKey) {
		// The method returns false only when the search view is collapsed, and in that case the
		// list is left untouched.
		boolean isQuerySearchAllow = true;
		if (isSearchViewExpanded()) {
			// A non-empty query is filtered only once data has arrived. Before then, typing has no
			// effect.
			if (!stringSearchKey.equalsIgnoreCase("")) {
				if (cvdDocsCatDaoMap != null) {
					// Narrowing reuses the previous result: going from "ne" to "net" only searches
					// the docs that already matched "ne". A query that does not extend the previous
					// one, such as a backspace back to "ne", or an empty previous result starts again from the full map.
					if (filteredCvdDocs.size() == 0
							|| cvdAdapter.getFilteredBy() == null
							|| !stringSearchKey.toLowerCase(Locale.ENGLISH).startsWith(cvdAdapter.getFilteredBy())) {
						filteredCvdDocs = cvdDocsCatDaoMap;
					}

					cvdAdapter.refresh(
							filterDocs(filteredCvdDocs, stringSearchKey
									.toLowerCase(Locale.ENGLISH)),
							stringSearchKey
									.toLowerCase(Locale.ENGLISH));
					lastFilterLength = stringSearchKey.length();
				}
			} else {
				// Clearing the query restores the full map and sets the adapter's filter to null.
				if (cvdDocsCatDaoMap != null) {
					filteredCvdDocs = cvdDocsCatDaoMap;
					cvdAdapter.refresh(cvdDocsCatDaoMap, null);
				}
			}
		} else {
			isQuerySearchAllow = false;
		}
		return isQuerySearchAllow;

	}

	@Override
	protected boolean onSearchQuerySubmit(final String query) {
		return true;
	}

	/**
	 * Keeps a document only when every space-separated token of searchString appears in its
	 * lower-cased title or description. For example, with "net video", a doc titled "Network
	 * Design" with description "Video setup" matches, while one with no "video" in either field
	 * does not.
	 */
	@SuppressLint("DefaultLocale")
	public static Map<CVDDocsCategoryKey, Vector<CVDDocDao>> filterDocs(
			final Map<CVDDocsCategoryKey, Vector<CVDDocDao>> tempDocs,
			final String searchString) {

		// Filter on particular category
		final Map<CVDDocsCategoryKey, Vector<CVDDocDao>> filteredDocs = new LinkedHashMap<CVDDocsCategoryKey, Vector<CVDDocDao>>();
		// The LinkedHashMap result keeps the categories in the input map's iteration order, so row
		// positions follow the source order.
		for (final CVDDocsCategoryKey cat : tempDocs.keySet()) {
			final Vector<CVDDocDao> temp = new Vector<CVDDocDao>();
			for (CVDDocDao doc : tempDocs.get(cat)) {
				// A null title or description counts as empty text, so only the other field can
				// match.
				final String titleToLowerCase = (doc.title == null) ? "" : doc.title.toLowerCase();
				final String descToLowerCase = (doc.description == null) ? "" : doc.description.toLowerCase();
				// every token must appear in the title or the description
				boolean matchFound = true;
				// The query is split on single spaces only. Callers pass it already lower-cased.
				String[] tokens = searchString.split(" ");
				for (int i = 0; i < tokens.length; i++) {
					String token = tokens[i];
					if (!titleToLowerCase.contains(token) && !descToLowerCase.contains(token)) {
						matchFound = false;
					}
				}
				if (matchFound) {
					// adding match to our temp vector below
					temp.add(doc);
				}
			}
			// add equivalents to our cvd docs hashmap below
			if (temp.size() > 0) {
				// Categories with no matching document are left out entirely rather than shown
				// with a zero count.
				filteredDocs.put(cat, temp);
			}

		}
		// This side effect becomes the base that onSearchQueryChange narrows on the next
		// keystroke.
		CVDDocsCategory.filteredCvdDocs = filteredDocs;

		return filteredDocs;

	}

	/**
	 * Handles only request 105. Any other request code is ignored.
	 */
	@Override
	public void afterParsingCompleted(final ObjectForAPICall[] objAPICalls) {
		for (final ObjectForAPICall objApiCall : objAPICalls) {
			switch (objApiCall.reqForAPI) {
			case 105:
				// The return leaves the whole loop, so later entries in objAPICalls are not
				// processed once the adapter is gone.
				if (cvdAdapter == null) {
					CTSLogger.logDebugMessage("user hit back button before response came back - just return");
					return;
				}
				// The response replaces the full map, and the filter is re-run against it, so a
				// refresh while a filter is active keeps showing only matching docs.
				cvdDocsCatDaoMap = (Map<CVDDocsCategoryKey, Vector<CVDDocDao>>) objApiCall
						.getResponseObject();
				// A null response leaves the current list on screen. The footer date below is
				// still updated.
				if (cvdDocsCatDaoMap != null) {
					filteredCvdDocs = cvdDocsCatDaoMap;
					// re-apply the current filter, if any
					if (Tools.isValidString(cvdAdapter.getFilteredBy())) {
						CTSLogger.logDebugMessage("CVDDocCategory.afterParsingCompleted() (filter)");
						cvdAdapter.refresh(filterDocs(cvdDocsCatDaoMap, cvdAdapter.getFilteredBy()), cvdAdapter.getFilteredBy());
					} else {
						CTSLogger.logDebugMessage("CVDDocCategory.afterParsingCompleted() ");
						cvdAdapter.refresh(cvdDocsCatDaoMap, null);
					}
				}

				// update footer text
				updateFooterText(new Date());
				break;
			default:

				break;
			}
		}
	}

	/**
	 * Handles only a successful return from the CVD docs screen started with request code 146.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		
		// called when the CVD docs screen for the selected category returns successfully
		if (requestCode == 146
				&& resultCode == Activity.RESULT_OK) {
			
			CTSLogger.logDebugMessage("CVDDocCategory.onActivityResult()");
				
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (null != bundle) {
					// The child screen sends back its own last-updated time, and this activity
					// keeps it for the footer and for the next launch.
					lastUpdatedDateTime = (Date) bundle.getSerializable("lastUpdatedDatetime");
				}
			}
				
			// The filter is re-run against the full map rather than the previous filtered map.
			// This rebuilds both the list and filteredCvdDocs, and the sub-header shows the active
			// filter text.
			if (Tools.isValidString(cvdAdapter.getFilteredBy())) {
				CTSLogger.logDebugMessage("CVDDocCategory.onActivityResult() - refresh(filter)");
				cvdAdapter.refresh(filterDocs(cvdDocsCatDaoMap,
						cvdAdapter.getFilteredBy()),
						cvdAdapter.getFilteredBy());
				setSubHeaderText(String
						.format(getString(R.string.filtered_on),
								cvdAdapter.getFilteredBy()));

			} else {
				CTSLogger.logDebugMessage("CVDDocCategory.onActivityResult() - refresh");
				cvdAdapter.refresh(cvdDocsCatDaoMap, null);
				refreshLastUpdatedFooterText();
			}
		}
	}

	/**
	 * The static maps are cleared before finishing, so a later visit starts from a fresh request
	 * instead of old data.
	 */
	@Override
	public void onBackPressed() {
		cvdDocsCatDaoMap = null;
		filteredCvdDocs = null;
		super.onBackPressed();
		finish();
	}

	/**
	 * On resume, any category still flagged as new sets the shared ProductInformation.hasNewDocs
	 * flag. This code only ever sets the flag to true, never back to false.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Set flag in ProductInformation
		if (null != cvdAdapter) {
			if (null != cvdAdapter.cvdDocs) {
				for (Map.Entry<CVDDocsCategoryKey, Vector<CVDDocDao>> vec : cvdAdapter.cvdDocs.entrySet()) {
					if (vec.getKey().newCategory) {
						ProductInformation.hasNewDocs = true;
						break;
					}
				}
			}
		}
	}

	/**
	 * Detaching the adapter and setting the static reference to null lets afterParsingCompleted
	 * ignore responses that arrive late.
	 */
	@Override
	protected void onDestroy() {
		cvdDocsCatDaoMap = null; // release Map
		filteredCvdDocs = null; //release the map here also
		cvdDocsCatList.setAdapter(null);
		cvdAdapter = null;	 // release Adapter
		super.onDestroy();
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private static class CvdCategoryViewHolder {
		TextView category;
		TextView count;
		ImageView blueDot;
		View divider;
		/**
		 * The count's original colours, captured when the row is inflated, so a recycled row can
		 * undo the zero-count colour.
		 */
		ColorStateList defaultCountColor;
	}

	
	/**
	 * Each row shows one category: its name, a blue dot when the key's newCategory flag is set,
	 * and the size of its document vector.
	 */
	protected static class CvdDocsCategoryAdapter extends BaseAdapter {

		Map<CVDDocsCategoryKey, Vector<CVDDocDao>> cvdDocs;
		/**
		 * A weak reference, so this adapter, kept in a static field, does not by itself keep the
		 * activity alive.
		 */
		WeakReference<Base> contextRef;
		/**
		 * The lower-cased query this map was filtered with, or null when unfiltered.
		 * onSearchQueryChange compares new queries against it.
		 */
		String filteredBy = null;

		CvdDocsCategoryAdapter(final Base context) {
			super();
			contextRef = new WeakReference<Base>(context);
		}

		@Override
		public int getCount() {
			if (null == cvdDocs) {
				return 0;
			}
			return cvdDocs.size();
		}

		public String getFilteredBy() {
			return filteredBy;
		}

		/**
		 * getItem returns the position itself. Rows are turned into categories through
		 * getSelectedCategory.
		 */
		@Override
		public Object getItem(final int position) {
			return position;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@SuppressWarnings("unused")
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			View rowView = convertView;

			CvdCategoryViewHolder cvdDocsCategoryViewHolder;
			// A new row is inflated only when there is no recycled view. Otherwise the holder
			// stored in the tag is reused.
			if (null == rowView) {
				rowView = LayoutInflater.from(contextRef.get()).inflate(
						R.layout.cvd_docs_category_cell, null);

				cvdDocsCategoryViewHolder = new CvdCategoryViewHolder();
				cvdDocsCategoryViewHolder.category = (TextView) rowView
						.findViewById(R.id.tv_cvdDocsCategory);
				cvdDocsCategoryViewHolder.count = (TextView) rowView
						.findViewById(R.id.tv_cvdDocsCount);
				cvdDocsCategoryViewHolder.defaultCountColor = cvdDocsCategoryViewHolder.count.getTextColors();
				cvdDocsCategoryViewHolder.blueDot = (ImageView) rowView
						.findViewById(R.id.ivTZBlueDot);
				cvdDocsCategoryViewHolder.divider = (View) rowView
						.findViewById(R.id.tv_cvdDocsCategory_cell_divider);
				rowView.setTag(cvdDocsCategoryViewHolder);
			} else {
				cvdDocsCategoryViewHolder = (CvdCategoryViewHolder) rowView
						.getTag();
			}

			// get the category key associated with the row
			final CVDDocsCategoryKey catKey = getSelectedCategory(
					cvdDocs, position);
			
			// The key is found by walking the map's keys to this position, so each row costs time
			// proportional to its position.
			cvdDocsCategoryViewHolder.category.setText(catKey.category);
				
			final Vector<CVDDocDao> cvdDocsDaoVec = cvdDocs
					.get(catKey);
			
			
			CTSLogger.logMessage("getView"," category "+catKey.category +" = "+catKey.newCategory);
			if(catKey.newCategory) {
				cvdDocsCategoryViewHolder.blueDot.setVisibility(View.VISIBLE);
			}				
			else {
				// INVISIBLE rather than GONE keeps the dot's space, so category names stay aligned
				// whether or not a row has a dot.
				cvdDocsCategoryViewHolder.blueDot.setVisibility(View.INVISIBLE);
			}
			int size = 0;
			final Context context = contextRef.get();
			if (context != null) {
				size = (null == cvdDocsDaoVec) ? 0 : cvdDocsDaoVec.size();
				
				// A missing or empty vector counts as zero, and zero counts get their own colour.
				// Once the activity is gone, the count text is left as it was.
				if (size == 0) {
					cvdDocsCategoryViewHolder.count.setTextColor(ContextCompat.getColor(context,
							R.color.content_item_zero_count_text_color));
				} else {
					cvdDocsCategoryViewHolder.count.setTextColor(cvdDocsCategoryViewHolder.defaultCountColor);
				}
				cvdDocsCategoryViewHolder.count.setText(String.format(context.getResources()
						.getString(R.string.validated_designs_number_of_docs),
						size));
			}
			
			return rowView;
		}

		/**
		 * Swaps in the map to show and the filter it was built with. notifyDataSetChanged then
		 * makes the list redraw its rows through getView.
		 */
		public void refresh(
				final Map<CVDDocsCategoryKey, Vector<CVDDocDao>> docMap,
				final String filter) {
			this.cvdDocs = docMap;
			filteredBy = filter;
			notifyDataSetChanged();
		}

	}

	public static Vector<CVDDocDao> getSelectedDocuments(
			final Map<CVDDocsCategoryKey, Vector<CVDDocDao>> docs,
			final int position) {
		// Takes the vector at the given index in the map's value order, which matches the key
		// order that getSelectedCategory uses. An index past the end throws.
		return (Vector<CVDDocDao>) docs.values().toArray()[position];
	}

	/**
	 * Walks the keys in the map's iteration order and returns the key at the given position. For
	 * example, with keys A, B, C, position 1 gives B. A position past the end returns null.
	 */
	protected static CVDDocsCategoryKey getSelectedCategory(
			final Map<CVDDocsCategoryKey, Vector<CVDDocDao>> docs,
			final int position) {
		CVDDocsCategoryKey selectedCategory = null;
		// get the category associated with the row in question
		int index = 0;
		for (CVDDocsCategoryKey category : docs.keySet()) {
			if (index == position) {
				selectedCategory = category;
				break;
			}
			index++;
		}
		return selectedCategory;
	}
	

}
