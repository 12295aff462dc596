/*
 * Static facade over one log4j logger with error, warning, fatal, info and debug methods, plus
 * MsdkLogInterface instance methods that forward to them. enableLogging must run first: it has
 * Log4jConfigurator attach appenders, which sets the two enabled flags, then fetches the logger.
 * Before that, every log call is dropped.
 */
package com.cisco.cts_framework.logging;

import android.content.Context;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_msdk.log.MsdkLogInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CTSLogger implements MsdkLogInterface {
	
	public static boolean isLogToFileEnabled = false;
	public static boolean isLogCatEnabled = false;
	/**
	 * Records the last setLogLevel value; the filtering itself comes from the root logger level.
	 */
	public static int logLevel = CTSLogger.LOG_NONE;
	
	public static String pref_logLevel = "logLevel";
	public static final int LOG_NONE = 0;
	public static final int LOG_ERROR = 1;
	public static final int LOG_WARN = 2;
	public static final int LOG_INFO = 3;
	public static final int LOG_DEBUG = 4;

	private static Logger logger = null;

	/**
	 * Maps a LOG_ constant to a log4j level, e.g. 3 gives INFO; LOG_NONE or any unknown value
	 * keeps Level.OFF.
	 */
	public static void setLogLevel(Context context, int level) {
		logLevel = level;
		Level levelTemp = Level.OFF;
		synchronized (CTSLogger.class) {
			switch (level) {
			case LOG_ERROR:
				levelTemp = Level.ERROR;
				break;
			case LOG_WARN:
				levelTemp = Level.WARN;
				break;
			case LOG_INFO:
				levelTemp = Level.INFO;
				break;
			case LOG_DEBUG:
				levelTemp = Level.DEBUG;
				break;
			}
		}
		// A later enableLogging call with an output on reapplies the level from resources,
		// replacing this one.
		Logger.getRootLogger().setLevel(levelTemp);
	}

	public static boolean isLoggingEnabled() {
		// Needs both the logger fetched by enableLogging and at least one flag that
		// Log4jConfigurator sets after attaching an appender.
		return logger != null && (isLogToFileEnabled || isLogCatEnabled);
	}

	public static void enableLogging(Context context, boolean logToFile,
			boolean logCat) {

		// With both outputs off nothing is reconfigured, so earlier appenders and flags stay in
		// place.
		if (logToFile || logCat) {
			Log4jConfigurator.configure(context, logToFile, logCat);
		}

		// Fetched once; it inherits whatever appenders each later configure call attaches to the
		// root logger.
		if (logger == null && (logToFile || logCat)) {
			logger = Logger.getLogger(FrameworkConstants.appTag);
		}
	}

	/**
	 * A null throwable makes the two-argument overload log the message alone.
	 */
	public static void logErrorMessage(String message) {
		CTSLogger.logErrorMessage(message, null);
	}

	public static void logErrorMessage(String message, Throwable throwable) {
		if (isLoggingEnabled()) {
			if (throwable != null) {
				logger.error(message, throwable);
			} else {
				logger.error(message);
			}
		}
	}

	public static void logWarningMessage(String message) {
		CTSLogger.logWarningMessage(message, null);
	}

	public static void logWarningMessage(String message, Throwable throwable) {
		if (isLoggingEnabled()) {
			if (throwable != null) {
				logger.warn(message, throwable);
			} else {
				logger.warn(message);
			}
		}
	}

	public static void logFatalMessage(String message) {
		CTSLogger.logFatalMessage(message, null);
	}

	public static void logFatalMessage(String message, Throwable throwable) {
		if (isLoggingEnabled()) {
			if (throwable != null) {
				logger.fatal(message, throwable);
			} else {
				logger.fatal(message);
			}
		}
	}

	/**
	 * Logs "msg:ex" at info level, e.g. ("Login", "timeout") gives "Login:timeout"; nothing is
	 * logged when ex is null.
	 */
	public static void logMessage(String msg, String ex) {
		if(isLoggingEnabled()&& null!=ex){
		logInfoMessage(msg + ":" + ex);
		}}

	public static void logDebugMessage(String message) {
		CTSLogger.logDebugMessage(message, null);
	}

	public static void logDebugMessage(String message, Throwable throwable) {
		if (isLoggingEnabled()) {
			if (throwable != null) {
				logger.debug(message, throwable);
			} else {
				logger.debug(message);
			}

		}
	}

	public static void logInfoMessage(String message, Throwable throwable) {
		if (isLoggingEnabled()) {
			if (throwable != null) {
				logger.info(message, throwable);
			} else {
				logger.info(message);
			}
		}
	}

	public static void logInfoMessage(String message) {
		CTSLogger.logInfoMessage(message, null);
	}

	/**
	 * Joins tag and message with a space and goes through the static methods, so the same enabled
	 * check and root level apply.
	 */
	@Override
	public void debug(String tag, String message) {
		CTSLogger.logDebugMessage(tag + " " + message);

	}

	@Override
	public void warn(String tag, String message) {
		CTSLogger.logWarningMessage(tag + " " + message);

	}

	@Override
	public void info(String tag, String message) {
		CTSLogger.logInfoMessage(tag + " " + message);

	}

	@Override
	public void error(String tag, String message) {
		CTSLogger.logErrorMessage(tag + " " + message);

	}

}
