package com.cisco.cts_framework.logging;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cisco.cts_framework.common.FileStorage;
import com.cisco.swtg_android.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * LogScanner helps to scan the log files for any errors. It searches the logs
 * for any lines containing the word ERROR. THe error text is typically logged
 * at the beginning of the log line, hence most of the searches call
 * String.Contains(ERROR). In case you need to search for errors during certain
 * timestamp, use the overloaded method hasErrors which takes the date range for
 * search
 * 
 */
public class LogScanner {

	/**
	 * Text is read in chunks of this many characters rather than line by line.
	 */
	private static final int BUFFER_SIZE = 8194;
	/**
	 * The date layout must match the date part of the log pattern, because the first '|' field of
	 * each ERROR line is parsed with it.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSSS");
	private String logFileName;

	public LogScanner(Context context) {
		logFileName = FileStorage.ROOT_DIR
				+ context.getResources().getString(R.string.logFileName);
	}

	/**
	 * Scans the entire log file for any ERROR lines.
	 * 
	 * @return true if any lines with error is present . False if no lines found
	 *         with ERROR.
	 */
	public boolean hasErrors() {
		// Any exception, including a missing log file, ends the scan and returns the result found
		// so far.
		boolean ret = false;

		BufferedReader logReader = null;
		try {
			logReader = new BufferedReader(new FileReader(logFileName));
			char[] buffer = new char[BUFFER_SIZE];
			String tail = "";
			while (true) {
				int count = logReader.read(buffer, 0, BUFFER_SIZE);
				String chunk = count > 0 ? tail + new String(buffer, 0, count) : tail;
				if (count > 0 && chunk.contains("ERROR")) {
					ret = true;
					break;
				}
				// read returns -1 at end of file, which ends the loop.
				if (count <= 0) {
					break;
				}
				tail = chunk.substring(Math.max(0, chunk.length() - 4));
			}
		} catch (Exception ex) {

		} finally {
			try {
				if (logReader != null) {
					logReader.close();
				}
			} catch (IOException e) {
			}
		}
		return ret;
	}

	/**
	 * Scans the logs for ERROR messages that are logged between the from and to
	 * dates. Returns true if any errors are found during the period else false.
	 * NOTE-If the log size is huge and the errors are logged towards the end of
	 * the log file, then the call might take too long.
	 * 
	 * @param from
	 * @param to
	 * @return True - If any errors found during the period ELSE False if no
	 *         errors found during the period.
	 */
	public boolean hasErrors(Date from, Date to) {

		boolean ret = false;

		BufferedReader logReader = null;
		try {
			// Stops at the first ERROR line that falls within the period, so the cost depends on
			// how early that line appears.
			logReader = new BufferedReader(new FileReader(logFileName));
			String line = logReader.readLine();
			while (line != null) {
				if (!line.contains("ERROR")) {
					line = logReader.readLine();
					continue;
				}

				// Set before parsing. If the date cannot be parsed, the exception ends the scan
				// and returns true.
				ret = true;
				// 2014-04-03 16:51:18.2606 |ERROR|Timer-20 AppLog| onResume
				String[] tokens = line.split("\\|");
				// parse reads only the leading date, so the trailing space before '|' is ignored.
				Date loggedDate = format.parse(tokens[0]);

				// Both bounds are exclusive. A null bound leaves that side open, so two nulls
				// match any ERROR line.
				if (from != null) {
					ret = loggedDate.after(from);
				}
				if (ret && to != null) {
					ret = loggedDate.before(to);
				}
				if (!ret) // The error was not within the specified scan period.
							// Keep looking for more errors
				{
					line = logReader.readLine();
					continue;
				}

				break;
			}
		} catch (Exception ex) {

		} finally {
			try {
				if (logReader != null) {
					logReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
