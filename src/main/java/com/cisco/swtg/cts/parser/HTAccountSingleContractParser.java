/*
 * Reads a single account object from the result string into an HTAccountItemDao, filling the
 * contract number, company name and optional severity only when the contract passes
 * isValidContractNumberId. getObject returns that DAO, or null before any parse gets past
 * catchError.
 */
package com.cisco.swtg.cts.parser;

import com.cisco.cts_framework.json.JSONObject;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.swtg.cts.dataobjects.HTAccountItemDao;

import java.io.InputStream;

public class HTAccountSingleContractParser extends BaseParserImpl {
	private HTAccountItemDao hTAccountItemDao;

	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);
		if (!catchError()) {
			try {
				
				// Created before the result is read, so a null result or a contract that fails the
				// check still gives getObject an empty DAO rather than the previous one.
				hTAccountItemDao = new HTAccountItemDao();
				String result = getResultString();
				if (result != null) {
					JSONObject obj = new JSONObject(result);
					// An invalid contract leaves every field unset instead of raising an error.
					if (isValidContractNumberId(obj.getString("contract"))) {						
						hTAccountItemDao.contractNumber = obj.getString("contract");
						hTAccountItemDao.companyName = obj.getString("companyName");
						if (obj.has("severity")) {
							hTAccountItemDao.severity = obj.getString("severity");
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Valid when the id parses as a nonzero long and has at most 15 characters. "12345" passes, "0"
	 * fails.
	 */
	private boolean isValidContractNumberId(String id) {
		boolean isValid = false;
		try {
			long number = Long.parseLong(id);
			if (number == 0)
				isValid = false;
			else
				isValid = true;
		} catch (NumberFormatException ex) {

		}
		if (id.length() > 15)
			isValid = false;
		return isValid;
	}


	@Override
	public Object getObject() {
		return hTAccountItemDao;
	}

}
