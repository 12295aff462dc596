/*
 * Shows the videos of one category, which comes from the launching intent, as a paged list, and
 * opens a tapped video in YoutubePlayer. initialize restores the list from the offline cache or
 * asks VideosBL to download it. Parsed server results come back through afterParsingCompleted by
 * request code: 12 is a page of the category, 14 is a page of search results and 124 is the result
 * of adding a shortcut. Pages are appended, sorted newest first and passed to CustomVideosAdapter,
 * which adds a trailing "more" row while another page is available. Paging counters, the search
 * result vector and nextPageToken are static fields in AppConstants that this class resets and
 * reads.
 */
package com.cisco.swtg.cts.media.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.databaseaccess.OfflineCacheManager;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.dataobjects.ResponseDao;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.cts_framework.youtube.YoutubePlayer;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.UserImageLazyLoader;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.dataobjects.TypeShortcuts;
import com.cisco.swtg.cts.media.business.ShortcutsBL;
import com.cisco.swtg.cts.media.business.VideosBL;
import com.cisco.swtg.cts.media.dataobjects.VideosDao;
import com.cisco.swtg.cts.media.dataobjects.VideosListDao;
import com.cisco.swtg_android.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class Videos extends CTSMediaBase
{

	/**
	 * currMode holds one of these two values. afterParsingCompleted uses it to decide whether an
	 * arriving page of category results (12) or search results (14) may be shown.
	 */
	private static final int NORMAL_MODE = 1;
	private static final int SEARCH_MODE = 2;
	/**
	 * Tracks which kind of result the list is showing now. It changes only when results are
	 * displayed, while currMode changes as soon as a search is submitted. onClick uses this flag
	 * to pick which paging to continue.
	 */
	private boolean isInSearchMode = false;

	private ListView	lvVideos;
	private CustomVideosAdapter adapter;
	private TextView	tvNoData;
	/**
	 * Backs the adapter and onItemClick. In normal mode it grows page by page. After a search it
	 * is replaced by a sorted copy of AppConstants.vecSearchVideos. It is null until something is
	 * restored or downloaded.
	 */
	private Vector<VideosDao>	vecVideos;
	private VideosBL videoBL;
	private String searchString;
	SimpleDateFormat sdfNew = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	
	private int currMode;
	private boolean hideActionIcon = true;

	private VideosListDao objParentVideoListName;
	@Override
	public void initialize() {
		super.initialize();
		// The intent extras must carry a VideosListDao under "videoListName". It is cast and used
		// without a null check.
		objParentVideoListName = (VideosListDao) getIntent().getExtras().get("videoListName");
		setHeaderText(objParentVideoListName.title);
		setSearchBoxHint(getString(R.string.Search_Videos));
		// Each screen keeps its own value, taken from the intent that opened it.
		hideActionIcon = getIntent().getBooleanExtra("shortcuts", false);
		lvVideos = new ListView(this);
		lvVideos.setBackgroundColor(ContextCompat.getColor(this, R.color.atlantic_toolbar_background));
		lvVideos.setDivider(ContextCompat.getDrawable(this, R.drawable.custom_divider));
		lvVideos.setCacheColorHint(0);
		lvVideos.setFadingEdgeLength(0);
		lvVideos.setDividerHeight(0);
		lvVideos.setVerticalScrollBarEnabled(false);
		getContentView().addView(lvVideos, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Restore the cached list of videos unless this is a new category; otherwise reset paging and download it.
		Object objData = OfflineCacheManager.getDataFromCache("Videos" + objParentVideoListName.videoURL);

		// A cache hit is ignored for a category flagged newCategory. On a miss the normal paging
		// counters go back to 0 and vecVideos stays null, which triggers the download at the end
		// of this method.
		if (objData != null && !objParentVideoListName.newCategory) { vecVideos = (Vector<VideosDao>) objData; } else { AppConstants.currPageNoForVideos = 0; AppConstants.totalVideos = 0; }
		// The adapter may get a null vector here. Its getCount then returns 0 until the first page
		// arrives.
		adapter = new CustomVideosAdapter(this, vecVideos, false, objParentVideoListName) ;
		lvVideos.setAdapter(adapter);
		lvVideos.setOnItemClickListener(new DefaultListItemClickListener(this));
		tvNoData = new TextView(this);
		tvNoData.setText(getResources().getString(R.string.No_Results_Found));
		tvNoData.setTextSize(16);
		tvNoData.setPadding(0, 20, 0, 0);
		tvNoData.setTypeface(Typeface.DEFAULT_BOLD);
		tvNoData.setGravity(Gravity.CENTER);
		tvNoData.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
		getContentView().addView(tvNoData, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tvNoData.setVisibility(View.GONE);
		videoBL = new VideosBL(this);
		if (AppConstants.isMetricsEnabled) { videoBL.updateVideoCategoryAccessedMetrics(this, objParentVideoListName.videoURL, objParentVideoListName.title); }
		// Clears search state left in the shared statics by an earlier screen, so the first search
		// here starts from page 0 with no page token.
		AppConstants.vecSearchVideos = null;
		AppConstants.currPageNoForSearchVideos = 0;
		AppConstants.totalSearchVideos = 0;
		AppConstants.nextPageToken = null;
		if  (objParentVideoListName.searchFlag) { setSearchIconVisible(true); } else { setSearchIconVisible(false); }
		currMode = NORMAL_MODE;
		// Downloads only when nothing came from the cache. The result arrives in
		// afterParsingCompleted as request code 12.
		if (vecVideos == null) { videoBL.loadVideosFromUrl(objParentVideoListName.videoURL, objParentVideoListName.title); }
	}

	@Override
	public void sendGAInfo() { super.sendGAInfo(getString(R.string.video_list_screen)); }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_feedlist, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu != null) {
			// The shortcut item shows only for a logged-in user on a screen not opened with the
			// "shortcuts" extra set.
			menu.findItem(R.id.menuAddShortcuts).setVisible(AppConstants.isLoggedIn && !hideActionIcon); // Hide shortcut options
			return super.onPrepareOptionsMenu(menu);
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menuAddShortcuts:
				if (objParentVideoListName != null)
				{
					ShortcutsBL shortcutsBL = new ShortcutsBL(this);
					shortcutsBL.addShortcut(objParentVideoListName.title, TypeShortcuts.VIDEOS);
					if (AppConstants.isMetricsEnabled) { shortcutsBL.updateMyShortcutsAddedMetrics(Videos.this, "videos"); }
				}
				return true;
			default:break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes vecVideos directly, so the adapter rows must stay in the same order
		// as this vector.
		VideosDao objVideo = vecVideos.get(position);
		if (AppConstants.isMetricsEnabled) { videoBL.updateVideoAccessedMetrics(this, objVideo.ID, objParentVideoListName.title); }
		CTSLogger.logDebugMessage("Videos.setOnItemClickListener() - id:" + objVideo.ID);
		CTSLogger.logDebugMessage("Videos.setOnItemClickListener() - url:" + objVideo.mediaUrl);
		CTSLogger.logDebugMessage("Videos.setOnItemClickListener() - image:" + objVideo.imageURL);
		Intent lVideoIntent = new Intent(Videos.this, YoutubePlayer.class);
		lVideoIntent.putExtra("YoutubeVideoId", objVideo.ID);
		// Stamping the access date and setting hasClicked lets getView drop the "new" highlight
		// once the list is refreshed in onActivityResult.
		objVideo.lastAccessedDate = Utils.getCurrentDateString();
		objVideo.hasClicked = true;
		// Request code 135 is the value onActivityResult checks before it redraws the list.
		startActivityForResult(lVideoIntent, 135);
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
	}

	@Override
	protected boolean onSearchQuerySubmit(String query) {
		searchString = query;
		// The page token is cleared for every submit, so a new query never continues the previous
		// query's paging.
		AppConstants.nextPageToken = null;
	    // An empty or null query only logs. The mode and the current list stay as they are.
	    if (query != null && !query.equalsIgnoreCase("") )
	    {
	    	currMode = SEARCH_MODE;
	    	// Clears the accumulated search pages and counters, so results from this query are not
	    	// appended to an earlier one.
	    	AppConstants.vecSearchVideos = null;
	    	AppConstants.currPageNoForSearchVideos = 0;
			AppConstants.totalSearchVideos = 0;
			videoBL.searchVideosByTag(query, objParentVideoListName.author);
			setSubHeaderText(String.format(getString(R.string.filtered_on), searchString));
			return true;
	    } else {
	    	CTSLogger.logDebugMessage("Videos.onSearchQuerySubmit() query=" + query);
	    	return true;
	    }
	  }

	@Override
	public void onSearchExpanded(boolean expanded) {
		if (!expanded) {
			// When the search box collapses, the subheader goes back to the last submitted query,
			// or is cleared if no query was submitted.
			if (Tools.isValidString(searchString)) { setSubHeaderText(String.format(getString(R.string.filtered_on), searchString)); } else { setSubHeaderText(null);}
		}
	}

	@Override
	  public void onClick(View view) {
		// The "more" row asks for the next page of whatever the list shows now: category pages
		// while isInSearchMode is false, otherwise search pages for the saved searchString.
		if (!isInSearchMode) {
			if (AppConstants.isMoreVideosAvailable()) {
				videoBL.loadVideosFromUrl(objParentVideoListName.videoURL, objParentVideoListName.title);
			}
		} else {
			if (AppConstants.isMoreSearchVideosAvailable()) {
				videoBL.searchVideosByTag(searchString, objParentVideoListName.author);
			}
		}
	  }

	@Override
	public void	onActivityResult(int reqCode, int resultCode, Intent data) {
		// Redraws the rows after the player returns, so the video just watched loses its new-item
		// highlight.
		if (reqCode == 135) { adapter.refresh(vecVideos);}
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objWebApiParams)
	{
		for (ObjectForAPICall objAPICall: objWebApiParams)
		{
			switch (objAPICall.reqForAPI)
			{
				case 12:
					// A null response vector returns from the whole method, so any later entries
					// in objWebApiParams are not handled.
					if (objAPICall.getResponseVector() == null) { return; }
					Vector<VideosDao> vecCurrPageVideos = (Vector<VideosDao>) objAPICall.getResponseVector();
					// A category page that arrives after a search was submitted (currMode is
					// SEARCH_MODE) is not appended. The list is hidden and the no-results text is
					// shown, just as for an empty page.
					if (Tools.isVectorEmpty(vecCurrPageVideos) || currMode !=  NORMAL_MODE) {
						CTSLogger.logMessage("Videos", "No Videos Available");
						lvVideos.setVisibility(View.GONE);
						tvNoData.setVisibility(View.VISIBLE);
					}
					else
					{
						lvVideos.setVisibility(View.VISIBLE);
						tvNoData.setVisibility(View.GONE);
						if(vecVideos == null) { vecVideos = new Vector<VideosDao>(); }
						for (int intVectorCurrentPageVideosLoop=0; intVectorCurrentPageVideosLoop<vecCurrPageVideos.size(); intVectorCurrentPageVideosLoop++) { vecVideos.add(vecCurrPageVideos.get(intVectorCurrentPageVideosLoop)); }
						ResponseDao data = new ResponseDao();
						data.downloadedTimeInMillis = new Date().getTime();
						// A copy is cached before sorting, so the cache keeps arrival order. It
						// uses the same "Videos" plus URL key that initialize reads.
						data.vecObjects = (Vector<VideosDao>) vecVideos.clone();
						OfflineCacheManager.saveDataInCache("Videos" + objParentVideoListName.videoURL, data);
						if (vecVideos != null && vecVideos.size() > 1){
							// Sorts the whole vector in place with PublishedDateComparator, so the
							// newest video comes first.
							Collections.sort(vecVideos.subList(0, vecVideos.size()), new PublishedDateComparator());
						}
						isInSearchMode = false;
						// Passing false makes the adapter's count and "more" row follow the normal
						// paging state in AppConstants.
						adapter.refreshVidoesList(vecVideos, false);
					}
					break;
				case 14:
					if (objAPICall.getResponseVector() == null) { return; }
					Vector<VideosDao> vecCurrPageSearchedVideos = (Vector<VideosDao>) objAPICall.getResponseVector();								
					// Search pages are accepted only while currMode is SEARCH_MODE. An empty page
					// shows the no-results text.
					if (vecCurrPageSearchedVideos != null && vecCurrPageSearchedVideos.size() > 0 && currMode == SEARCH_MODE)
					{
						lvVideos.setVisibility(View.VISIBLE);
						tvNoData.setVisibility(View.GONE);
						if(AppConstants.vecSearchVideos == null) { AppConstants.vecSearchVideos = new Vector<VideosDao>(); }
						// The accumulated search pages live in the static
						// AppConstants.vecSearchVideos. vecVideos gets a copy, so sorting it does
						// not reorder the stored pages.
						for (int intVectorSearchVideosLoop = 0;intVectorSearchVideosLoop < vecCurrPageSearchedVideos.size();intVectorSearchVideosLoop++) { AppConstants.vecSearchVideos.add(vecCurrPageSearchedVideos.get(intVectorSearchVideosLoop)); }
						vecVideos = (Vector<VideosDao>) AppConstants.vecSearchVideos.clone();
						if (vecVideos != null && vecVideos.size() > 1){
							Collections.sort(vecVideos.subList(0, vecVideos.size()), new PublishedDateComparator());
						}
						isInSearchMode = true;
						adapter.refreshVidoesList(vecVideos, true );
					}
					else
					{
						CTSLogger.logMessage("Videos", "No Videos Available");
						lvVideos.setVisibility(View.GONE);
						tvNoData.setVisibility(View.VISIBLE);
					}
					break;
				case 124:
					boolean added = objAPICall.getResponseBoolean();
					if (added)
					{
						Toast.makeText(Videos.this, R.string.video_added_to_shortcuts, Toast.LENGTH_LONG).show();
					}
					else
					{
						String strAdditionMsg = "";
						// When the shortcut was not added and the server sent a message, that
						// message is appended to the error dialog text after a blank line.
						if(Tools.isValidString(AppSettingsDao.serverMessage)) { strAdditionMsg = "\n\n" + AppSettingsDao.serverMessage; }
						showDialog(Videos.this, getResources().getString(R.string.Server_Connection_Error),
								getResources().getString(R.string.The_last_action_was_not_completed_successfully) +
								"\n\n" + getResources().getString(R.string.Server_Connection_Error_Desc) + strAdditionMsg);
					}
					CTSLogger.logMessage("afterParsingCompleted", " added feed == " + added);
					break;
				default:break;
			}
		}
	}

	/**
	 * Turns the video vector into list rows: one cell per video, plus one "more" button row at the
	 * end while the matching paging state reports more pages. isSearchVideos selects the normal or
	 * the search paging check, and refreshVidoesList switches it.
	 */
	public static class CustomVideosAdapter extends  WeakReferencedBaseAdapter<VideosDao>{
		private boolean isSearchVideos;
		private VideosListDao objParent;
		private UserImageLazyLoader loader = null;
		private SimpleDateFormat sdfOld;
		private SimpleDateFormat sdfNew;


		/**
		 * Used only to compare dates in getView. The constructor sets it to GMT, so both dates
		 * being compared go through the same format and zone.
		 */
		SimpleDateFormat sdLastAccesedDate = new SimpleDateFormat("dd-MMM-yy hh.mm.ss.SSSSSSSSS aa Z", Locale.US);

		public CustomVideosAdapter(Videos activity, Vector<VideosDao> vecVideos, boolean isSearchVideos, VideosListDao objParent) {
			super(activity, vecVideos);
			this.isSearchVideos = isSearchVideos;
			this.objParent = objParent;
			// Gives the parent category a parseable last-access date, because getView falls back
			// to it for videos that have none. This changes the shared VideosListDao object.
			if (!Tools.isValidString(this.objParent.lastAccessedDate)) {
				this.objParent.lastAccessedDate = Utils.getCurrentDateString();
			}
			loader = new UserImageLazyLoader(getContext());
			sdfOld  =  new SimpleDateFormat("yyyy-MM-dd'T'KK:mm:ss.SSS'Z'", Locale.US);
			sdfOld.setTimeZone(TimeZone.getTimeZone("GMT"));
			sdfNew = new SimpleDateFormat ("MMM dd, yyyy", Locale.US);
			// The displayed publish date uses the device time zone, while the new-item comparison
			// uses GMT.
			sdfNew.setTimeZone(TimeZone.getDefault());
			sdLastAccesedDate.setTimeZone(TimeZone.getTimeZone("GMT"));
		}

		@Override
		public int getCount() {
			// The count is the data size plus one for the "more" row when more pages exist. For
			// example, 20 videos with another page available give 21 rows; a null vector gives 0.
			boolean videoIsNull = getData() == null;

			int videoCount = 0;
			if (!videoIsNull && isSearchVideos) {
				videoCount = (AppConstants.isMoreSearchVideosAvailable()) ? getData().size() + 1 : getData().size();
			} else if (!videoIsNull && !isSearchVideos) {
				videoCount = (AppConstants.isMoreVideosAvailable()) ? getData().size() + 1 : getData().size();
			}

			return videoCount;
		}

		@Override
		public View getView(int currentPosition, View convertVeiw, ViewGroup parent)
		{
			// A position equal to the data size can only be the extra row counted by getCount. For
			// example, with 20 videos, position 20 is the "more" button.
			if (currentPosition == getData().size() && !isSearchVideos && AppConstants.isMoreVideosAvailable()) {
				VideoListViewholder cellVh;
				// A recycled view is reused only if its holder came from the "more" layout, which
				// is the only kind with moreButton set. Otherwise the button cell is inflated
				// again.
				if (convertVeiw == null || ((VideoListViewholder) convertVeiw.getTag()).moreButton == null)
				{
					convertVeiw = (LinearLayout) getContext().inflater.inflate(R.layout.more_button_cell, null);
					cellVh = new VideoListViewholder();
					cellVh.moreButton = (Button) convertVeiw.findViewById(R.id.btn_more);
					convertVeiw.setTag(cellVh);
				}
				else { cellVh = (VideoListViewholder) convertVeiw.getTag(); }
				cellVh.moreButton.setOnClickListener(new DefaultClickListener(getContext()));
			}
			else if (currentPosition == getData().size() && isSearchVideos && AppConstants.isMoreSearchVideosAvailable()) {
				VideoListViewholder cellVh;
				if (convertVeiw == null || ((VideoListViewholder) convertVeiw.getTag()).moreButton == null)
				{
					convertVeiw = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.more_button_cell, null);
					cellVh = new VideoListViewholder();
					cellVh.moreButton = (Button) convertVeiw.findViewById(R.id.btn_more);
					convertVeiw.setTag(cellVh);
				}
				else { cellVh = (VideoListViewholder) convertVeiw.getTag(); }
				cellVh.moreButton.setOnClickListener(new DefaultClickListener(getContext()));
			} else {
				VideosDao objVideo = (VideosDao) getItem(currentPosition);
				VideoListViewholder cellVh;
				// A recycled view is reused only if its holder came from the video layout, which
				// is the only kind with tvName set.
				if (convertVeiw == null || ((VideoListViewholder) convertVeiw.getTag()).tvName == null)
				{
					convertVeiw = LayoutInflater.from(getContext()).inflate(R.layout.videos_cell, null);
					cellVh = new VideoListViewholder();
					cellVh.tvName = (TextView) convertVeiw.findViewById(R.id.tvName);
					cellVh.tvVideoTime = (TextView) convertVeiw.findViewById(R.id.tvVideoTime);
					cellVh.ivVideoImage = (ImageView) convertVeiw.findViewById(R.id.ivVideoImage);
					cellVh.tvName.setTypeface(Tools.getCustomTypeface(0));
					cellVh.tvVideoTime.setTypeface(Tools.getCustomTypeface(0));
					cellVh.blueDot = (ImageView) convertVeiw.findViewById(R.id.ivBlueDot);
					cellVh.divider = convertVeiw.findViewById(R.id.vDivider);
					convertVeiw.setTag(cellVh);
				}
				else { cellVh = (VideoListViewholder) convertVeiw.getTag(); }

				// The image view is tagged with the video ID, the same ID the lazy loader gets for
				// this thumbnail.
				cellVh.ivVideoImage.setTag(objVideo.ID);
				loader.DisplayImage(GlobalWebServices.getYoutubeImageUrl(objVideo.ID), objVideo.ID, getContext(), cellVh.ivVideoImage, 100, 70, false);
				cellVh.tvName.setText(objVideo.title);
				try
				{
					String formattedPubDate = sdfNew.format(objVideo.publishedDate);
					cellVh.tvVideoTime.setText(formattedPubDate);
					if (AppConstants.isLoggedIn) {
						// A row is marked new (yellow background, blue dot) only if the user is
						// logged in, the category is flagged newCategory, the video was never
						// tapped, and the last-access date is before the publish date. The
						// last-access date is the video's own if present, otherwise the parent's.
						// For example, last access Jan 5 and published Jan 6 gives a highlighted
						// row.
						String pubDate = sdLastAccesedDate.format( objVideo.publishedDate);
						String compareDate;
						if(Tools.isValidString(objVideo.lastAccessedDate)) {
						  Date rawDate = sdLastAccesedDate.parse(objVideo.lastAccessedDate);
						  compareDate = sdLastAccesedDate.format(rawDate);
						} else {
						  Date rawDate = sdLastAccesedDate.parse(objParent.lastAccessedDate);
						  compareDate = sdLastAccesedDate.format(rawDate);
						}
						CTSLogger.logMessage("getView", " title == " + objVideo.title + " compareDate == " + compareDate
								+ " pubDate == " + pubDate + " new == " + objParent.newCategory);
						// Both dates are parsed back through the same GMT format before before()
						// compares them, so they are compared at that format's precision.
						Date pubDateD = sdLastAccesedDate.parse(pubDate);
						Date compareDateD = sdLastAccesedDate.parse(compareDate);
						CTSLogger.logMessage("getView", " newDate == " + compareDateD + " pubDate == " + pubDateD);
						if ( (compareDateD).before(pubDateD) &&  objParent.newCategory && !objVideo.hasClicked) {
							convertVeiw.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.new_item_yellow));
							cellVh.blueDot.setVisibility(View.VISIBLE);
						} else {
							convertVeiw.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cisco_standard_background_white));
							cellVh.blueDot.setVisibility(View.INVISIBLE);
						}
					} else {
						convertVeiw.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cisco_standard_background_white));
						cellVh.blueDot.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					CTSLogger.logMessage("Videos", "Unable to parse the pub date " + objVideo.published);
					cellVh.tvVideoTime.setText(Tools.isValidString(objVideo.published) ? objVideo.published : "");
				}
			}
			return convertVeiw;
		}

		/**
		 * The flag is set before the data is replaced, so the refresh counts rows with the
		 * matching paging check.
		 */
		public void refreshVidoesList(Vector<VideosDao> vecNewVideos, boolean isSearchVideos){
			this.isSearchVideos = isSearchVideos;
			super.refresh(vecNewVideos);
		}
	}

	/**
	 * One holder type serves both cell layouts. A null moreButton or a null tvName tells getView
	 * which layout a recycled view holds.
	 */
	static class VideoListViewholder
	{
		TextView	tvName;
		TextView	tvVideoTime;
		ImageView ivVideoImage;
		ImageView blueDot;
		View divider;
		Button moreButton;
	}

	static class PublishedDateComparator implements  Comparator<VideosDao> {
		@Override
		public int compare(VideosDao object1, VideosDao object2)
		{
			// Sorts newest first: for Jan 1 against Jan 2, Jan 2 goes first. Videos with a null
			// publishedDate sort to the front; when both dates are null the result is 1.
			return object2.publishedDate == null ? 1 : object1.publishedDate == null ? -1 : object2.publishedDate.compareTo(object1.publishedDate);
		}
	}
}
