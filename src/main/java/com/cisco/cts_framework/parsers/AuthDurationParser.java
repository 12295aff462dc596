package com.cisco.cts_framework.parsers;

import java.io.InputStream;
import java.util.Vector;

/**
 *
 * {@code AuthDurationParser} Parses a JSON response whose result is "true" or "false"
 * and exposes it as a {@code Boolean} through {@link #getObject()}.
 *
 */

public class AuthDurationParser extends BaseParserImpl {

	/**
	 * Never reset in parse, so it keeps its previous value, false initially, when catchError
	 * reports an error or reading the result fails.
	 */
	private boolean isSucess;
	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);
			if (!catchError()) {
				try {
					if(getResultString().equalsIgnoreCase("true")){

						isSucess = true;
					}else{
						isSucess = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}

	@Override
	public Vector getVector(){
		return null;
	}

	@Override
	public Object getObject(){
		return isSucess;
	}

}
