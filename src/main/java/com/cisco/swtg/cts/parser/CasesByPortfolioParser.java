/*
 * Groups support cases by portfolio. Each result element names a portfolio and a customer and
 * holds a cases array, and parse builds a map from portfolio string to a Vector of PortfolioDao,
 * in response order. Portfolios failing isValidPortfolioId are dropped. An empty cases array still
 * yields a one-item list holding only the customer name. getObject returns the map itself, null
 * until a parse gets past catchError.
 */
package com.cisco.swtg.cts.parser;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.json.JSONObject;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.swtg.cts.dataobjects.PortfolioDao;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class CasesByPortfolioParser extends BaseParserImpl {
	private Map<String, Vector<PortfolioDao>> portfolioCases;

	@Override
	public void parse(InputStream isResponse) throws Exception {

		initialize(isResponse);
		if (!catchError()) {

			try {
				JSONArray result = getResultArray();
				portfolioCases = new LinkedHashMap<String, Vector<PortfolioDao>>();

				for (int i = 0; i < result.length(); i++) {

					Vector<PortfolioDao> portfolioList = new Vector<PortfolioDao>();
					JSONObject obj = result.getJSONObject(i);
					String portfolio = obj.getString("portfolio");
					String customerName = obj.getString("customerName");
					// Remains 0 for an invalid id, and a zero id is what keeps the portfolio out
					// of the map below.
					Integer id = 0;
					if (isValidPortfolioId(portfolio))
						id = Integer.parseInt(portfolio);
					JSONArray cases = obj.getJSONArray("cases");
					if (cases.length() == 0) {
						// This item gets only the customer name, so the portfolio still appears in
						// the map with no cases.
						PortfolioDao dummyitem = new PortfolioDao();
						dummyitem.customerName = customerName;						
						portfolioList.add(dummyitem);
					}
					for (int j = 0; j < cases.length(); j++) {
						JSONObject obj2 = cases.getJSONObject(j);
						PortfolioDao item = new PortfolioDao();
						item.createDate = obj2.getString("createDate");
						item.customerName = customerName;
						item.modificationDate = obj2.getString("modificationDate");

						CTSLogger.logMessage("CasesByPortfolioParser::parse", " number " + j);
						item.owner = obj2.optString("owner");
						item.daysOpen = obj2.getInt("daysopen");
						item.requestNumber = obj2.getString("requestNumber");
						item.severity = obj2.getInt("severity");
						item.status = obj2.getString("status");
						item.title = obj2.getString("title");
						item.portfolio = portfolio;
						portfolioList.add(item);

					}
					// A portfolio listed twice replaces its earlier list but keeps its first place
					// in the LinkedHashMap.
					if (id != 0)
						portfolioCases.put(portfolio, portfolioList);
				}
			} catch (Exception ex) {
				// Entries put before the failure stay; the rest of the response is skipped.
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Valid when the id parses as a nonzero int and has 3 to 7 characters: "1234" passes, while
	 * "12", "000" and "12345678" fail. The 7-character cap keeps every accepted value within int
	 * range.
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
		return portfolioCases;
	}

}
