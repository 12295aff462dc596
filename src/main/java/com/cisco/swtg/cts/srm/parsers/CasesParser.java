/*
 * Parses a list of case summaries: each element of the result array becomes a CaseDetailDao with
 * severity, title, status, owner and related fields, and the metadata's moreData flag records
 * whether more results exist. getVector returns a copy of the list, and getObject wraps another
 * copy together with that flag in a CasesExtendedDataDao.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;
import com.cisco.swtg.cts.srm.dataobjects.CasesExtendedDataDao;

import java.io.InputStream;
import java.util.Vector;

/**
 * Parses JSON of cases returned by the web service call
 */
public class CasesParser extends BaseParserImpl{

	private Vector<CaseDetailDao>	vecOpenCases;
	/**
	 * Starts false and keeps its last value when a response has no metadata.
	 */
	private boolean					moreFlag		= false;

	/* (non-Javadoc)
	 * @see com.cisco.cts_framework.parsers.BaseParserImpl#parse(java.io.InputStream)
	 */
	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);
		if (!catchError()) {
			try {
				
				JSONArray arrJsonResult = getResultArray();
				vecOpenCases = new Vector<CaseDetailDao>();
				for (int i = 0; arrJsonResult != null && i < arrJsonResult.length(); ++i) {

					CustomJSONObject openCasesJSON = newObj(arrJsonResult.getJSONObject(i));
					
					CaseDetailDao 	objOpenCasesDao = new CaseDetailDao();
					objOpenCasesDao.severityLevel = openCasesJSON.getInt("severity");
					objOpenCasesDao.requestNumber = openCasesJSON.getString("requestNumber");
					objOpenCasesDao.caseTitle = openCasesJSON.getString("title");
					objOpenCasesDao.openCaseStatus = openCasesJSON.getString("status");
					objOpenCasesDao.updateDateTime = openCasesJSON.getString("modificationDate");
					objOpenCasesDao.caseOwner = openCasesJSON.getString("caseOwnerId");
					objOpenCasesDao.description = openCasesJSON.getString("description");
					Boolean pushNotification = openCasesJSON.getBoolean("pushNotification");
					// A null pushNotification value is treated as false.
					objOpenCasesDao.pushNotification = pushNotification != null && pushNotification.booleanValue();
					
					vecOpenCases.add(objOpenCasesDao);
				}
				
				CustomJSONObject objJsonMetaData = newObj(getMetaDataObj());
				if (objJsonMetaData != null) {
					moreFlag = objJsonMetaData.getBoolean("moreData");
				}
				
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}
	
	@Override
	public Vector<CaseDetailDao> getVector() {

		// Shallow clone: callers can change the list without affecting the parser, but the DAOs
		// themselves are shared.
		return vecOpenCases != null ? (Vector<CaseDetailDao>) vecOpenCases.clone() : null;
	}
	
	@Override
	public Object getObject() {

		CasesExtendedDataDao cases = null;
		// Returns null until a parse has created the vector; each call builds a new wrapper with
		// its own copy of the list.
		if (vecOpenCases != null) {
			cases = new CasesExtendedDataDao();
			cases.vecSearchCases = (Vector<CaseDetailDao>) vecOpenCases.clone();
			cases.moreFlag = moreFlag;
		}
		return cases;
	}

	
}
