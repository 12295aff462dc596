/*
 * Reads account entries keyed by contract number into an HTVectorsDao that holds two vectors. Each
 * result element whose contract passes isValidContractNumberId becomes an HTAccountItemDao, and
 * the entries are split by whether they carry a "subscribed" key. getObject returns the
 * HTVectorsDao built by the last parse that got past catchError. Exceptions are printed and not
 * rethrown.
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
 * Parse Contract Account Result service response
 * 
 * @see BaseParserImpl
 */
public class HTAccountContractParser extends BaseParserImpl {

	private Vector<HTAccountItemDao> contractList;
	private Vector<Object> contractListSubscribed;
	private HTVectorsDao htVectorsDao;

	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);
		if (!catchError()) {
			try {
				JSONArray result = getResultArray();
				contractList = new Vector<HTAccountItemDao>();
				contractListSubscribed = new Vector<Object>();
				htVectorsDao = new HTVectorsDao();

				for (int i = 0; i < result.length(); i++) {
					JSONObject obj = result.getJSONObject(i);
					// Entries whose contract fails the check go into neither vector.
					if (isValidContractNumberId(obj.getString("contract"))) {
						HTAccountItemDao item = new HTAccountItemDao();
						item.contractNumber = obj.getString("contract");
						item.companyName = obj.getString("companyName");
						if (obj.has("severity")) {
							item.severity = obj.getString("severity");
						}
						// Only the presence of the key chooses the vector; its value is stored on
						// the item but does not affect where the item goes.
						if (obj.has("subscribed")) {
							item.subscribed = obj.getBoolean("subscribed");
							contractList.add(item);
						} else {
							contractListSubscribed.add(item);
						}
					}

				}
				// Assigned after the loop, so an exception inside it leaves htVectorsDao without
				// these two assignments.
				htVectorsDao.allAccounts = contractList;
				htVectorsDao.subscribedAccounts = contractListSubscribed;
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
		return htVectorsDao;
	}

}
