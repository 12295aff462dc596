/*
 * Maps the result object of a single RMA license search into one TransferLicenseDao that getObject
 * returns. It reads the same ten keys as the license transfer list parser, dates, status, RMA,
 * product and serial numbers, contract and case, but from one object instead of an array.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.TransferLicenseDao;

import java.io.InputStream;

/**
 * This parser handles the response of a single RMA license transfer search.
 * 
 *
 */

public class SearchRMALicenseParser extends BaseParserImpl {
	
	/**
	 * Replaced only when parse gets past catchError and newObj; otherwise it keeps the previous
	 * value, or null at first.
	 */
	private TransferLicenseDao transferLicenseDao;
	
	
	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);

		if (catchError()) {
			return;
		}
		
		
		try {
			
			
			final CustomJSONObject result_specific_to_search_rma = newObj(getResultObj());	
			transferLicenseDao = new TransferLicenseDao();	
			
			transferLicenseDao.creationDate = result_specific_to_search_rma.getString("creationDate");
			transferLicenseDao.dispatchStatus =  result_specific_to_search_rma.getString("dispatchStatus");
			transferLicenseDao.rmaNumber =  result_specific_to_search_rma.getString("rmaNumber");
							
			transferLicenseDao.productNumTo = result_specific_to_search_rma.getString("productNumTo");
			transferLicenseDao.serviceLevel = result_specific_to_search_rma.getString("serviceLevel");
			transferLicenseDao.productNumFrom = result_specific_to_search_rma.getString("productNumFrom");
			transferLicenseDao.serialNumFrom = result_specific_to_search_rma.getString("serialNumFrom");				
			transferLicenseDao.serialNumTo = result_specific_to_search_rma.getString("serialNumTo");
			transferLicenseDao.contractNumber = result_specific_to_search_rma.getString("contractNumber");
			transferLicenseDao.caseNumber = result_specific_to_search_rma.getString("caseNumber");
					
		} catch (Exception e) {
			// The DAO exists before its fields are read, so a failing key leaves a partly filled
			// object that getObject still returns.
			e.printStackTrace();
		}
				
	}
	
	@Override
	public Object getObject() {
		return transferLicenseDao;
	}

}
