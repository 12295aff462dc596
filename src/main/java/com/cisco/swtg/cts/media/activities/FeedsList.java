/*
 * Shows the items of one feed as a list with word filtering, opens an item in an audio player or
 * web view, and highlights items published since the feed was last opened. initialize picks the
 * parent feed either from the "objFeeds" extra or from a title; with a title it may first load the
 * category list and match the title against it. getFeedsListData then takes items from the offline
 * cache or requests them. Responses arrive in afterParsingCompleted, which caches and displays
 * them, and getView formats each row. filterSearchKey decides whether adapter positions refer to
 * vecFeedsList or vecSearchResult, and both onItemClick and onActivityResult rely on it.
 */
package com.cisco.swtg.cts.media.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.AudioPlayer;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.databaseaccess.OfflineCacheManager;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.dataobjects.ResponseDao;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.dataobjects.TypeShortcuts;
import com.cisco.swtg.cts.media.business.FeedsBL;
import com.cisco.swtg.cts.media.business.FeedsListBL;
import com.cisco.swtg.cts.media.business.ShortcutsBL;
import com.cisco.swtg.cts.media.dataobjects.FeedsDao;
import com.cisco.swtg.cts.media.dataobjects.FeedsListDao;
import com.cisco.swtg_android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

@SuppressLint("InflateParams")
public class FeedsList extends CTSMediaBase {

	/**
	 * Empty while no filter is active. A non-empty value means the adapter shows vecSearchResult,
	 * so onItemClick and onActivityResult index that vector instead of vecFeedsList.
	 */
	private String filterSearchKey = "";

	/**
	 * The feed whose items are listed. Its url is both the download address and the suffix of the
	 * cache key, its name labels the header, and its newCategory and lastAccessedDate decide row
	 * highlighting in getView.
	 */
	private FeedsDao objParentFeed;

	/**
	 * Set when a title arrives in the intent; getFeedsListData then skips the offline cache and
	 * always downloads.
	 */
	private boolean launchedFromSecurityNotification;

	private String feedChannelName;

	/**
	 * Read from the "shortcuts" extra in initialize; when true the add-shortcut menu item stays
	 * hidden.
	 */
	private boolean hideActionIcon = true;

	// ***********************************************************************************************
	// UI view declaration
	// ***********************************************************************************************
	private ListView lvFeedsList;

	private WeakReferencedBaseAdapter<FeedsListDao> adapter;

	// ***********************************************************************************************
	// Data Object Declaration
	// ***********************************************************************************************

	private Vector<FeedsListDao> vecFeedsList, vecSearchResult;

	private FeedsListBL feedsListBL;

	/**
	 * sdfOld parses pub dates that carry a time and zone, sdfNoTime parses date-only ones, sdfNew
	 * formats the displayed date, and sdLastAccesedDate is the format of stored last-accessed
	 * times used in the new-item comparison.
	 */
	SimpleDateFormat sdfOld = new SimpleDateFormat("EEE, dd MMM yyyy KK:mm:ss Z", Locale.US);

	SimpleDateFormat sdfNoTime = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

	SimpleDateFormat sdfNew = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

	SimpleDateFormat sdLastAccesedDate = new SimpleDateFormat(
			"dd-MMM-yy hh.mm.ss.SSSSSSSSS aa Z", Locale.US);

