/*
 * Groups support cases by contract. Each result element names a contract and a customer and holds
 * a cases array, and parse turns it into a map from contract string to a Vector of ContractDao, in
 * response order. Contracts whose id fails isValidContractId are left out. A contract with an
 * empty cases array still gets a one-item list carrying only the customer name. getObject returns
 * the map itself, which is null until a parse gets past catchError.
 */
package com.cisco.swtg.cts.parser;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.json.JSONObject;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.swtg.cts.dataobjects.ContractDao;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Parse Contract Request service response
 * 
 * @see BaseParserImpl
 */
public class CasesByContractParser extends BaseParserImpl {

	private Map<String, Vector<ContractDao>> contractCases;

	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);
		if (!catchError()) {
			try {
				JSONArray result = getResultArray();
				// LinkedHashMap keeps response order; a contract repeated in the response replaces
				// its earlier list but keeps its first position.
				contractCases = new LinkedHashMap<String, Vector<ContractDao>>();
				for (int i = 0; i < result.length(); i++) {
					Vector<ContractDao> contractList = new Vector<ContractDao>();
					JSONObject obj = result.getJSONObject(i);
					String contract = obj.getString("contract");
					String customerName = obj.getString("customerName");
					// Stays 0 for an invalid id, which is what keeps the contract out of the map
					// at the put below; the key stored is the original string, so "000123" is kept
					// as is.
					Long id = 0L;
					if (isValidContractId(contract))
						id = Long.parseLong(contract);
					// include contract number though contract is with no cases
					JSONArray cases = obj.getJSONArray("cases");
					if (cases.length() == 0) {
						// The placeholder has only the customer name set; its contract number and
						// case fields are left unset.
						ContractDao dummyitem = new ContractDao();
						dummyitem.customerName = customerName;						
						contractList.add(dummyitem);
					}
					for (int j = 0; j < cases.length(); j++) {
						JSONObject obj2 = cases.getJSONObject(j);
						ContractDao item = new ContractDao();
						item.createDate = obj2.getString("createDate");
						item.customerName = customerName;
						item.modificationDate = obj2.getString("modificationDate");
						CTSLogger.logMessage("CasesByContractParser::parse", " number " + j);
						item.owner = obj2.optString("owner");
						item.daysOpen = obj2.getInt("daysopen");
						item.requestNumber = obj2.getString("requestNumber");
						item.severity = obj2.getInt("severity");
						item.status = obj2.getString("status");
						item.title = obj2.getString("title");
						item.contractNumber = contract;
						contractList.add(item);
					}
					if (id != 0)
						contractCases.put(contract, contractList);
				}
			} catch (Exception ex) {
				// A failing element or case stops the whole loop; contracts already put stay in
				// the map, and the contract being read is lost.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Valid when the id parses as a nonzero long and has at most 15 characters. "12345" passes, "0"
	 * and "12a" fail.
	 */
	private boolean isValidContractId(String id) {
		boolean isValid = false;
		try {
			long number = Long.parseLong(id);
			if (number == 0)
				isValid = false;
			else
				isValid = true;
		} catch (NumberFormatException ex) {

		}
		// The length check runs even after a parse failure; "-42" passes, being nonzero and short.
		if (id.length() > 15)
			isValid = false;
		return isValid;
	}

	@Override
	public Object getObject() {
		return contractCases;
	}
}
