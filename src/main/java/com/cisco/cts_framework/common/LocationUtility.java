/*
 * Keeps the device's last known position in the FrameworkConstants latitude and longitude fields,
 * refreshing it every 30 minutes while the update timer runs. Each timer tick checks which
 * providers are enabled on the Timer thread, then posts the requests for updates to a Handler.
 * Three seconds later it reads the last known GPS and network fixes, stops the updates, picks the
 * newer fix, stores it and passes it to the optional listener. The single instance shares the
 * provider flags and the static LocationManager across these steps.
 */
package com.cisco.cts_framework.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.cisco.cts_framework.logging.CTSLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This is the utility class responsible to get the latitude and longitude information and stores into the app object.
 *
 */
public class LocationUtility {
    /**
     * Lazily created single instance, shared by every getInstance caller.
     */
    private static LocationUtility _this;
    /**
     * The period between refreshes is 30 minutes in milliseconds, and the first refresh runs
     * immediately.
     */
    private static final int UPDATE_TIME = 30 * 60 * 1000;
    /**
     * Wait between requesting updates and reading the last known fixes, in milliseconds.
     */
    private static final int DELAY_TIME = 3 * 1000;

    private LocationResultListener locationResultListener;

    // gps enabled or not
    private boolean gps_enabled = false;
    // network enabled or not
    private boolean network_enabled = false;

    private Timer updateTimer;
    private boolean isUpdateRunning = false;

    /**
     * Created with the instance, so it posts to the Looper of the thread that first called
     * getInstance; that thread must have a Looper.
     */
    private Handler mHandler = new Handler();

    /**
     * The LocationManager is static and fetched only once, from the first non-null context. A
     * later context replaces mContext but not the manager.
     */
    private static LocationManager locationManager;
    private static Context mContext;

    private LocationUtility() {
    }

    /**
     * Stops any running timer. A later startLocationUpdateTimer call is needed to resume polling.
     */
    public void initialize() {
        CTSLogger.logDebugMessage("LocationUtility: initializing");
        stopLocationUpdateTimer();
    }

    public static LocationUtility getInstance(Context context) {
        mContext = context;
        if (_this == null) {
            _this = new LocationUtility();
        }

        if (locationManager == null && mContext != null) {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }

        return _this;
    }

    public boolean isLocationProviderEnabled() {

        try {
            // If a check throws, for example because no manager was obtained, the flags keep their
            // earlier values and those decide the result.
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            CTSLogger.logMessage("LocationUtility", "Error while checking provider enable or not:" + ex.toString());
        }
        return gps_enabled || network_enabled;
    }

    public interface LocationResultListener {
        public void gotLocation(Location location);
    }

    public void setLocationResultListener(LocationResultListener locationResultListener) {
        this.locationResultListener = locationResultListener;
    }

