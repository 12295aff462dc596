/*
 * Parses a login response into a login flag and an ordered vector of strings that callers read by
 * position. Both parse overloads run initialize, then catchError; only when catchError returns
 * false is the flag set and loginParse run.
 */
package com.cisco.cts_framework.parsers;

import android.os.Build;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.json.JSONArray;

import java.io.InputStream;
import java.util.Vector;

public class LoginParser extends BaseParserImpl {

	private Vector<String> vecResult;
	private boolean isLogIn = false;

	public LoginParser() {

	}

	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);
		if (!catchError()) {
			isLogIn = true;
			loginParse();
		} else {
			isLogIn = false;
		}
	}

	public void parse(StringBuffer sbResponse) throws Exception {
		initialize(sbResponse.toString());
		if (!catchError()) {
			isLogIn = true;
			loginParse();
		} else {
			isLogIn = false;
		}
	}

	/**
	 * The order is fixed: nonce, token, username from the metadata object, then watchFeeds through
	 * caseNotifications at indexes 3 to 7. Any exception stops filling and leaves the entries
	 * added so far.
	 */
	private void loginParse() {
		try {
			CustomJSONObject result = newObj(getResultObj());
			CustomJSONObject metaData = newObj(getMetaDataObj());

			vecResult = new Vector<String>();
			vecResult.add(result.getString("nonce"));
			vecResult.add(result.getString("token"));
			vecResult.add(metaData.getString("username"));
			vecResult.add(result.getString("watchFeeds"));
			vecResult.add(result.getString("watchVideos"));
			vecResult.add(result.getString("watchTechzone"));
			vecResult.add(result.getString("htNotifications"));
			vecResult.add(result.getString("caseNotifications"));
			JSONArray pilotArray = result.getJSONArray("pilots");
			// An empty pilots array adds one "" entry; otherwise only values equal to
			// RMA_TRANSFER_LICENSE_STRING are added, so pilots [RMA_STRING] adds nothing and
			// psirtNotifications moves up to index 8.
			if (pilotArray.length() > 0) {
				for (int i = 0; i < pilotArray.length(); i++) {
					String val = pilotArray.getString(i);
					if (val.equals(FrameworkConstants.RMA_STRING)) {
						continue;
					} else if (val
							.equals(FrameworkConstants.RMA_TRANSFER_LICENSE_STRING)) {
						vecResult.add(val);
					}
				}
			} else {
				vecResult.add("");
			}
			vecResult.add(result.getString("psirtNotifications"));
			vecResult.add(result.getString("useLocalTZ"));
			vecResult.add(result.getString("eoxNotifications"));
			vecResult.add(result.getString("watchCvd"));
			vecResult.add(result.getString("fieldNoticeNotifications"));

			// Below API level 18, oldCheckCoverage is reported as "true" whatever the response
			// says.
			if (Build.VERSION.SDK_INT < 18) {
				vecResult.add("true");
			} else {
				vecResult.add(result.getString("oldCheckCoverage"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Vector getVector() {
		// Returns a shallow copy so callers cannot change this parser's list; null before
		// loginParse has built it.
		return vecResult != null ? (Vector) vecResult.clone() : null;
	}

	@Override
	public Object getObject() {
		return isLogIn;
	}
}
