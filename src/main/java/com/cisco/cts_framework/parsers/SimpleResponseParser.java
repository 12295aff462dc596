/*
 * Parses a response whose result is a boolean: after initialize, and only when catchError returns
 * false, isSuccess takes that value; getObject returns it boxed, false by default.
 */
package com.cisco.cts_framework.parsers;

import java.io.InputStream;
import java.util.Vector;

public class SimpleResponseParser extends BaseParserImpl {

	private boolean isSuccess = false;

	public SimpleResponseParser() {
		// do nothing
	}

	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);
		if (!catchError()) {
			try {
				if (getResultBoolean())
					isSuccess = true;
				else
					isSuccess = false;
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
		return isSuccess;
	}
}