    /**
     * All callbacks are ignored, and fixes are read afterwards through getLastKnownLocation. This
     * object is the one removed by stopGpsLocationUpdates.
     */
    LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location loc) {}
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    public void startLocationUpdateTimer() {
        // The flag makes repeated calls a no-op while polling runs. The stop call before
        // scheduling discards any timer left over from earlier.
        if (!isUpdateRunning) {
            stopLocationUpdateTimer();
            isUpdateRunning = true;

            if (updateTimer == null) {
                updateTimer = new Timer();
            }
            updateTimer.schedule(new UpdateLocationTask(), 0, UPDATE_TIME);
        }
    }

    public void stopLocationUpdateTimer() {
        isUpdateRunning = false;
        if (updateTimer != null) {
            // A cancelled Timer cannot take new tasks, so the field is set to null and the next
            // start creates a fresh one.
            updateTimer.cancel();
            updateTimer.purge();
            updateTimer = null;
        }
    }

    /**
     * Runs on the Timer's thread. The update requests are posted to mHandler because
     * requestLocationUpdates without a Looper argument needs a thread that has one.
     */
    private class UpdateLocationTask extends TimerTask {

        @Override
        public void run() {
            // The result is ignored; the call is made only to refresh gps_enabled and
            // network_enabled for the posted runnables.
            isLocationProviderEnabled();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (gps_enabled) {
                        CTSLogger.logInfoMessage("LocationUtility GPS_PROVIDER enabled");
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                    }
                    if (network_enabled) {
                        CTSLogger.logInfoMessage("LocationUtility NETWORK_PROVIDER enabled");
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                    }
                }
            });

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    getLocation();
                }
            }, DELAY_TIME);
        }
    };

    /**
     * Runs on the Handler thread after the delay and produces at most one listener callback per
     * tick.
     */
    private void getLocation() {
        Location net_loc = null;
        Location gps_loc = null;
        if (gps_enabled) {
            gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (network_enabled) {
            net_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        // Updates are removed before choosing, so providers do not keep running between the
        // 30-minute ticks.
        stopGpsLocationUpdates();
        // if there are both values use the latest one
        if (gps_loc != null && net_loc != null) {
            // The newer fix wins. For example, a GPS time of 1000 against a network time of 2000
            // picks the network fix, and equal times also pick network.
            if (gps_loc.getTime() > net_loc.getTime()) {
                updateLocationLocally(gps_loc);
                if (locationResultListener != null) {
                    locationResultListener.gotLocation(gps_loc);
                }
            } else {
                updateLocationLocally(net_loc);
                if (locationResultListener != null) {
                    locationResultListener.gotLocation(net_loc);
                }
            }
            return;
        }

        if (gps_loc != null) {
            updateLocationLocally(gps_loc);
            if (locationResultListener != null) {
                locationResultListener.gotLocation(gps_loc);
            }
            return;
        }
        if (net_loc != null) {
            updateLocationLocally(net_loc);
            if (locationResultListener != null) {
                locationResultListener.gotLocation(net_loc);
            }
            return;
        }

        // When neither provider gave a fix, the listener gets null and the stored coordinates are
        // left unchanged.
        if (locationResultListener != null) {
            locationResultListener.gotLocation(null);
        }

    }

    public void stopGpsLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private void updateLocationLocally(Location location) {
        CTSLogger.logInfoMessage("LocationUtility updateLocationLocally()");
        if (location != null) {
            FrameworkConstants.latitude = location.getLatitude();
            FrameworkConstants.longitude = location.getLongitude();
        } else {
            FrameworkConstants.latitude = null;
            FrameworkConstants.longitude = null;
        }
        CTSLogger.logInfoMessage("LocationUtility AppConstants.latitude=" + FrameworkConstants.latitude + ", AppConstants.longitude="
                + FrameworkConstants.longitude);
    }

    /**
     * Formats a decimal coordinate as degrees, minutes and seconds with a hemisphere letter. For
     * example, latitude -33.5 loses its sign, Location.convert splits it into 33 degrees and 30
     * minutes, and the result ends in S.
     */
    public static String decimalToDMS(double coord, boolean latitudeFlag) {
        boolean negitive_flag = false;
        String output, degrees, minutes, seconds;

        // The sign is removed before conversion and is shown only by the letter, S or W for
        // negative values and N or E otherwise.
        if (coord < 0) {
            coord = coord * -1;
            negitive_flag = true;
        }

        try {
            String[] dms = Location.convert(coord, Location.FORMAT_SECONDS).split(":");
            degrees = dms[0];
            minutes = dms[1];
            seconds = dms[2];

            output = degrees + "\u00B0" + minutes + "'" + seconds + "\"";
            if (latitudeFlag) { // North
                if (negitive_flag) {
                    output += "S";
                  } else {
                    output += "N";
                  }
              } else { // East
                    if (negitive_flag) {
                    output += "W";
                  } else {
                    output += "E";
                  }
              }
        } catch (Exception e) {
            // A failed conversion, such as the IllegalArgumentException that Location.convert
            // throws for a magnitude above 180, yields an empty string.
            output = "";
            CTSLogger.logErrorMessage("coordinate conversion error", e);
        }
        return output;
    }
}
