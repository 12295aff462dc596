/*
 * Builds the player screen inside the inherited content layout, sets the WebView up for scripted,
 * autoplaying pages, and loads the video page for the id in the intent. Without a valid id it logs
 * an error and finishes. The lifecycle overrides hand pause, resume and destroy on to the WebView,
 * and a back press returns RESULT_OK to the caller.
 */
package com.cisco.cts_framework.youtube;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg_android.R;

/**
 * Plays one video, named by its id in the "YoutubeVideoId" extra, by showing the video's page in
 * this screen's WebView.
 */
public class YoutubePlayer extends Base {

    /**
     * The video's page; the one placeholder takes the video id.
     */
    private static final String VIDEO_PAGE_URL = "https://www.youtube.com/watch?v=%s";

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initialize() {
        setSearchEnabled(false);
        setHeaderText(getString(R.string.tll_support_videos));
        LinearLayout llPlayer = (LinearLayout) inflater.inflate(R.layout.youtube_player, null);
        contentLayout.addView(llPlayer, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        webView = (WebView) llPlayer.findViewById(R.id.wv_youtube_player);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the page start the video itself, without waiting for a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Links on the page stay in this screen; the chrome client lets the page play its video.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        String videoId = getIntent().getStringExtra(FrameworkConstants.INTENT_EXTRA_UTUBE_VIDEO);
        CTSLogger.logDebugMessage("YoutubePlayer.initialize - video id:" + videoId);
        if (Tools.isValidString(videoId)) {
            // Uri.encode escapes characters that would change the URL, so an id such as a&b
            // becomes a%26b before it fills the placeholder.
            webView.loadUrl(String.format(VIDEO_PAGE_URL, Uri.encode(videoId)));
        } else {
            CTSLogger.logErrorMessage("YoutubePlayer.initialize - no video id");
            // webView is already assigned at this point, so onPause and onDestroy still find it
            // when the screen closes early.
            finish();
        }
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the activity here and resumed after it in onResume, so it
        // runs only while the screen is active.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity, or the caller would not
        // receive it.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView; nothing may call it after this.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public String getFriendlyName() {
        return "";
    }

    /**
     * Left empty because search is turned off for this screen in initialize.
     */
    @Override
    public void setSearchBoxHint(boolean show) {
    }
}