	@Override
	public void initialize() {
		super.initialize();
		hideActionIcon = getIntent().getBooleanExtra("shortcuts", false);

		lvFeedsList = new ListView(this);

		lvFeedsList.setBackgroundColor(ContextCompat.getColor(this,R.color.atlantic_toolbar_background));
		lvFeedsList.setDivider(ContextCompat.getDrawable(this,R.drawable.custom_divider));
		lvFeedsList.setCacheColorHint(0);
		lvFeedsList.setFadingEdgeLength(0);
		lvFeedsList.setVerticalScrollBarEnabled(false);
		lvFeedsList.setSmoothScrollbarEnabled(true);
		lvFeedsList.setDividerHeight(0);
		getContentView().addView(lvFeedsList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// The adapter starts with no data; items arrive through refresh from getFeedsListData or
		// afterParsingCompleted.
		lvFeedsList.setAdapter(adapter = new WeakReferencedBaseAdapter<FeedsListDao>(this, null));
		lvFeedsList.setOnItemClickListener(new DefaultListItemClickListener(this));

		launchedFromSecurityNotification = false;
		// Requires intent extras; a missing bundle throws here. A feed link
		// (cts://…?type=feed&title=…&url=…) names its feed by title in the link instead, and its
		// address is taken only from the category list.
		android.net.Uri link = getIntent().getData();
		feedChannelName = link != null ? link.getQueryParameter("title") : (String) getIntent().getExtras().get("title");

		// A non-empty title marks a launch from a security notification or a link, and the parent
		// feed is built from the title and url. When logged in or launched from a link, categories
		// are loaded first as request 10, so a matching category can replace objParentFeed.
		if (Tools.isValidString(feedChannelName)) {
			launchedFromSecurityNotification = true;
			objParentFeed = new FeedsDao();
			String url = link != null ? null : (String) getIntent().getExtras().get("url");
			objParentFeed.url = url;
			objParentFeed.name = feedChannelName;
			objParentFeed.newCategory = false;
			buildHeaderUI();
			if (AppConstants.isLoggedIn || link != null) {
				FeedsBL feedsBL = new FeedsBL(this);
				feedsBL.loadFeeds();
			} else {
				getFeedsListData();
			}
		} else {
			// The non-title path expects an "objFeeds" extra; without one objParentFeed is null,
			// and buildHeaderUI and getFeedsListData then do nothing.
			objParentFeed = (FeedsDao) getIntent().getExtras().get("objFeeds");
			buildHeaderUI();
			getFeedsListData();
		}
	}

	/**
	 * Does nothing until objParentFeed is set, which is why the title path calls it only after
	 * building the feed from the title.
	 */
	public void buildHeaderUI() {
		if (objParentFeed != null) {
			setHeaderText(objParentFeed.name);
			setSearchBoxHint(getString(R.string.filter) + " " + objParentFeed.name);
		}
	}

	/**
	 * Reads the cache under "FeedsFromURL-" plus the feed url, the same key that case 11 of
	 * afterParsingCompleted writes, but only for a feed that is not a new category and was not
	 * opened by title. When that yields nothing it requests the items, and the result returns as
	 * request 11. After request 10 it runs again once a matching category supplies the url.
	 */
	public void getFeedsListData() {
		if (objParentFeed != null) {
			if (!objParentFeed.newCategory && !launchedFromSecurityNotification) {
				String key = String.format("FeedsFromURL-%s", objParentFeed.url);
				Object cachedData = OfflineCacheManager.getDataFromCache(key);
				if (cachedData != null) {
					vecFeedsList = (Vector<FeedsListDao>) cachedData;
				}
			}

			feedsListBL = new FeedsListBL(this);
			// These parsers work in the device zone, so pub dates and stored last-accessed times
			// are compared in the same zone in getView.
			sdLastAccesedDate.setTimeZone(TimeZone.getDefault());
			sdfOld.setTimeZone(TimeZone.getDefault());
			sdfNoTime.setTimeZone(TimeZone.getDefault());

			if (vecFeedsList == null || vecFeedsList.size() == 0) {
				feedsListBL.loadFeedsFromURL(objParentFeed.url);
			} else {
				adapter.refresh(vecFeedsList);
			}

		}

	}

	@Override
	public void sendGAInfo() {
		super.sendGAInfo(getString(R.string.feed_list_screen));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		FeedsListDao objFeedList;

		// While a key is set the adapter shows the filtered vector, so the tapped position must be
		// looked up there.
		if (!filterSearchKey.equalsIgnoreCase("")) {
			objFeedList = vecSearchResult.get(position);
		} else
			objFeedList = vecFeedsList.get(position);

		if (AppConstants.isMetricsEnabled) {
			feedsListBL.updateRSSFeedAcessedMetrics(this, objFeedList.link);
		}

		String feedUrl = objFeedList.link;
		if (FrameworkConstants.isLoggedIn) {
			// Addresses ending in .mp3 or .mp4 open in the audio player whether or not the user is
			// logged in. Every branch uses request code 137, which onActivityResult handles.
			if (feedUrl.endsWith(".mp3") || feedUrl.endsWith(".mp4")) {
				callActivityForResult(this, AudioPlayer.class, 137, "streamURL", feedUrl, "UrlType",
						"audio");
			} else {
				// When logged in, the web view also receives the useObssoCookie flag and a
				// contentViewed label.
				callActivityForResult(this, ShowWebView.class, 137, "PageTitle", objParentFeed.name,
						"LoadUrl", feedUrl, "useObssoCookie", true, "contentViewed",
						getString(R.string.feed_screen));
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
			}
		} else {
			if (feedUrl.endsWith(".mp3") || feedUrl.endsWith(".mp4")) {
				callActivityForResult(this, AudioPlayer.class, 137, "streamURL", feedUrl, "UrlType",
						"audio");
			} else {
				callActivityForResult(this, ShowWebView.class, 137, "PageTitle", objParentFeed.name,
						"LoadUrl", feedUrl);
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
			}
		}

		// Marking the item clicked removes its highlight in getView once onActivityResult
		// refreshes the list.
		objFeedList.lastAccessedDate = Utils.getCurrentDateString();
		objFeedList.hasClicked = true;
	}

	@Override
	public boolean onSearchQueryChange(String strSearchKey) {
		// Changes arriving while the search view is collapsed are ignored, and the stored key is
		// kept.
		if (!isSearchViewExpanded())
			return false;

		filterSearchKey = strSearchKey;

		// An empty key restores the full list instead of filtering.
		if (!strSearchKey.equalsIgnoreCase(""))
			filterFeedsList(strSearchKey);
		else if (vecFeedsList != null)
			adapter.refresh(vecFeedsList);

		return true;

	}

	@Override
	protected boolean onSearchQuerySubmit(String _stringQuery) {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_feedlist, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu == null)
			return false;

		MenuItem menuShortCutItem = menu.findItem(R.id.menuAddShortcuts);
		// The item is shown only when logged in and not opened with the "shortcuts" extra.
		// invalidateOptionsMenu in afterServiceContractParsingCompleted reruns this check.
		menuShortCutItem.setVisible(AppConstants.isLoggedIn && !hideActionIcon);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuAddShortcuts:
			if (objParentFeed != null) {
				ShortcutsBL bl = new ShortcutsBL(this);
				// The outcome comes back as request 124 in afterParsingCompleted, which shows a
				// toast on success or an error dialog otherwise.
				bl.addShortcut(objParentFeed.name, TypeShortcuts.FEEDS);
				if (AppConstants.isMetricsEnabled) {
					bl.updateMyShortcutsAddedMetrics(this, "feeds");
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 137:
			// check if we've line in the search mode, if no then no point in
			// updating the color of search results
			if (!filterSearchKey.equalsIgnoreCase("")) {
				// Refreshing redraws the rows, so an item marked clicked in onItemClick loses its
				// highlight.
				adapter.refresh(vecSearchResult);
			} else {
				adapter.refresh(vecFeedsList);
			}
			break;

		}
	}

	private static class FeedListViewHolder {
		TextView title;
		TextView date;
		ImageView blueDot;
		View divider;
	}

	@Override
	public View getView(final Object data, int position, View convertView, ViewGroup parent) {

		FeedsListDao objFeedsList = (FeedsListDao) data;
		FeedListViewHolder feedListViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.feeds_list_cell, null);
			feedListViewHolder = new FeedListViewHolder();
			feedListViewHolder.title = (TextView) convertView.findViewById(R.id.tvName);
			feedListViewHolder.date = (TextView) convertView.findViewById(R.id.tvPubDate);
			feedListViewHolder.title.setTypeface(Tools.getCustomTypeface(0));
			feedListViewHolder.date.setTypeface(Tools.getCustomTypeface(0));
			feedListViewHolder.blueDot = (ImageView) convertView.findViewById(R.id.ivListDot);
			feedListViewHolder.divider = (View) convertView.findViewById(R.id.feeds_cell_divider);
			convertView.setTag(feedListViewHolder);
		} else {
			feedListViewHolder = (FeedListViewHolder) convertView.getTag();
		}

