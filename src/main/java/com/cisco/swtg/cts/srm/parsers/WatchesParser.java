/*
 * Builds a list of the user's watched cases from a JSON response, reading each case's ID, severity
 * and push-notification flag. parse must run before getVector; getVector then returns a copy of
 * that list.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.WatchDao;

import java.io.InputStream;
import java.util.Vector;

public class WatchesParser extends BaseParserImpl {

	/** Vector containing user's watched cases. */
	private Vector<WatchDao> vectMyWatches;

	@Override
	public void parse(final InputStream isResponse) throws Exception {
		// The response must be loaded here, before catchError and getResultArray can read it.
		initialize(isResponse);

		// The list is built only when catchError returns false; otherwise the list from any
		// earlier parse stays in place.
		if (!catchError()) {
			try {
				final JSONArray arrJsonResult = getResultArray();
				// A new list is made on each parse. If reading a later entry throws, the entries
				// added before it stay in the list.
				vectMyWatches = new Vector<>();
				for (int i = 0; arrJsonResult != null && i < arrJsonResult.length(); i++) {
					WatchDao objWatchedCasesDao;
					final CustomJSONObject objJsonThread = newObj(arrJsonResult.getJSONObject(i));
					objWatchedCasesDao = new WatchDao();

					objWatchedCasesDao.caseID = objJsonThread.getString("caseId");
					objWatchedCasesDao.severity = objJsonThread.getInt("severity");
					final Boolean pushNotification = objJsonThread.getBoolean("pushNotification");
					// A missing or null flag counts as false, so the field never receives a null.
					objWatchedCasesDao.pushNotification = (pushNotification == null) ? false : pushNotification;

					vectMyWatches.add(objWatchedCasesDao);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Vector<WatchDao> getVector() {
		// Vector.clone is a shallow copy. Callers get their own list but share the WatchDao
		// objects. The result is null when parse never built a list.
		return vectMyWatches != null ? (Vector<WatchDao>)vectMyWatches.clone() : null;
	}

	@Override
	public Object getObject() {
		return null;
	}

}
