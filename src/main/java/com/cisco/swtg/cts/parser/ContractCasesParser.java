/*
 * Reads a flat list of cases, one ContractDao per result element, each carrying its own contract
 * number. When the response has no cases, the metadata's noSubscriptions flag is read, and
 * getObject returns that flag boxed as a Boolean. Errors are logged, not rethrown, so getVector
 * can return a partial list.
 */
package com.cisco.swtg.cts.parser;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.dataobjects.ContractDao;

import java.io.InputStream;
import java.util.Vector;

/**
 * Parse Contract Cases Request service response
 * 
 * @see BaseParserImpl
 */
public class ContractCasesParser extends BaseParserImpl {

	private Vector<ContractDao> vecCases;
	/**
	 * Defaults to true and is overwritten only when the response has no cases, so a response with
	 * cases reports true.
	 */
	private boolean noSubscriptions = true;

	@Override
	public void parse(InputStream isResponse) throws Exception {

		initialize(isResponse);

		if (!catchError()) {

			try {

				JSONArray arrJsonResult = getResultArray();

				vecCases = new Vector<ContractDao>();

				for (int i = 0; null != arrJsonResult && i < arrJsonResult.length(); i++) {

					CustomJSONObject customJSONObject = newObj(arrJsonResult.getJSONObject(i));

					ContractDao contractDao = new ContractDao();

					contractDao.createDate = customJSONObject.getString("createDate");
					contractDao.modificationDate = customJSONObject.getString("modificationDate");
					contractDao.customerName = customJSONObject.getString("customerName");
					contractDao.requestNumber = customJSONObject.getString("requestNumber");
					contractDao.severity = customJSONObject.getInt("severity");
					contractDao.status = customJSONObject.getString("status");
					contractDao.title = customJSONObject.getString("title");
					contractDao.owner = customJSONObject.getString("owner");
					contractDao.contractNumber = customJSONObject.getString("contract");
					contractDao.daysOpen = customJSONObject.getInt("daysopen");

					vecCases.add(contractDao);

				}

				// Only an empty result consults the metadata; it tells apart a user without
				// subscriptions from one whose subscriptions have no open cases.
				if (vecCases.size() == 0) {
					CustomJSONObject metaData = newObj(getMetaDataObj());
					if (metaData != null) {
						noSubscriptions = metaData.getBoolean("noSubscriptions");
					}
				}
			} catch (Exception ex) {
				// vecCases keeps the cases read before the failure, and noSubscriptions keeps its
				// prior value.
				CTSLogger.logErrorMessage("ContractCasesParser.parse ", ex);
			}
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public Vector getVector() {
		// Shallow copy: the returned Vector is separate, but its ContractDao objects are shared
		// with this parser.
		return null != vecCases ? (Vector<ContractDao>) vecCases.clone() : null;
	}

	@Override
	public Object getObject() {
		return noSubscriptions;
	}

}
