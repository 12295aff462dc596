package com.cisco.cts_framework.common;

import com.cisco.cts_framework.logging.CTSLogger;

import java.io.File;

/**
 * The app's folders on the device's external storage, set by CreateStorageDirs at start-up
 * (Tools.initialize): ROOT_DIR holds the log file (Log4jConfigurator, LogScanner, LogSettings) and
 * the temporary attachment files of JSONTokener; ATTACHMENTS_DIR holds the downloaded case
 * attachments (Tools.saveAttachmentInDevice, Attachments) and the photos taken for new ones.
 */
public class FileStorage {

	/**
	 * Root folder of the app, ending with "/" so that a file name can be appended.
	 */
	public static String ROOT_DIR;

	/**
	 * Folder of the case attachments, without a trailing "/".
	 */
	public static String ATTACHMENTS_DIR;

	/**
	 * Sets both folders under the app's name and creates those that do not exist yet.
	 */
	public static void CreateStorageDirs(String appName) {
		ROOT_DIR = FrameworkConstants.SDCARD_ROOT_DIRECTORY + appName + "/";
		ATTACHMENTS_DIR = ROOT_DIR + "Attachments";
		File attachmentsDir = new File(ATTACHMENTS_DIR);
		if (!attachmentsDir.isDirectory() && !attachmentsDir.mkdirs()) {
			CTSLogger.logErrorMessage("FileStorage.CreateStorageDirs() could not create " + ATTACHMENTS_DIR);
		}
	}
}
