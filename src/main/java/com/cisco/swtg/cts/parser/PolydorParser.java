/*
 * Reads a list of entries, each with a title, a url and a metadata class string, into PolydorDao
 * objects that getVector hands out as a copy. After the list is built, the metadata's error code,
 * title and description are written to the debug log. Failures are logged and printed, not
 * rethrown.
 */
package com.cisco.swtg.cts.parser;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.dataobjects.PolydorDao;

import java.io.InputStream;
import java.util.Vector;

public class PolydorParser extends BaseParserImpl {

	private Vector<PolydorDao> vecObjects;

	@Override
	public void parse(InputStream isResponse) throws Exception {

		initialize(isResponse);

		if (!catchError()) {

			try {

				JSONArray arrJsonResult = getResultArray();

				// Replaced on each parse; an element that fails stops the loop, and earlier
				// entries stay.
				vecObjects = new Vector<PolydorDao>();

				for (int i = 0; null != arrJsonResult && i < arrJsonResult.length(); i++) {

					CustomJSONObject objJsonThread = newObj(arrJsonResult.getJSONObject(i));

					PolydorDao objDao = new PolydorDao();

					objDao.title = objJsonThread.getString("title");
					objDao.url = objJsonThread.getString("url");
					objDao.nodeMdfMetaClass = objJsonThread.getString("nodeMdfMetaClass");

					vecObjects.add(objDao);
				}

				// The metadata is read only for logging and does not change the parsed list; an
				// exception here still leaves the list complete.
				CustomJSONObject metaData = newObj(getMetaDataObj());

				if (null != metaData) {
					CTSLogger.logDebugMessage("errorCode:" + metaData.getString("errorCode"));
					CTSLogger.logDebugMessage("errorTitle:" + metaData.getString("errorTitle"));
					CTSLogger.logDebugMessage("errorDescription:" + metaData.getString("errorDescription"));
				}

			} catch (Exception ex) {
				CTSLogger.logErrorMessage("PolydorParser.parse error", ex);
				ex.printStackTrace();
			}
		}

	}

	@Override
	public Vector<PolydorDao> getVector() {
		// Vector.clone copies only the Vector, so the PolydorDao objects are shared with callers.
		return null != vecObjects ? (Vector<PolydorDao>) vecObjects.clone() : null;
	}

}
