/*
 * Parses the reply to opening a case into an OpenNewCaseDao. A result string of "true", in any
 * letter case, marks the case as opened and pulls the case number and the return and replacement
 * serial numbers from the metadata object. Any other result only clears the flag.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.OpenNewCaseDao;

import java.io.InputStream;
import java.util.Vector;

/**
 * 
 * This parser will parse the response of opening a new case.
 *
 */
public class OpenNewCaseParser extends BaseParserImpl {
	
	private OpenNewCaseDao openNewCaseDao;
	
	/**
	 * This method will parse the received inputstream
	 * 
	 */
	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);

		if (catchError()) {
			return;
		}
		
		// Created before the try, so getObject returns it even when reading the metadata fails.
		openNewCaseDao = new OpenNewCaseDao();
		
		try {
			
			if(getResultString().equalsIgnoreCase("true")) {
				
				openNewCaseDao.isCaseOpened = true;
				final CustomJSONObject metaData = newObj(getMetaDataObj());
				openNewCaseDao.caseNumber = metaData.getString("serviceRequestNumber");
				openNewCaseDao.returnSN = metaData.getString("returnSerialNumber");
				openNewCaseDao.replacedSN = metaData.getString("replacementSerialNumber");
			}
			else {
				openNewCaseDao.isCaseOpened = false;
			}
		} catch (Exception e) {
			// isCaseOpened is set before the metadata is read, so a failure there leaves the flag
			// true with the number fields partly set.
			e.printStackTrace();
		}
	}
	
	@Override
	public Vector getVector() {
		return null;
	}
	
	@Override
	public Object getObject() {
		return openNewCaseDao;
	}
}
