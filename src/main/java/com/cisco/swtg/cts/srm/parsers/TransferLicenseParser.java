/*
 * Turns the result array of a license transfer listing into a Vector holding one
 * TransferLicenseDao per element, with the same ten fields the single search parser reads.
 * getVector returns a shallow copy of that list. getObject returns the last DAO the loop touched,
 * because the transferLicenseDao field doubles as the loop's working object.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.TransferLicenseDao;

import java.io.InputStream;
import java.util.Vector;

/**
 * This parser handles a list of license transfer details.
 * 
 *
 */
public class TransferLicenseParser extends BaseParserImpl {

	/**
	 * Points at the most recently built element; after a three-element array it refers to the
	 * third.
	 */
	private TransferLicenseDao transferLicenseDao;
	
	private Vector<TransferLicenseDao> vecTransferLicenseDao;
	
	
	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);

		if (catchError()) {
			return;
		}
		
		
		try {
			
			final JSONArray arrJsonResult = getResultArray();
			// A null array leaves the vector field unchanged, null on a first parse, whereas an
			// empty array produces an empty vector.
			if(arrJsonResult!=null) {
				vecTransferLicenseDao = new Vector<TransferLicenseDao>();
				
				for(int i = 0; arrJsonResult != null && i < arrJsonResult.length(); i++) { 
					final CustomJSONObject result = newObj(arrJsonResult.getJSONObject(i));	
					transferLicenseDao = new TransferLicenseDao();	
					
					transferLicenseDao.creationDate = result.getString("creationDate");
					transferLicenseDao.dispatchStatus =  result.getString("dispatchStatus");
					transferLicenseDao.rmaNumber =  result.getString("rmaNumber");
									
					transferLicenseDao.productNumTo = result.getString("productNumTo");
					transferLicenseDao.serviceLevel = result.getString("serviceLevel");
					transferLicenseDao.productNumFrom = result.getString("productNumFrom");
					transferLicenseDao.serialNumFrom = result.getString("serialNumFrom");
							
					transferLicenseDao.serialNumTo = result.getString("serialNumTo");
					transferLicenseDao.contractNumber = result.getString("contractNumber");
					transferLicenseDao.caseNumber = result.getString("caseNumber");
									
					vecTransferLicenseDao.add(transferLicenseDao);
				}
					
			}
		} catch (Exception e) {
			// Elements added before a failing one stay in the vector, and transferLicenseDao may
			// then refer to the failed, partly filled element that was never added.
			e.printStackTrace();
		}
				
	}
	
	@Override
	public Vector getVector() {
		// Shallow copy; the DAO elements are shared with this parser.
		return vecTransferLicenseDao!=null?(Vector<TransferLicenseDao>) vecTransferLicenseDao.clone():null;
	}
	
	
	@Override
	public Object getObject() {
		return transferLicenseDao;
	}

}
