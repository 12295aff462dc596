/*
 * Reads the whole stream as UTF-8, hands the text to the two-argument initialize and keeps the
 * result object's "cookie" value as the single vector entry.
 */
package com.cisco.cts_framework.parsers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class RefreshTokenParser extends BaseParserImpl {

	private Vector<String> vecResult;
	private boolean isTokenRefreshed = false;

	public RefreshTokenParser() {

	}

	@Override
	public void parse(InputStream is) throws Exception {
		String s;
		String tempStr = "";

        BufferedReader br;
        // Lines are joined without separators, so line breaks in the response are dropped.
        br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        while ((s = br.readLine()) != null){
            tempStr = tempStr + s;
        }
        initialize(tempStr,true);

		try {
			CustomJSONObject result = newObj(getResultObj());
			vecResult = new Vector<String>();
			vecResult.add(result.getString("cookie"));
			// Set whenever reading the cookie raises no exception, even if its value is null.
			isTokenRefreshed = true;
		} catch (Exception e) {
			isTokenRefreshed = false;
			e.printStackTrace();
		}
	}

	@Override
	public Vector getVector() {
		return vecResult != null ? (Vector) vecResult.clone() : null;
	}

	@Override
	public Object getObject() {
		return isTokenRefreshed;
	}
}
