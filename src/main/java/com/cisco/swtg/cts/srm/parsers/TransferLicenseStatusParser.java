/*
 * Reads the status text under the "result" key of the response's result object into a
 * TransferLicenseStatusDao that getObject returns.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.TransferLicenseStatusDao;

import java.io.InputStream;

/**
 * Parser for the license transfer status response
 *
 */
public class TransferLicenseStatusParser extends BaseParserImpl {

	/**
	 * Keeps its previous value, null at first, when catchError reports an error or newObj fails
	 * before the DAO is made.
	 */
	private TransferLicenseStatusDao transferLicenseStatusDao;
	
	
	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);

		if (catchError()) {
			return;
		}
		
		
		try {
			
			final CustomJSONObject license_transfer_status = newObj(getResultObj());	
			transferLicenseStatusDao = new TransferLicenseStatusDao();	
			transferLicenseStatusDao.licenseTransferStatus = license_transfer_status.getString("result");	
					
		} catch (Exception e) {
			e.printStackTrace();
		}
				
	}
	
	@Override
	public Object getObject() {
		return transferLicenseStatusDao;
	}
	
	
}
