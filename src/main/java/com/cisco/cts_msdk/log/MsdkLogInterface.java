package com.cisco.cts_msdk.log;

/**
 * Interface for external app logging
 *
 */
public interface MsdkLogInterface {

    /**
     * Logs message using external app logger
     *
     * @param message Debug message
     * @param tag Log tag
    */
    public void debug(String tag, String message);

    /**
     * Logs message using external app logger
     *
     * @param message Message to be logged
     * @param tag Log tag
    */
    public void info(String tag, String message);

    /**
     * Logs message using external app logger
     *
     * @param message Message to be logged
     * @param tag Log tag
    */
    public void warn(String tag, String message);

    /**
     * Logs message using external app logger
     *
     * @param message Message to be logged
     * @param tag Log tag
    */
    public void error(String tag, String message);
}
