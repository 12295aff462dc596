/*
 * Builds the log4j setup behind CTSLogger. Each configure call clears the existing log4j
 * configuration and reads file name, pattern, level, encoding, backup count and file size from app
 * resources, falling back to defaults if a read fails. It then attaches a rolling file appender, a
 * LogcatAppender, or both to the root logger. Finally it records which outputs are active in
 * CTSLogger's static flags.
 */
package com.cisco.cts_framework.logging;

import android.content.Context;
import android.util.Log;

import com.cisco.cts_framework.common.FileStorage;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.swtg_android.R;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class Log4jConfigurator {

	private static final String DEFAULT_LOG_FILE_NAME = "cts-android.log";
	private static final String DEFAULT_LOG_ENCODING = "UTF-8"; // UTF-8 , UTF16
	private static final String DEFAULT_LOG_PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSSS} |%-5p|%t %c{1}| %m%n";
	private static final int DEFAULT_MAX_BACKUP_INDEX = 5;
	private static final String DEFAULT_MAX_LOGFILE_SIZE = "5MB";
	private static final Level DEFAULT_ROOT_LEVEL = Level.ERROR;

	private static boolean enableLogcat = true;
	private static boolean enableFileLogging = true;
	private boolean immediateFlush = true;

	private String fileName;
	private String pattern;
	private Level rootLevel;
	private String logEncoding;
	/**
	 * -1 marks the value as not yet read, so loadDefaults can tell a missing count from a real
	 * count of zero.
	 */
	private int maxBackupIndex = -1;
	private String maximumFileSize;

	/**
	 * Resources are read in this order; if one read or parse throws, the fields read before it
	 * keep their resource values.
	 */
	protected Log4jConfigurator(Context context) {
		try {
			fileName = context.getResources().getString(R.string.logFileName);
			pattern = context.getResources().getString(R.string.logPattern);
			rootLevel = Level.toLevel(context.getResources().getString(
					R.string.logLevel));
			logEncoding = context.getResources().getString(
					R.string.logEncoding);
			maxBackupIndex = Integer.valueOf(context.getResources().getString(
					R.string.logBackupIndex));
			maximumFileSize = context.getResources().getString(
					R.string.logMaxFileSize);
		} catch (Exception e) {
			Log.e(FrameworkConstants.appTag, e.getLocalizedMessage(), e);
			loadDefaults();
		}
	}

	/**
	 * Fills only fields still null or negative. For example, if the backup-index string fails to
	 * parse, the file name, pattern, level and encoding already read stay, maxBackupIndex goes
	 * from -1 to 5, and maximumFileSize becomes "5MB".
	 */
	private void loadDefaults() {
		if (rootLevel == null) {
			rootLevel = DEFAULT_ROOT_LEVEL;
		}
		if (fileName == null) {
			fileName = DEFAULT_LOG_FILE_NAME;
		}
		if (pattern == null) {
			pattern = DEFAULT_LOG_PATTERN;
		}
		if (maxBackupIndex < 0) {
			maxBackupIndex = DEFAULT_MAX_BACKUP_INDEX;
		}
		if (maximumFileSize == null) {
			maximumFileSize = DEFAULT_MAX_LOGFILE_SIZE;
		}
		if (logEncoding == null) {
			logEncoding = DEFAULT_LOG_ENCODING;
		}
	}

	public static void configure(Context context, boolean fileLogging,
			boolean logcat) {

		// Removing all appenders first keeps repeated calls from stacking duplicate appenders on
		// the root logger.
		LogManager.resetConfiguration();

		Log4jConfigurator.enableFileLogging = fileLogging;
		Log4jConfigurator.enableLogcat = logcat;

		Log4jConfigurator log4jConfigurator = new Log4jConfigurator(context);

		// A failure building the file appender only clears the file flag, so logcat setup below
		// still runs.
		if (enableFileLogging) {
			try {
				configFileLogging(context, log4jConfigurator);
				CTSLogger.isLogToFileEnabled = true;
			} catch (Exception ex) {
				CTSLogger.isLogToFileEnabled = false;
			}
		}

		if (enableLogcat) {
			configLogcat(context, log4jConfigurator);
			CTSLogger.isLogCatEnabled = true;
		}
	}

	private static void configFileLogging(Context context,
			Log4jConfigurator log4jConfigurator) {

		Logger rootLogger = Logger.getRootLogger();

		Layout layout = new PatternLayout(log4jConfigurator.pattern);

		RollingFileAppender rollingFileAppender;
		try {
			// The appender opens the file under FileStorage.ROOT_DIR here, so an unusable path
			// fails now and is rethrown unchecked for configure to catch.
			rollingFileAppender = new RollingFileAppender(layout,
					FileStorage.ROOT_DIR + log4jConfigurator.fileName);
		} catch (Exception e) {
			Log.e(FrameworkConstants.appTag, "Log4j configuration failed", e);
			throw new RuntimeException();
		}

		// Rolls over once the file exceeds maximumFileSize, a log4j size string such as "5MB",
		// keeping up to maxBackupIndex older files.
		rollingFileAppender.setMaxBackupIndex(log4jConfigurator.maxBackupIndex);
		rollingFileAppender.setMaxFileSize(log4jConfigurator.maximumFileSize);
		rollingFileAppender.setImmediateFlush(log4jConfigurator.immediateFlush);
		rollingFileAppender.setEncoding(log4jConfigurator.logEncoding);

		rootLogger.addAppender(rollingFileAppender);

		rootLogger.setLevel(log4jConfigurator.rootLevel);
	}

	private static void configLogcat(Context context,
			Log4jConfigurator log4jConfigurator) {

		Logger root = Logger.getRootLogger();

		// Message and newline only, since logcat records time, priority and tag itself.
		Layout logCatLayout = new PatternLayout("%m%n");
		LogcatAppender logCatAppender = new LogcatAppender(logCatLayout);

		root.addAppender(logCatAppender);
		root.setLevel(log4jConfigurator.rootLevel);
	}

}
