/*
 * Turns an entitlement response into an EntitlementDao. The result string picks the branch: on
 * success the serial number is read from the metadata object, otherwise the error and warning
 * codes and texts are. getObject hands back the DAO, and getVector returns null.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.EntitlementDao;

import java.io.InputStream;
import java.util.Vector;

public class EntitlementParser extends BaseParserImpl {
	
	/**
	 * Created anew only when parse gets past catchError; after an error response it keeps its
	 * previous value, or null on a first parse.
	 */
	private EntitlementDao entitlement;
	
	/**
	 * Method to parse the input stream
	 * 
	 */
	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);

		if (catchError()) {
			return;
		}
		
		entitlement = new EntitlementDao();
		
		try {
			
			// The match ignores case, so "TRUE" or "True" also take the entitled branch.
			if(getResultString().equalsIgnoreCase("true")) {
				
				final CustomJSONObject metaData = newObj(getMetaDataObj());
				entitlement.isEntitled = true;
				entitlement.serialNumber = metaData.getString("SN");
			}
			else {
				final CustomJSONObject metaData = newObj(getMetaDataObj());
				entitlement.isEntitled = false;
				entitlement.errorCode = metaData.getInt("errorCode");
				entitlement.warningCode = metaData.getInt("warningCode");
				entitlement.errorDescription = metaData.getString("errorDescription");
				entitlement.warningDescription = metaData.getString("warningDescription");
			}
		} catch (Exception e) {
			// The DAO is created before the try, so a failing key leaves it partly filled and
			// getObject still returns it.
			e.printStackTrace();
		}
	}
	
	@Override
	public Vector getVector() {
		return null;
	}
	
	@Override
	public Object getObject() {
		return entitlement;
	}
}
