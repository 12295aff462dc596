/*
 * Shows the documents of one TechZone category in a list, optionally narrowed by a category
 * filter, lets the user narrow it further with the search box, and opens a tapped document in a
 * web view. initialize takes the documents from TechZoneDocCategory's adapter at the position
 * passed in the launching intent, and finishes the screen if they are missing. Search text goes
 * through filterDocs, which also writes the static filtered list that onItemClick and onResume use
 * while a search key is set. A footer refresh asks TechZoneDocBL for fresh data, and
 * afterParsingCompleted rebuilds the list from request 104. When the category has new content, the
 * adapter highlights documents published after they were last viewed.
 */
package com.cisco.swtg.cts.tz.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.tz.business.TechZoneDocBL;
import com.cisco.swtg.cts.tz.dataobjects.TechZoneCategoryKey;
import com.cisco.swtg.cts.tz.dataobjects.TechZoneDocDao;
import com.cisco.swtg_android.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class TechZoneDocs extends TechZoneBase
{
	/**
	 * Read from the "newContentValue" extra; while false the adapter never highlights a row as
	 * new.
	 */
	private boolean newCategory = false;
	private ListView techZoneDocList;
	private List<TechZoneDocDao> techZoneDocs;
	/**
	 * Static so the static filterDocs can write it; it holds the last search result and is cleared
	 * in onBackPressed and onDestroy.
	 */
	private static List<TechZoneDocDao> filteredTechZoneDocs;
	private TechZoneDocsAdaptor adaptor;
	/**
	 * Category-level filter passed in the intent, separate from the adapter's own filteredBy,
	 * which holds the current search key.
	 */
	private String filteredBy = null;
	private TextView techZoneFilterHeader;
	/**
	 * True only when the filter header is shown, so search changes update its text.
	 */
	private boolean headerInit;
	/**
	 * Last search text; while it is not a valid string, taps and onResume use techZoneDocs instead
	 * of the filtered list.
	 */
	private String searchKey;
	private String techZoneDocCategory;
	private int position;
	/**
	 * Length of the key used for the last filtering, so a shorter key triggers a restart from the
	 * full list.
	 */
	private int lastFilterLength;
	/**
	 * Fallback for rows whose lastAccessedDate is unset; it must parse with sdLastAccesedDate or
	 * the row's highlight step is skipped.
	 */
	private String lastViewedDate;
	
	//to compare the string dates.
	SimpleDateFormat sdfNew = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
	/**
	 * Set to GMT in initialize; publish and access dates are both passed through this format so
	 * they are compared as Date values.
	 */
	SimpleDateFormat sdLastAccesedDate = new SimpleDateFormat("dd-MMM-yy hh.mm.ss.SSSSSSSSS aa Z", Locale.US);
	
	@SuppressLint("InflateParams") @Override
	public void initialize() {
		super.initialize();
		setRefreshEnabled(true);

		// Assumes the launching intent has extras; getExtras() returning null would throw here.
		techZoneDocCategory = getIntent().getExtras().getString("techZoneDocCategory");

		position = getIntent().getExtras().getInt("techZoneDocs");

		if(TechZoneDocCategory.getTzAdapter() != null && TechZoneDocCategory.getTzAdapter().docs != null)
		{
			// position selects this category's documents from the category screen's adapter data.
			techZoneDocs = TechZoneDocCategory.getSelectedDocuments(TechZoneDocCategory.getTzAdapter().docs, position);
			filteredBy = getIntent().getExtras().getString("techZoneFilter");
			lastUpdatedDateTime = (Date)getIntent().getExtras().getSerializable("lastUpdatedDatetime");
			lastViewedDate = getIntent().getExtras().getString("lastViewedDate");
			newCategory = getIntent().getExtras().getBoolean("newContentValue");

			setHeaderText(techZoneDocCategory);
			refreshLastUpdatedFooterText();
			setSearchBoxHint(getString(R.string.tech_zone_filter));
			setSearchIconVisible(true);

			LinearLayout techZoneLayout = (LinearLayout) inflater.inflate(R.layout.tech_zone_docs, null);
			techZoneDocList = (ListView) techZoneLayout.findViewById(R.id.techZoneDocList);
			getContentView().addView(techZoneLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			headerInit = false;
			if (Tools.isValidString(filteredBy))
			{
				techZoneLayout.findViewById(R.id.techZoneFilterHeaderView).setVisibility(View.VISIBLE);
				techZoneFilterHeader = (TextView) techZoneLayout.findViewById(R.id.techZoneFilterHeader);
				techZoneFilterHeader.setTypeface(Tools.getCustomTypeface(5));
				techZoneFilterHeader.setText(getString(R.string.tech_zone_doc_filtered_by) + " '" + filteredBy + "'");
				headerInit = true;
			}
			// Done before the adapter is attached so the first getView parses and formats in GMT.
			sdLastAccesedDate.setTimeZone(TimeZone.getTimeZone("GMT"));
			adaptor = new TechZoneDocsAdaptor(this);
			techZoneDocList.setAdapter(adaptor);
			// The adapter gets a copy of the list, or null, which getCount shows as zero rows.
			adaptor.refresh(techZoneDocs == null ? null : new Vector<>(techZoneDocs), null);
			// Shares the same list object, so the first search starts filtering from all
			// documents.
			filteredTechZoneDocs = techZoneDocs;

			techZoneDocList.setOnItemClickListener(new DefaultListItemClickListener(TechZoneDocs.this));

		}
		else{
			CTSLogger.logErrorMessage("Could not retrive tech doc info");
			postClientActivityMetrics(GlobalWebServices.getAndroidAppCrashMetricsURL(this),
					null);
			// Without the adapter data there is nothing to list, so the error is logged, crash
			// metrics are posted and the screen closes.
			finish();/*
						 *  The document info is missing, so gracefully exit out of this TechZone documents screen.
						 */
		}
	}

	@Override
	public void sendGAInfo() {
		/* to send screen tracking events to GA */
		super.sendGAInfo(getString(R.string.tac_support_docs_list_screen));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes the same list the adapter shows: all documents without a
		// search key, the filtered list with one.
		TechZoneDocDao doc;
		if(!Tools.isValidString(searchKey))
		{
			doc = techZoneDocs.get(position);
		}
		else
		{
			doc = filteredTechZoneDocs.get(position);
		}
		TechZoneDocBL techZoneDocBL = new TechZoneDocBL(this);
		techZoneDocBL.postTechzoneDocViewedMetrics(doc.category, doc.title);
		final String url = doc.url;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(this, ShowWebView.class);
		intent.putExtra("LoadUrl", url);
		intent.putExtra("useObssoCookie", true);
		intent.putExtra("responsivePage", true);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);

		// Stamping the access time and hasClicked makes the row lose its highlight when onResume
		// refreshes the adapter.
		doc.lastAccessedDate = Utils.getCurrentDateString();

		doc.hasClicked = true;
		super.sendGAInfo(getString(R.string.tac_support_doc_screen));
	}

	@Override
	public void onBackPressed() {
		Intent teczoneDocIntent = new Intent();
		// Returns the possibly updated refresh time to the calling screen.
		teczoneDocIntent.putExtra("lastUpdatedDatetime", lastUpdatedDateTime);
		setResult(RESULT_OK, teczoneDocIntent);
		filteredTechZoneDocs = null;
		super.onBackPressed();
		finish();
	}

	@Override
	public void updateDataFromFooter() {
		super.updateDataFromFooter();
		TechZoneDocBL techZoneDocBL = new TechZoneDocBL(this);
		// Asks TechZoneDocBL to reload the documents after the base footer handling.
		techZoneDocBL.getTechZoneDocs();
	}

	@Override
	protected boolean onSearchQueryChange(String stringSearchKey)
	{
		// A collapsed search view leaves the list unchanged and reports the change as unhandled.
		if (!isSearchViewExpanded())
		{
			return false;
		}
		else
		{
			searchKey = stringSearchKey;
			if (headerInit)
				refreshHeader(stringSearchKey);
			if(!stringSearchKey.equalsIgnoreCase(""))  // Narrow the previous result while the search key grows; start over from all docs when it shrinks.
			{
				// Start over from all docs when the last result was empty or the key does not extend
				// the previous one. For example, going from "vpn" to "vp" must not filter the
				// three-letter result.
				if(filteredTechZoneDocs.size() == 0  || lastFilterLength > stringSearchKey.length()
						|| adaptor.getFilteredBy() == null
						|| !stringSearchKey.toLowerCase(Locale.ENGLISH).startsWith(adaptor.getFilteredBy())) {
					filteredTechZoneDocs = techZoneDocs;
				}
				// The adapter keeps the lowercased key as its filter, which the next call tests
				// with startsWith. For example, "vp" then "vpn": 2 is not above 3 and "vpn" starts
				// with "vp", so only the "vp" result is filtered again.
				adaptor.refresh(filterDocs(filteredTechZoneDocs,stringSearchKey.toLowerCase(Locale.ENGLISH)),stringSearchKey.toLowerCase(Locale.ENGLISH));
				lastFilterLength = stringSearchKey.length();
			}
			else if(techZoneDocs != null){
				filteredTechZoneDocs = techZoneDocs;
				adaptor.refresh(techZoneDocs, null);
			}
			return true;
		}
	}

	@Override
	protected boolean onSearchQuerySubmit(String query) {
		return true;
	}

	@Override
	protected void onResume() {

		// No documents means the load failed, so a server connection error is shown, with the
		// server message appended when one is set.
		if (null == techZoneDocs)
		{
			CTSLogger.logErrorMessage("could not access tech doc info");
			String comment = "";
			if (Tools.isValidString(AppSettingsDao.serverMessage))
				comment = "\n\n" + AppSettingsDao.serverMessage;
			showDialog(TechZoneDocs.this, getResources().getString(R.string.Server_Connection_Error), getResources().getString(R.string.The_last_action_was_not_completed_successfully) + "\n\n" + getResources().getString(R.string.Server_Connection_Error_Desc)+ comment);
			super.onResume();
		}
		else
		{
			// Re-binding redraws rows clicked since the last draw; passing a null filter makes the
			// next search change restart from the full list.
			if (!Tools.isValidString(searchKey))
				adaptor.refresh(techZoneDocs, null);
			else
				adaptor.refresh(filteredTechZoneDocs, null);
			super.onResume();
		}
	}

	/**
	 * Keeps a document only if every space-separated token occurs in its lowercased title or
	 * description. For example, "vpn setup" keeps a doc titled "VPN Client" described as "Setup
	 * guide" but drops one matching only "vpn". Null titles and descriptions count as empty text,
	 * and a doubled space yields an empty token, which every string contains.
	 */
	@SuppressLint("DefaultLocale")
	public static List<TechZoneDocDao> filterDocs(List<TechZoneDocDao> tempDocs, String searchString)
	{
		List<TechZoneDocDao> filteredDocs = new Vector<>();
		for (TechZoneDocDao doc : tempDocs)
		{
			String titleToLowerCase = doc.title == null ? "" : doc.title.toLowerCase();
			String descToLowerCase = doc.description == null ? "" : doc.description.toLowerCase();

			String[] tokens = searchString.split(" ");
			boolean found = true;
			for (int i=0; i<tokens.length; i++)
			{
				String token = tokens[i];
				if (!titleToLowerCase.contains(token) && !descToLowerCase.contains(token))
				{
					found = false;
				}
			}
			if (found)
				filteredDocs.add(doc);
		}
		// Side effect: the result also becomes the shared filtered list.
		filteredTechZoneDocs =  filteredDocs;
		return filteredDocs;
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
		for (ObjectForAPICall objApiCall : objAPICalls ) {
			switch (objApiCall.reqForAPI) {
				case 104:
					// Request 104 returns the map from category key to documents, stored back into
					// TechZoneDocCategory's static map.
					TechZoneDocCategory.techZoneDocs = (LinkedHashMap<TechZoneCategoryKey, Vector<TechZoneDocDao>>) objApiCall.getResponseObject();
					if (null != TechZoneDocCategory.techZoneDocs) {
						List<TechZoneDocDao> currentDocs;
						// With a category filter, the filter is re-applied to the new map and the
						// result is looked up with a key holding only this category.
						if(filteredBy != null){
							TechZoneCategoryKey key = new TechZoneCategoryKey();
							key.category = techZoneDocCategory;
							currentDocs = (List<TechZoneDocDao>) TechZoneDocCategory.filterDocs(TechZoneDocCategory.techZoneDocs, filteredBy).get(key);
						}else{
							currentDocs = getDocumentsForCategory();
						}
						// A missing category becomes an empty list, so later taps and refreshes
						// never see null.
						techZoneDocs = currentDocs == null ? new Vector<TechZoneDocDao>() : currentDocs;
						filteredTechZoneDocs = techZoneDocs;
						adaptor.refresh(new Vector<>(techZoneDocs), null);
					}
					// The footer time updates even when the response map is null.
					updateFooterText(new Date());
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Returns the documents of the first key whose category equals this screen's category ignoring
	 * case, in map order, or null when none matches.
	 */
	private List<TechZoneDocDao>  getDocumentsForCategory(){
		List<TechZoneDocDao> currentDocs = null;
		for(TechZoneCategoryKey catKey: TechZoneDocCategory.techZoneDocs.keySet()){
			if(catKey.category.equalsIgnoreCase(techZoneDocCategory)){
				currentDocs = TechZoneDocCategory.techZoneDocs.get(catKey);
				break;
			}
		}
		return currentDocs;
	}


	/**
	 * Shows the category filter and, when the search term is not empty, the term after it.
	 */
	public void refreshHeader(String searchTerm)
	{
		if (null != techZoneFilterHeader && !searchTerm.equals(""))
			techZoneFilterHeader.setText(getString(R.string.tech_zone_doc_filtered_by) + " '" + filteredBy + "' + '" + searchTerm + "'");
		else if (null != techZoneFilterHeader)
			techZoneFilterHeader.setText(getString(R.string.tech_zone_doc_filtered_by) + " '" + filteredBy + "'");
	}

	/**
	 * Caches a cell's views; stored as the cell's tag so reused cells skip the lookups.
	 */
	private static class TechZoneDocHolder
	{
		TextView techZoneDocTitle;
		TextView techZoneDocPubDate;
		TextView techZoneDocDescription;
		ImageView blueDot;
	}

	@Override
	protected void onDestroy()
	{
		// Clears the static list so it does not outlive the screen.
		filteredTechZoneDocs = null;
		super.onDestroy();
	}

	/**
	 * Holds the context weakly, so the adapter does not keep the activity alive.
	 */
	private class TechZoneDocsAdaptor extends BaseAdapter
	{
		/**
		 * Lowercased search key of the last refresh, or null when the list is unfiltered.
		 */
		String filteredBy = null;
		List<TechZoneDocDao> docs;
		WeakReference<Base> contextRef;

		TechZoneDocsAdaptor(Base context)
		{
			contextRef = new WeakReference<>(context);
		}

		public Base getContext()
		{
			return contextRef.get();
		}

		// getCount() - return the size of the list; return 0 if the list has not been set yet
		@Override
		public int getCount()
		{
			return null == docs? 0 : docs.size();
		}

		public String getFilteredBy()
		{
			return filteredBy;
		}

		// getItem - returns the position itself rather than the doc
		@Override
		public Object getItem(int position)
		{
			return position;
		}

		// getItemId - Return the item identifier (in this case, the position) for the item at the given position
		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Replaces the list and filter without copying the list, then redraws.
		 */
		public void refresh(List<TechZoneDocDao> data, String filter)
		{
			filteredBy = filter;
			docs = data;
			notifyDataSetChanged();
		}

		// getView - Returns the view (instance of the tech_zone_docs_cell.xml) corresponding
		// to the doc at given position
		//
		// (If a valid convertView is passed in as the second argument, then reuse that
		//  rather than inflating a new one from the layout file.)
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TechZoneDocDao doc = docs.get(position);

			// If 'convertView' is null, inflate a new cell and keep its views in a holder
			// so they need not be looked up every time. Otherwise take the cell views from the holder.
			TechZoneDocHolder techZoneDocHolder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.tech_zone_docs_cell, null);

				techZoneDocHolder = new TechZoneDocHolder();

				techZoneDocHolder.techZoneDocTitle = (TextView) convertView.findViewById(R.id.techZoneDocTitle);
				techZoneDocHolder.techZoneDocTitle.setTypeface(Tools.getCustomTypeface(0));

				techZoneDocHolder.techZoneDocPubDate = (TextView) convertView.findViewById(R.id.techZoneDocPubDate);
				techZoneDocHolder.techZoneDocPubDate.setTypeface(Tools.getCustomTypeface(0));

				techZoneDocHolder.techZoneDocDescription = (TextView) convertView.findViewById(R.id.techZoneDocDescription);
				techZoneDocHolder.techZoneDocDescription.setTypeface(Tools.getCustomTypeface(0));

				techZoneDocHolder.blueDot = (ImageView) convertView.findViewById(R.id.ivTZListBlueDot);

				convertView.setTag(techZoneDocHolder);
			}
			else
			{
				techZoneDocHolder = (TechZoneDocHolder) convertView.getTag();
			}

			try{

				if(newCategory)
				{
					// The publish date is parsed as day-month-year and reformatted into the GMT
					// pattern, so it can be compared with the access date.
					String pubDate = doc.publishDate;

					/*
					 * Compare the last date entered by the user and publish date of the new doc.
					 */
					pubDate = sdLastAccesedDate.format(sdfNew.parse(pubDate));
					Date pubDate2 = sdLastAccesedDate.parse(pubDate);

					String date = "";

					/*
					 * if the user has never clicked on the doc then the last accessed date is not set.
					 * Compare the date of new doc with the last time the user clicked any doc.
					 */
					if(!Tools.isValidString(doc.lastAccessedDate))
					{
						// A row never clicked is compared with the last time any document was
						// viewed.
						date = sdLastAccesedDate.format(sdLastAccesedDate.parse(lastViewedDate));
					}
					else
					{
						date = sdLastAccesedDate.format(sdLastAccesedDate.parse(doc.lastAccessedDate));
					}

					Date lastAccesedDate2 = sdLastAccesedDate.parse(date);

					CTSLogger.logMessage("getView", " lastAccessed == " + lastAccesedDate2 + " pubDate == " + pubDate2);
					/*
					 * The doc is new if it was published after the user last looked at it
					 * and has not been clicked yet.
					 */
					if(lastAccesedDate2.before(pubDate2) && !doc.hasClicked)
					{
						CTSLogger.logMessage("getView", " new content == " + doc.description);
						techZoneDocHolder.blueDot.setVisibility(View.VISIBLE);
						convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.new_item_yellow));
						// When the first row is highlighted, the filter header gets extra bottom
						// padding, converted from the integer resource by screen density.
						if(position==0 && techZoneFilterHeader!=null)
							techZoneFilterHeader.setPadding(0, 0, 0, (int)(getResources().getInteger
									(R.integer.content_item_label_with_leading_unread_item_bottom) *
									getResources().getDisplayMetrics().density));
					}
					else
					{
						convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.cisco_standard_background_white));
						techZoneDocHolder.blueDot.setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.cisco_standard_background_white));
					techZoneDocHolder.blueDot.setVisibility(View.INVISIBLE);
				}

			}/*
			 * Should not throw exception but still to handle the case for crash.
			 */
			catch(ParseException ex)
			{
				CTSLogger.logDebugMessage(ex.getMessage());
			}

			techZoneDocHolder.techZoneDocTitle.setText(doc.title);
			techZoneDocHolder.techZoneDocPubDate.setText(doc.publishDate);
			techZoneDocHolder.techZoneDocDescription.setText(doc.description);

			return convertView;
		}
	}
}
