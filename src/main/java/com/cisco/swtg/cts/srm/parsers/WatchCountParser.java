/*
 * Reads the integer under "count" in the response's result object into a WatchCountDao that
 * getObject returns.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.WatchCountDao;

import java.io.InputStream;

/**
 * This is a parser class for the watch count.
 * 
 */
public class WatchCountParser extends BaseParserImpl {

	/**
	 * Assigned only after newObj succeeds; an error response leaves the previous value, null at
	 * first.
	 */
	private WatchCountDao objWatchCountDao;

	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);

		if (catchError()) {
			return;
		}

		try {
			CustomJSONObject result = newObj(getResultObj());
			
			objWatchCountDao = new WatchCountDao();
			objWatchCountDao.watchCount = result.getInt("count");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getObject() {
		return objWatchCountDao;
	}

}
