package com.cisco.cts_msdk.log;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.Properties;

/**
 * Static logging facade: an app-supplied MsdkLogInterface gets every message, otherwise
 * android.util.Log is used, gated by flags derived from LOGLEVEL.
 */
public class MsdkLog {
    private static final String TAG = "MsdkLog";

    public static boolean isInitialized = false;
    private static MsdkLogInterface externalAppLogger = null;

    /**
     * Higher levels enable more output: above 0 DEBUG, above 1 INFO, above 2 WARN, above 3 ERROR,
     * below 0 OFF. The default 1 enables DEBUG only; 4 enables all four.
     */
    public static int LOGLEVEL = 1;
    public static boolean ERROR = LOGLEVEL > 0 + 3;
    public static boolean WARN = LOGLEVEL > 0 + 2;
    public static boolean INFO = LOGLEVEL > 0 + 1;
    public static boolean DEBUG = LOGLEVEL > 0;
    public static boolean OFF = LOGLEVEL < 0;


    /**
     * Configure the log level and the external app logger class
     *
     * @param props  Properties object
     *
     * */
    public static void configureLog(Properties props) {
        try {
            // A missing MSDK_LOGLEVEL makes parseInt throw, which sets LOGLEVEL to -1 and turns
            // built-in logging off.
            LOGLEVEL = Integer.parseInt(props.getProperty("MSDK_LOGLEVEL"));
            createLogger(props.getProperty("LOGGER_CLASS", null));

        } catch (Exception e) {
            LOGLEVEL = -1;
            Log.d(TAG, "Configure log failure.");
        }finally {
            // The flags are cached copies of LOGLEVEL, so they are recomputed here on every
            // outcome; otherwise they would keep their previous values.
            ERROR = LOGLEVEL > 0 + 3;
            WARN = LOGLEVEL > 0 + 2;
            INFO = LOGLEVEL > 0 + 1;
            DEBUG = LOGLEVEL > 0;
            OFF = LOGLEVEL < 0;

            printLogLevel();
        }
    }

    /**
     * Goes through d(), so nothing appears unless DEBUG is on or an external logger is set.
     */
    private static void printLogLevel(){

        d(TAG, "ERROR: " + ERROR);
        d(TAG, "WARN: " + WARN);
        d(TAG, "INFO: " + INFO);
        d(TAG, "DEBUG: " + DEBUG);
    }

    /**
     * Configure the log level and the external app logger class
     *
     * @param props  Properties object
     * @param prefs  SharedPreferences object
     *
     * */
    public static void configureLog(Properties props, SharedPreferences prefs) {
        try {
            LOGLEVEL = Integer.parseInt(props.getProperty("MSDK_LOGLEVEL"));
            createLogger(props.getProperty("LOGGER_CLASS", null));

            SharedPreferences.Editor editor = prefs.edit();
            // Stored so reConfigureLog() can restore the same settings later from the preferences
            // alone.
            editor.putString("MSDK_LOGLEVEL", props.getProperty("MSDK_LOGLEVEL"));
            editor.putString("LOGGER_CLASS", props.getProperty("LOGGER_CLASS", null));
            editor.commit();
            // Set only when every step succeeded; a failure leaves the previous value.
            isInitialized = true;

        } catch (Exception e) {
            LOGLEVEL = -1;
            Log.d(TAG, "Configure log failure.");
        }finally {
            ERROR = LOGLEVEL > 0 + 3;
            WARN = LOGLEVEL > 0 + 2;
            INFO = LOGLEVEL > 0 + 1;
            DEBUG = LOGLEVEL > 0;
            OFF = LOGLEVEL < 0;
            printLogLevel();
        }
    }

    /**
     * Configure the log level and the external app logger class
     *
     * @param prefs  SharedPreferences object
     *
     * */
    public static void reConfigureLog(SharedPreferences prefs){
        try{
            // A level that was never stored reads as "", which parseInt rejects, so logging
            // switches off.
            LOGLEVEL = Integer.parseInt(prefs.getString("MSDK_LOGLEVEL", ""));
            createLogger(prefs.getString("LOGGER_CLASS", null));
            isInitialized = true;
        }catch(Exception e){
            LOGLEVEL = -1;
            Log.d(TAG, "Re-Configure log failure.");
        }finally {
            ERROR = LOGLEVEL > 0 + 3;
            WARN = LOGLEVEL > 0 + 2;
            INFO = LOGLEVEL > 0 + 1;
            DEBUG = LOGLEVEL > 0;
            OFF = LOGLEVEL < 0;
            printLogLevel();
        }
    }

    /**
     * Returns MsdkLogInterface fetched from className
     *
     * @return Msdk logger class object (MsdkLogInterface)
     * @param loggerClassName Class name to fetch logger class from
     *
     * */
    public static MsdkLogInterface createLogger(String loggerClassName) {
        Log.d(TAG, "loggerClassName::" + loggerClassName);
        // Drops any earlier logger first, so a null or unloadable class name leaves
        // android.util.Log in use.
        externalAppLogger = null;
        if (externalAppLogger == null && loggerClassName != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends MsdkLogInterface> loggerClass =
                        (Class<? extends MsdkLogInterface>) Class.forName(loggerClassName);
                // The class needs an accessible no-argument constructor and must implement
                // MsdkLogInterface; otherwise the error is logged and null returned.
                externalAppLogger = loggerClass.newInstance();
            } catch (Exception e) {
                Log.e(TAG, "Failed to get logger Instance", e);
                externalAppLogger = null;
            }
        }
        return externalAppLogger;
    }

    /**
     * Calls the MsdkLogInterface logger's info() method if exists
     *
     * @param tag The label for the log message
     * @param msgFormat The string for the log message
     *
     * */
    public static void i(String tag, String msgFormat) {
        // An external logger receives the message whatever LOGLEVEL is; the level flags only gate
        // android.util.Log.
        if (externalAppLogger != null) {
            externalAppLogger.info(tag, msgFormat);
        }else {
            if (INFO)
                Log.i(tag, msgFormat);
        }
    }

    /**
     * Calls the MsdkLogInterface logger's debug() method if exists
     *
     * @param tag The label for the log message
     * @param msgFormat The string for the log message
     *
     * */
    public static void d(String tag, String msgFormat) {
        if (externalAppLogger != null) {
            externalAppLogger.debug(tag, msgFormat);
        }else {
            if (DEBUG)
                Log.d(tag, msgFormat);
        }
    }

    /**
     * Calls the MsdkLogInterface logger's warn() method if exists
     *
     * @param tag The label for the log message
     * @param msgFormat The string for the log message
     *
     * */
    public static void w(String tag, String msgFormat) {
        if (externalAppLogger != null) {
            externalAppLogger.warn(tag, msgFormat);
        }else {
            if (WARN)
                Log.w(tag, msgFormat);
        }
    }

    /**
     * Calls the MsdkLogInterface logger's error() method if exists
     *
     * @param tag The label for the log message
     * @param msgFormat The string for the log message
     *
     * */
    public static void e(String tag, String msgFormat) {
        if (externalAppLogger != null) {
            externalAppLogger.error(tag, msgFormat);
        }else {
            if (ERROR)
                Log.e(tag, msgFormat);
        }
    }
}
