/*
 * Parses a logout response: after initialize, and only when catchError returns false, isLoggedOut
 * becomes true if the result string equals "true" ignoring case, otherwise false.
 */
package com.cisco.cts_framework.parsers;

import java.io.InputStream;
import java.util.Vector;

public class LogoutParser extends BaseParserImpl {

	private boolean isLoggedOut = false;

	public LogoutParser() {
		// do nothing
	}

	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);
		if (!catchError()) {
			try {
				if (getResultString().equalsIgnoreCase("true"))
					isLoggedOut = true;
				else
					isLoggedOut = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Vector getVector() {
		return null;
	}

	@Override
	public Object getObject() {
		return isLoggedOut;
	}
}
