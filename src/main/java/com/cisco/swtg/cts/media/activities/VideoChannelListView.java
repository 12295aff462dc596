/*
 * Lists video channels, marks channels flagged as new with a dot, and opens a chosen channel in
 * the Videos screen. initialize builds the list and, when no channels are held, requests them
 * through VideosListBL. The response arrives as request 13 in afterParsingCompleted, which caches
 * it under "VideosList" and displays it. onItemClick clears the channel's new flag, and the
 * refresh in onActivityResult after request 135 redraws its row without the dot.
 */
package com.cisco.swtg.cts.media.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.databaseaccess.OfflineCacheManager;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.dataobjects.ResponseDao;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.media.business.VideosListBL;
import com.cisco.swtg.cts.media.dataobjects.VideosListDao;
import com.cisco.swtg_android.R;

import java.util.Date;
import java.util.Vector;

public class VideoChannelListView extends CTSMediaBase {

	private VideosListBL videoListBL;
	
	//***********************************************************************************************
	// UI view declaration
	//***********************************************************************************************
	private ListView lvVideosList;
	private LinearLayout llVideoList;
	private WeakReferencedBaseAdapter<VideosListDao> adapter;

	//***********************************************************************************************
	// Data Object Declaration
	//***********************************************************************************************
	private Vector<VideosListDao> vecVideosList;
	
	@Override
	public void initialize() {
		super.initialize();
		
		setHeaderText(getResources().getString(R.string.tll_support_videos));
		setSearchIconVisible(false);
		
		llVideoList = (LinearLayout) inflater.inflate(R.layout.videos_list, null);
		getContentView().addView(llVideoList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// Add Logic for Videos List View.
		lvVideosList = (ListView) llVideoList.findViewById(R.id.lv_videos_list);
		// vecVideosList is still null in a fresh activity, so the list starts empty and fills on
		// refresh.
		lvVideosList.setAdapter(adapter = new WeakReferencedBaseAdapter<VideosListDao>(this, vecVideosList));
		lvVideosList.setOnItemClickListener(new DefaultListItemClickListener(this));

		videoListBL = new VideosListBL(this);
		
		// With no channels held, they are requested, and the result returns as request 13.
		if (vecVideosList == null || vecVideosList.size() == 0){
			videoListBL.loadVideosList();
		} else
			adapter.refresh(vecVideosList);

		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	
		// Positions index vecVideosList directly; no filtered list exists because the search icon
		// is hidden.
		VideosListDao objVideo = vecVideosList.get(position);
		// Passes the whole channel object as the "videoListName" extra; request code 135 is
		// matched in onActivityResult.
		callActivityForResult(this, Videos.class, 135,
				"videoListName", objVideo);
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

		// Clearing the flag here hides the dot once onActivityResult refreshes the list.
		objVideo.newCategory = false;

		objVideo.lastAccessedDate = Utils.getCurrentDateString();
	}

	@Override
	public View getView(Object data, final int position, View convertView, ViewGroup parent) {
		
		final VideosListDao currentVideoList = (VideosListDao) data;

		VideoChannelListViewholder videoChannelListViewholder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.videos_list_cell, null);
			videoChannelListViewholder = new VideoChannelListViewholder();
			
			videoChannelListViewholder.videosListName = (TextView) convertView.findViewById(R.id.tvName);
			videoChannelListViewholder.blueDot = (ImageView) convertView.findViewById(R.id.ivBlueDot);
			videoChannelListViewholder.divider = convertView.findViewById(R.id.vDivider);

			convertView.setTag(videoChannelListViewholder);
		} else {
			videoChannelListViewholder = (VideoChannelListViewholder) convertView.getTag();
		}
		
		// The dot is shown only for channels flagged newCategory; otherwise it stays invisible and
		// keeps its space in the row.
		if (currentVideoList.newCategory)
			videoChannelListViewholder.blueDot.setVisibility(View.VISIBLE);
		else
			videoChannelListViewholder.blueDot.setVisibility(View.INVISIBLE);

		videoChannelListViewholder.videosListName.setText(currentVideoList.title);
		videoChannelListViewholder.videosListName.setTypeface(Tools.getCustomTypeface(0));
		// Each row fills the list width and wraps its height.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		return convertView;
	}

	static class VideoChannelListViewholder {
		
		TextView videosListName;
		ImageView blueDot;
		View divider;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		
		case 135:
			adapter.refresh(vecVideosList);
			break;
		}

	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
		for (ObjectForAPICall objApiCall : objAPICalls) {
			switch (objApiCall.reqForAPI) {

			case 13:

				// A null response returns from the whole method, so any later calls in the array
				// are not handled.
				if (objApiCall.getResponseVector() == null)
					return;

				vecVideosList = (Vector<VideosListDao>) objApiCall.getResponseVector();
				// An empty response still replaces vecVideosList but is neither cached nor passed
				// to the adapter.
				if (!Tools.isVectorEmpty(vecVideosList)) {

					ResponseDao cacheData = new ResponseDao();
					cacheData.downloadedTimeInMillis = (new Date()).getTime();
					cacheData.vecObjects = (Vector) vecVideosList.clone();
					OfflineCacheManager.saveDataInCache("VideosList",
							cacheData);

					adapter.refresh(vecVideosList);
				} else
					CTSLogger.logMessage("Videos", "No Videos found");

				break;
			}
		}
	}
	
	

}