		feedListViewHolder.title.setText(objFeedsList.title);
		Date pubDate = null;

		// Date sent in two different formats, so we need to try with
		// both.

		SimpleDateFormat sdfParser = sdfOld;

		// This trial parse with sdfOld decides which parser is used; any failure switches to the
		// date-only sdfNoTime for the real parse below.
		try {
			sdfNew.format(sdfParser.parse(objFeedsList.pubDate));
		} catch (Exception e1) {
			sdfParser = sdfNoTime;
		}

		try {

			// If sdfNoTime also fails, the catch below shows the raw pubDate text instead.
			String strPubDate = sdfNew.format(sdfParser.parse(objFeedsList.pubDate));
			feedListViewHolder.date.setText(strPubDate);

			// Only a feed still flagged newCategory highlights rows; in any other feed every row
			// gets the plain background and a hidden dot.
			if (objParentFeed.newCategory) {

				String strObjPubDate = sdLastAccesedDate.format(sdfParser
						.parse(objFeedsList.pubDate));

				Date newDate = null;

				// The item's own last-accessed time wins when set, which happens on click.
				// Otherwise the parent feed's time is used; in a title launch that time comes from
				// the category clone taken before its access time was updated.
				if (Tools.isValidString(objFeedsList.lastAccessedDate))
					newDate = sdLastAccesedDate.parse(objFeedsList.lastAccessedDate);
				else
					newDate = sdLastAccesedDate.parse(objParentFeed.lastAccessedDate);

				// pubDate is created with time zone and string
				// sdLastAccesedDate.This way whe convert date into appropriate
				// time zone without affecting date.
				pubDate = sdLastAccesedDate.parse(strObjPubDate);

				CTSLogger.logMessage("getView", " newDate == " + newDate + " pubDate " + pubDate);
				// A row is highlighted only when it was published after the last access and has
				// not been clicked in this session.
				if (newDate.before(pubDate) && !objFeedsList.hasClicked) {
					CTSLogger.logMessage("getView", " new content == " + objFeedsList.description);
					convertView.setBackgroundColor(ContextCompat.getColor(this,R.color.new_item_yellow));
					feedListViewHolder.blueDot.setVisibility(View.VISIBLE);
				} else {
					convertView.setBackgroundColor(ContextCompat.getColor(this,R.color.cisco_standard_background_white));
					feedListViewHolder.blueDot.setVisibility(View.INVISIBLE);
				}

			} else {
				convertView.setBackgroundColor(ContextCompat.getColor(this,R.color.cisco_standard_background_white));
				feedListViewHolder.blueDot.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			// Reached on any parse failure, including a missing last-accessed time. The row then
			// shows the raw pub date, or nothing when that is empty.
			CTSLogger.logMessage("FeedsList", "Unable to parse the pub date " + objFeedsList.pubDate);
			feedListViewHolder.date.setText(Tools.isValidString(objFeedsList.pubDate) ? objFeedsList.pubDate : "");
		}
		return convertView;
	}

