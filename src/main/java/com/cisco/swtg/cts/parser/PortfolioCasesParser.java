/*
 * Reads a flat list of cases, one PortfolioDao per result element, each with its own portfolio id.
 * When the result is empty, the metadata's noSubscriptions flag is read; getObject returns that
 * flag boxed. Exceptions are logged and swallowed, leaving whatever was read so far.
 */
package com.cisco.swtg.cts.parser;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.dataobjects.PortfolioDao;

import java.io.InputStream;
import java.util.Vector;

/**
 * Parse Portfolio Cases Request service response
 * 
 * @see BaseParserImpl
 */
public class PortfolioCasesParser extends BaseParserImpl {

	private Vector<PortfolioDao> vecCases;
	/**
	 * True by default; only an empty result with metadata present can change it, so any response
	 * with cases reports true.
	 */
	private boolean noSubscriptions = true;

	@Override
	public void parse(InputStream isResponse) throws Exception {

		initialize(isResponse);
		if (!catchError()) {
			try {
				JSONArray arrJsonResult = getResultArray();

				vecCases = new Vector<PortfolioDao>();

				// A null result array gives an empty list, which then leads to the metadata check
				// below.
				for (int i = 0; null != arrJsonResult && i < arrJsonResult.length(); i++) {
					CustomJSONObject customJSONObject = newObj(arrJsonResult.getJSONObject(i));
					PortfolioDao portfolioDao = new PortfolioDao();
					portfolioDao.createDate = customJSONObject.getString("createDate");
					portfolioDao.modificationDate = customJSONObject.getString("modificationDate");
					portfolioDao.customerName = customJSONObject.getString("customerName");
					portfolioDao.requestNumber = customJSONObject.getString("requestNumber");
					portfolioDao.severity = customJSONObject.getInt("severity");
					portfolioDao.status = customJSONObject.getString("status");
					portfolioDao.title = customJSONObject.getString("title");
					portfolioDao.owner = customJSONObject.getString("owner");
					portfolioDao.portfolio = customJSONObject.getString("portfolio");
					portfolioDao.daysOpen = customJSONObject.getInt("daysopen");
					vecCases.add(portfolioDao);

				}
				// Separates "no subscribed portfolios" from "subscribed but no open cases" when
				// the list comes back empty.
				if (vecCases.size() == 0) {
					CustomJSONObject metaData = newObj(getMetaDataObj());
					if (metaData != null) {
						noSubscriptions = metaData.getBoolean("noSubscriptions");
					}
				}

			} catch (Exception ex) {
				// Cases read before the failure stay in vecCases, and noSubscriptions keeps its
				// prior value.
				CTSLogger.logErrorMessage("PortfolioCasesParser.parse ", ex);
			}
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public Vector getVector() {
		// A shallow copy: the caller gets its own Vector holding the same PortfolioDao objects.
		return null != vecCases ? (Vector<PortfolioDao>) vecCases.clone() : null;
	}

	@Override
	public Object getObject() {
		return noSubscriptions;

	}

}
