/*
 * Streams audio in a single activity: initialize builds the controls bar and starts asynchronous
 * preparation, onPrepared sets the prepared flag and starts playback, and the icons are handled by
 * onClick. The prepared flag gates clicks and progress updates, because MediaPlayer accepts those
 * calls only once it is prepared. The position display refreshes through a Handler runnable that
 * updateProgress reschedules every second while playing; pause, completion, error and onDestroy
 * cancel it. The static seekbarWidth and fillValue of PlayerControlsLayout are shared with the
 * bar, which draws its fill from them. onDestroy releases the player.
 */
package com.cisco.cts_framework.controls;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg_android.R;

import java.util.Locale;

/**
 * Plays an audio stream (extra "streamURL", e.g. a podcast item) with MediaPlayer under the
 * PlayerControlsLayout bar: play/pause, stop (back to the start) and seek back, with the
 * position drawn on the bar's seekbar.
 */
public class AudioPlayer extends Base implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final int SEEK_BACK_MS = 10000;
    private static final int PROGRESS_INTERVAL_MS = 1000;

    private MediaPlayer mediaPlayer;
    /**
     * True from onPrepared until an error or onDestroy; false while the stream is still loading.
     */
    private boolean prepared = false;
    private String streamUrl;
    private PlayerControlsLayout controls;
    private TextView tvStatus;
    private TextView tvTime;
    /**
     * Created with the activity, so progressUpdater runs on the UI thread and may touch the views.
     */
    private final Handler progressHandler = new Handler();
    private final Runnable progressUpdater = new Runnable() {
        public void run() {
            updateProgress();
        }
    };

    @Override
    public void initialize() {
        setSearchEnabled(false);
        streamUrl = getIntent().getStringExtra("streamURL");
        CTSLogger.logDebugMessage("AudioPlayer.initialize - url:" + streamUrl + ", type:"
                + getIntent().getStringExtra("UrlType"));
        // For a null URL, or one without a path, the header falls back to the raw URL.
        String name = streamUrl == null ? null : Uri.parse(streamUrl).getLastPathSegment();
        setHeaderText(name != null ? name : streamUrl);

        LinearLayout llAudioPlayer = (LinearLayout) inflater.inflate(R.layout.audio_player, null);
        contentLayout.addView(llAudioPlayer, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tvStatus = (TextView) llAudioPlayer.findViewById(R.id.tv_audio_player_status);
        tvTime = (TextView) llAudioPlayer.findViewById(R.id.tv_audio_player_time);
        FrameLayout controlsFrame = (FrameLayout) llAudioPlayer.findViewById(R.id.fl_audio_player_controls);

        // The bar places its icons from seekbarWidth while it is built, so that comes first.
        PlayerControlsLayout.seekbarWidth = FrameworkConstants.DEVICE_WIDTH > 0 ? FrameworkConstants.DEVICE_WIDTH
                : getResources().getDisplayMetrics().widthPixels;
        // 5 is the left end of the fill; updateProgress moves it between 5 and seekbarWidth - 5.
        PlayerControlsLayout.fillValue = 5;
        controls = new PlayerControlsLayout(this);
        controlsFrame.addView(controls, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                PlayerControlsLayout.stdIconHeight + 2));
        DefaultClickListener clickListener = new DefaultClickListener(this);
        controls.playIcon.setOnClickListener(clickListener);
        controls.stopIcon.setOnClickListener(clickListener);
        controls.seekBackIcon.setOnClickListener(clickListener);

        startPlayer();
    }

    private void startPlayer() {
        tvStatus.setText(R.string.Loading);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(streamUrl);
            // prepareAsync returns at once; playback begins in onPrepared, and failures arrive in
            // onError. A null or unusable URL makes setDataSource throw, and the catch shows the
            // error.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            CTSLogger.logErrorMessage("AudioPlayer.startPlayer - cannot play " + streamUrl, e);
            showError();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        play();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        progressHandler.removeCallbacks(progressUpdater);
        controls.playIcon.setImageResource(android.R.drawable.ic_media_play);
        tvStatus.setText(R.string.audio_player_stopped);
        updateProgress();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        CTSLogger.logErrorMessage("AudioPlayer.onError - what:" + what + ", extra:" + extra);
        showError();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    private void showError() {
        prepared = false;
        progressHandler.removeCallbacks(progressUpdater);
        tvStatus.setText(R.string.audio_player_error);
    }

    private void play() {
        mediaPlayer.start();
        controls.playIcon.setImageResource(R.drawable.pause);
        tvStatus.setText(R.string.audio_player_playing);
        updateProgress();
    }

    private void pause(int statusText) {
        mediaPlayer.pause();
        progressHandler.removeCallbacks(progressUpdater);
        controls.playIcon.setImageResource(android.R.drawable.ic_media_play);
        tvStatus.setText(statusText);
    }

    /**
     * Handles the bar's icons; they do nothing until the stream is ready.
     */
    @Override
    public void onClick(View v) {
        if (!prepared)
            return;
        if (v == controls.playIcon) {
            if (mediaPlayer.isPlaying())
                pause(R.string.audio_player_paused);
            else
                play();
        } else if (v == controls.stopIcon) {
            pause(R.string.audio_player_stopped);
            // Stop means pause and rewind to the start, so the next play starts from 0.
            mediaPlayer.seekTo(0);
            updateProgress();
        } else if (v == controls.seekBackIcon) {
            // Clamped at 0: at 4000 ms a ten-second seek back goes to 0, not -6000.
            mediaPlayer.seekTo(Math.max(0, mediaPlayer.getCurrentPosition() - SEEK_BACK_MS));
            updateProgress();
        }
    }

    /**
     * Moves the bar's fill and dot to the play position and shows position and length; repeats
     * every second while playing.
     */
    private void updateProgress() {
        // Clearing any pending run first keeps at most one update queued when a click and the
        // timer both call this.
        progressHandler.removeCallbacks(progressUpdater);
        if (!prepared)
            return;
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        // getDuration gives no positive length for some streams, and then only the position is
        // shown.
        if (duration > 0) {
            int track = PlayerControlsLayout.seekbarWidth - 10;
            // Example: width 1080 gives track 1070; at 30000 of 120000 ms the fill is 5 + 1070 *
            // 0.25 = 272.5 and the dot's margin 269. Math.min keeps the fill inside the track if
            // the position passes the duration.
            PlayerControlsLayout.fillValue = 5 + (float) track * Math.min(position, duration) / duration;
            RelativeLayout.LayoutParams dotParams = (RelativeLayout.LayoutParams) controls.seekbarDot.getLayoutParams();
            dotParams.leftMargin = Math.max(0, (int) PlayerControlsLayout.fillValue - 3);
            controls.seekbarDot.setLayoutParams(dotParams);
            controls.invalidate();
            tvTime.setText(getString(R.string.audio_player_time, formatTime(position), formatTime(duration)));
        } else {
            tvTime.setText(formatTime(position));
        }
        if (mediaPlayer.isPlaying())
            progressHandler.postDelayed(progressUpdater, PROGRESS_INTERVAL_MS);
    }

    private static String formatTime(int millis) {
        // 125000 ms becomes 125 s and "2:05"; minutes are not split into hours, so 3700000 ms
        // gives "61:40".
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The pending update is cancelled before release, so no queued run calls the released
        // player.
        progressHandler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        super.onDestroy();
    }

    @Override
    public String getFriendlyName() {
        return "";
    }

    @Override
    public void setSearchBoxHint(boolean show) {
    }
}