	/**
	 * Keeps the items whose title contains every space-separated term, ignoring case. For example,
	 * the key "cloud news" keeps "News on Cloud Security" but not "Cloud Update". Empty terms from
	 * repeated spaces match every title, and a null vecFeedsList gives an empty result.
	 */
	public void filterFeedsList(String searchKey) {
		vecSearchResult = new Vector<FeedsListDao>();
		for (int i = 0; (vecFeedsList != null && i < vecFeedsList.size()); i++) {
			boolean isMatchFound = true;
			String searchElements[] = searchKey.split(" ");
			String nameToLowerCase = vecFeedsList.get(i).title.toLowerCase(Locale.ENGLISH);
			for (int j = 0; j < searchElements.length; j++) {
				if (!nameToLowerCase.contains(searchElements[j].toLowerCase(Locale.ENGLISH))) {
					isMatchFound = false;
				}
			}

			if (isMatchFound)
				vecSearchResult.add(vecFeedsList.get(i));
		}
		adapter.refresh(vecSearchResult);
	}

	@Override
	public void afterServiceContractParsingCompleted(ObjectForAPICall[] objAPICalls) {
		super.afterServiceContractParsingCompleted(objAPICalls);
		// Rebuilds the options menu so that onPrepareOptionsMenu re-evaluates the shortcut item.
		invalidateOptionsMenu();
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {

		for (ObjectForAPICall objApiCall : objAPICalls) {

			switch (objApiCall.reqForAPI) {

			case 10:
				// Request 10 carries the category list, which initialize requests for a title
				// launch.
				Vector<FeedsDao> vecFeeds = (Vector<FeedsDao>) objApiCall.getResponseVector();

				if (vecFeeds != null) {
					// Add the category list to the vector object
					Vector<Object> vecObjects = new Vector<Object>();
					// A group header string is inserted whenever the group differs from the
					// previous feed's group, ignoring case. Groups A, A, B therefore give "A",
					// feed, feed, "B", feed, and this layout is what gets cached under "Feeds".
					String tempGroup = "";

					// Below for loop will add category string to vector object
					// and Feeds Dao file after that.
					for (int iPos = 0; iPos < vecFeeds.size(); iPos++) {
						String group = vecFeeds.get(iPos).group;
						if (!tempGroup.equalsIgnoreCase(group)) {
							tempGroup = group;
							vecObjects.add(group);
						}
						vecObjects.add(vecFeeds.get(iPos));
					}

					for (Object obj : vecObjects) {
						// Skips the group header strings, leaving only feeds to match.
						if (obj == null || !(obj instanceof FeedsDao))
							continue;

						FeedsDao objFeed = (FeedsDao) obj;

						if (Tools.isValidString(objFeed.name)
								&& objFeed.name.equalsIgnoreCase(feedChannelName)) {
							// The clone is taken before the original is marked read. objParentFeed
							// therefore keeps the category's newCategory flag and previous access
							// time for highlighting in getView, while the cached category is saved
							// as read.
							objParentFeed = objFeed.clone();

							objFeed.newCategory = false;

							objFeed.lastAccessedDate = Utils.getCurrentDateString();

							if (AppConstants.isMetricsEnabled) {
								FeedsBL feedsBL = new FeedsBL(this);
								feedsBL.updateRSSFeedCategorySelectedMetrics(this,
										objParentFeed.url, objParentFeed.name);
							}

							// Only the first feed with a matching name is used.
							break;
						}
					}
					ResponseDao cacheData = new ResponseDao();
					cacheData.downloadedTimeInMillis = (new Date()).getTime();
					// Vector.clone copies the list itself but shares the element objects.
					cacheData.vecObjects = (Vector) vecObjects.clone();
					OfflineCacheManager.saveDataInCache("Feeds",
							cacheData);
					// If no category matched, objParentFeed is still the one built from the
					// extras, and a link launch without a match has no address to load.
					if (Tools.isValidString(objParentFeed.url))
						getFeedsListData();
				} else {
					CTSLogger.logMessage("Feeds", "No feeds found from FeedsList page");
				}

				break;

			case 11:
				// Request 11 carries the items requested by getFeedsListData; they replace any
				// list taken from the cache.
				vecFeedsList = (Vector<FeedsListDao>) objApiCall.getResponseVector();
				if (vecFeedsList != null) {

					ResponseDao cacheData = new ResponseDao();
					cacheData.downloadedTimeInMillis = (new Date()).getTime();
					cacheData.vecObjects = (Vector) vecFeedsList.clone();
					// This is the same key getFeedsListData reads, so the next non-title visit to
					// this feed can skip the download.
					String key = String.format("FeedsFromURL-%s",
							objParentFeed.url);
					OfflineCacheManager.saveDataInCache(key, cacheData);
					adapter.refresh(vecFeedsList);
				} else
					CTSLogger.logMessage("FeedsList", "No Threads");

				break;

			case 124:
				boolean success = objApiCall.getResponseBoolean();
				if (success) {
					Toast.makeText(this, R.string.feed_added_to_shortcuts, Toast.LENGTH_LONG)
							.show();
				} else {
					// The server message, when present, is appended after a blank line.
					String message = Tools.isValidString(AppSettingsDao.serverMessage) ? "\n\n"
							+ AppSettingsDao.serverMessage : "";
					showDialog(
							this,
							getResources().getString(R.string.Server_Connection_Error),
							getResources().getString(
									R.string.The_last_action_was_not_completed_successfully)
									+ "\n\n"
									+ getResources().getString(R.string.Server_Connection_Error_Desc)
									+ message);
				}
				CTSLogger.logMessage("afterParsingCompleted", " added feed == " + success);
				break;
			}
		}
	}
}
