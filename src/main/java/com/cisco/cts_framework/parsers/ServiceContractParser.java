/*
 * Parses a service contract response into one ServiceContractDao, built only when catchError
 * returns false and returned as is by getObject.
 */
package com.cisco.cts_framework.parsers;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ServiceContractDao;
import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.logging.CTSLogger;

import java.io.InputStream;
import java.util.Vector;

public class ServiceContractParser extends BaseParserImpl {
	private ServiceContractDao objServiceContract;

	public ServiceContractParser() {

	}

	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);
		if (!catchError()) {
			// An exception stops filling, leaving the DAO partly set but still returned by
			// getObject.
			try {
				CustomJSONObject result = newObj(getResultObj());
				objServiceContract = new ServiceContractDao();

				JSONArray caseManagementMode = result.getJSONArray("caseMgmtMode");
				CTSLogger.logDebugMessage("ServiceContractParser.parse caseManagementMode" + caseManagementMode);
				// Starts at 1 and ORs in one flag per recognised entry, e.g. ["CREATE","READONLY"]
				// gives 1|8|2 = 11. Unknown or invalid entries add nothing, an empty array leaves
				// 1, and a missing key gives -1.
				if (caseManagementMode != null) {
					// bit flags: 1 = base, 8 = create, 4 = update, 2 = read-only
					objServiceContract.caseManagementMode = 1;
					for (int i = 0; i < caseManagementMode.length(); i++) {
						String arrayItem = caseManagementMode.getString(i);
						if (Tools.isValidString(arrayItem)) {
							if (arrayItem.equals("CREATE"))
								objServiceContract.caseManagementMode |= 8;
							else if (arrayItem.equals("UPDATE"))
								objServiceContract.caseManagementMode |= 4;
							else if (arrayItem.equals("READONLY"))
								objServiceContract.caseManagementMode |= 2;
						}
					}
				} else
					objServiceContract.caseManagementMode = -1;

				objServiceContract.username = result.getString("username");
				objServiceContract.theEmail = result.getString("email");
				objServiceContract.userType = result.getString("userType");

				// elapsed comes from the backend section of the response, not from the result
				// object.
				CustomJSONObject backend = newObj(getBackendObj());
				objServiceContract.elapsed = backend.getString("elapsed");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Object getObject() {
		return objServiceContract;
	}

	@Override
	public Vector getVector() {
		return null;
	}
}
