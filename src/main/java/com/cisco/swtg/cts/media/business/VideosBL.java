/*
 * Loads pages of videos, either from a playlist URL or from a tag search, and posts access metrics
 * for videos and categories. A load method records its inputs and a mode, then calls
 * startLoadData. getDetailsForAPICall builds one POST request from that mode and keeps the new
 * VideosParser. afterParsingCompleted reads that same parser to update the paging values and the
 * next-page token in AppConstants, then notifies the screen.
 */
package com.cisco.swtg.cts.media.business;

import android.content.Context;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.media.parsers.VideosParser;

import java.util.HashMap;

public class VideosBL extends CTSBaseBL {
    /**
     * Set only inside getDetailsForAPICall, and afterParsingCompleted reads it, so it is null
     * until a request has been built.
     */
    private VideosParser parser;

    /**
     * Both getDetailsForAPICall and afterParsingCompleted branch on this mode. It is 0 until a
     * load method runs, and with 0 no request is built and null is returned.
     */
    private int integerCurrentParsing;
    private static final int VIDEOS = 1;
    private static final int VIDEOS_SUPPORT_SEARCH = 2;
    private String videoUrl;
    private String videoPlaylistName;
    private String searchTag;
    private String author;

    public VideosBL(Base context) {
        super(context);
    }

    /**
     * Reuses the URL and playlist name from the last loadVideosFromUrl call, or sends null for
     * both if none was made.
     */
    public void loadVideos() {
        integerCurrentParsing = VIDEOS;
        startLoadData();
    }

    public void loadVideosFromUrl(String videoUrl, String videoPlaylistName) {
        this.videoUrl = videoUrl;
        this.videoPlaylistName = videoPlaylistName;
        integerCurrentParsing = VIDEOS;
        startLoadData();
    }

    /**
     * Search mode sends author and query instead of url and name. The page token still comes from
     * AppConstants, which both modes write in afterParsingCompleted.
     */
    public void searchVideosByTag(String searchTag, String author) {
        this.searchTag = searchTag;
        this.author = author;
        integerCurrentParsing = VIDEOS_SUPPORT_SEARCH;
        startLoadData();
    }

    @Override
    public ObjectForAPICall[] getDetailsForAPICall() {
        ObjectForAPICall objAPICall[] = null;

        if (integerCurrentParsing == VIDEOS) {
            HashMap<String, String> params = new HashMap<String, String>();
            // pageToken is only sent once an earlier response has stored a non-null token.
            if (AppConstants.nextPageToken != null) {
                params.put("pageToken", AppConstants.nextPageToken);
            }

            // logic for loading more videos
            params.put("itemsPerPage", Integer.toString(AppConstants.videosPerPage));
            params.put("url", videoUrl);
            params.put("name", videoPlaylistName);
            objAPICall = new ObjectForAPICall[1];
            // The parser is created and stored in the field in the same expression, so each
            // request gets a fresh parser that afterParsingCompleted reads later.
            objAPICall[0] = new ObjectForAPICall(12, GlobalWebServices.getVideosUrl(getContext()), "POST", params,
                    parser = new VideosParser());
        }

        else if (integerCurrentParsing == VIDEOS_SUPPORT_SEARCH) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("author", this.author);
            params.put("query", this.searchTag);

            // logic for loading more videos
            params.put("itemsPerPage", Integer.toString(AppConstants.videosPerPage));
            if (AppConstants.nextPageToken != null) {
                params.put("pageToken", AppConstants.nextPageToken);
            }

            objAPICall = new ObjectForAPICall[1];
            objAPICall[0] = new ObjectForAPICall(14, GlobalWebServices.getSearchVideosUrl(getContext()),
                    "POST", params, parser = new VideosParser());
        }

        return objAPICall;
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
        // Totals, page counters and the token are stored before the context callback, so the
        // screen reads the values from this response. A first page sets both page counters
        // back to 1; a later page moves its own counter on.
        boolean firstPage = parser.getCurrPageNoForVideos() == 1;
        // Example: a response reporting page 1 resets both counters to 1, even in search mode. A
        // listing response reporting page 3 while currPageNoForVideos is 2 skips the reset, and
        // the VIDEOS branch makes the counter 3.
        if (firstPage) {
            AppConstants.currPageNoForVideos = 1;
            AppConstants.currPageNoForSearchVideos = 1;
        }
        if (integerCurrentParsing == VIDEOS) {
            // get Total Results and Next Page Token
            if (!firstPage) AppConstants.currPageNoForVideos++;
            AppConstants.totalVideos = parser.getTotalNoVideos();
            AppConstants.nextPageToken = parser.getNextPageToken();
        } else if (integerCurrentParsing == VIDEOS_SUPPORT_SEARCH) {
            if (!firstPage) AppConstants.currPageNoForSearchVideos++;
            AppConstants.totalSearchVideos = parser.getTotalNoVideos();
            AppConstants.nextPageToken = parser.getNextPageToken();
        }
        getContext().afterParsingCompleted(objAPICall);
    }

    /**
     * Posts one access record through postActivityMetrics, using the given Context rather than
     * getContext(). Unlike the load requests, it passes null as the parser.
     */
    public void updateVideoAccessedMetrics(Context context, String video, String videoPlaylistName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("param1", video);
        params.put("param2", videoPlaylistName);

        ObjectForAPICall obj = new ObjectForAPICall(0,
                GlobalWebServices.getVideoAccessedMetricsURL(context), "POST", params, null);
        postActivityMetrics(context, obj);
    }

    public void updateVideoCategoryAccessedMetrics(Context context, String caurl, String catName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("caurl", caurl);
        params.put("category", catName);

        ObjectForAPICall obj = new ObjectForAPICall(0,
                GlobalWebServices.getVideoCategoryAccessedMetricsURL(context), "POST", params, null);
        postActivityMetrics(context, obj);
    }
}
