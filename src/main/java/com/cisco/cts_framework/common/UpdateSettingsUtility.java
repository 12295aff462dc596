/*
 * Keeps one shared instance that owns a background timer which, while started, reloads settings
 * once a minute through SettingsBL. Each getInstance call replaces the stored Base context, and
 * the timer task reads that field on every tick. A start is ignored while a run is active. A stop
 * cancels and discards the timer, so the next start builds a new one.
 */
package com.cisco.cts_framework.common;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.business.SettingsBL;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateSettingsUtility {
    /**
     * Static and overwritten on every getInstance call, so each tick uses whichever context was
     * passed most recently, not the one current when the timer started.
     */
    private static Base mContext;
	private static UpdateSettingsUtility _this = null;
	private Timer updateTimer;
    private boolean isUpdateRunning = false;
    /**
     * 1 * 60 * 1000 = 60000 milliseconds, one minute.
     */
    private static final int UPDATE_TIME = 1 * 60 * 1000;

    private UpdateSettingsUtility() {
    }
    
    public static UpdateSettingsUtility getInstance(Base context) {
    	mContext = context;
    	
    	if(_this == null) {
    		_this = new UpdateSettingsUtility();
    	}
    	
    	return _this;
    }
    
    public void startSettingsUpdateTimer() {
        if(!isUpdateRunning) {
            // A cancelled java.util.Timer rejects new tasks, so any leftover timer is cancelled
            // and nulled here and a fresh one is created below.
            stopSettingsUpdateTimer();

            isUpdateRunning = true;
            if(updateTimer == null) {
                updateTimer = new Timer();
            }
            // The task first runs UPDATE_TIME after this call and then repeats every
            // UPDATE_TIME.
            updateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's own background thread, with a new SettingsBL built on
                    // each tick.
                    SettingsBL splashscreenBL = new SettingsBL(mContext);
                    splashscreenBL.onlyGetSettings();
                }
            }, UPDATE_TIME, UPDATE_TIME);
        }
    }

    public void stopSettingsUpdateTimer() {
        isUpdateRunning = false;

        if(updateTimer != null) {
            updateTimer.cancel();
            // purge drops the cancelled tasks from the timer's queue.
            updateTimer.purge();
            updateTimer = null;
        }
    }
}
