/*
 * Reads account entries keyed by portfolio id into an HTVectorsDao with two vectors. Each result
 * element whose portfolio passes isValidPortfolioId becomes an HTAccountItemDao, and the entries
 * are split by whether a "subscribed" key is present. Unlike the other parsers here, a failure
 * while reading is printed and then rethrown to the caller of parse.
 */
package com.cisco.swtg.cts.parser;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.json.JSONObject;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.swtg.cts.dataobjects.HTAccountItemDao;
import com.cisco.swtg.cts.dataobjects.HTVectorsDao;

import java.io.InputStream;
import java.util.Vector;

/**
 * Parse Portfolio Account Result service response
 * 
 * @see BaseParserImpl
 */
public class HTAccountPortfolioParser extends BaseParserImpl {
	private Vector<HTAccountItemDao> portfolioList;
	private Vector<Object> portfolioListSubscribed;
	private HTVectorsDao htVectorsDao;

	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);
		if (!catchError()) {
			try {
				JSONArray result = getResultArray();
				portfolioList = new Vector<HTAccountItemDao>();
				portfolioListSubscribed = new Vector<Object>();
				htVectorsDao = new HTVectorsDao();
				for (int i = 0; i < result.length(); i++) {
					JSONObject obj = result.getJSONObject(i);
					// A portfolio that fails the check adds no item to either vector.
					if (isValidPortfolioId(obj.getString("portfolio"))) {
						HTAccountItemDao item = new HTAccountItemDao();
						item.portfolioId = obj.getString("portfolio");
						item.companyName = obj.getString("companyName");
						if (obj.has("severity")) {
							item.severity = obj.getString("severity");
						}
						if (obj.has("subscribed")) {
							item.subscribed = obj.getBoolean("subscribed");
							portfolioList.add(item);
						} else {
							portfolioListSubscribed.add(item);
						}
					}
				}
				htVectorsDao.allAccounts = portfolioList;
				htVectorsDao.subscribedAccounts = portfolioListSubscribed;
			} catch (Exception ex) {
				ex.printStackTrace();
				// After a rethrow, htVectorsDao is already the new instance but lacks the two
				// vector assignments, and getObject still returns it.
				throw ex;
			}
		}

	}

	/**
	 * Valid when the id parses as a nonzero int and has 3 to 7 characters: "123" passes, while
	 * "12" and "0000" fail.
	 */
	private boolean isValidPortfolioId(String id) {
		boolean isValid = false;
		try {
			int number = Integer.parseInt(id);
			if (number == 0)
				isValid = false;
			else
				isValid = true;
		} catch (NumberFormatException ex) {

		}
		if (id.length() > 7 || id.length() < 3)
			isValid = false;
		return isValid;
	}


	@Override
	public Object getObject() {
		return htVectorsDao;
	}

}
