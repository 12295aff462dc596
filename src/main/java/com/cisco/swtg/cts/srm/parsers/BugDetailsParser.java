/*
 * Reads a single bug record from a web-service response and copies its fields into one
 * BugDetailsDao, which getObject returns. parse must be called before getObject; until a parse
 * gets past the error check, getObject returns null, or else the DAO left by an earlier parse.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.BugDetailsDao;

import java.io.InputStream;

/**
 * Parses Bug Details JSON returned from Web service call and saves it in
 * a BugDetailsDao object
 */
public class BugDetailsParser extends BaseParserImpl {

	/** DAO class for containing bug details */
	private BugDetailsDao	bugDetailsDao	= null;

	
	/* (non-Javadoc)
	 * @see com.cisco.cts_framework.parsers.BaseParserImpl#parse(java.io.InputStream)
	 */
	@Override
	public void parse(InputStream isResponse) throws Exception {

		initialize(isResponse);
		// The DAO is only built when catchError() reports no error in the response.
		if (!catchError()) {
			try {

				CustomJSONObject objBugDetailJSON = newObj(getResultObj());

				// A fresh DAO replaces any earlier one, so after a successful parse getObject
				// reflects only the latest response.
				bugDetailsDao = new BugDetailsDao();
				bugDetailsDao.bugId = objBugDetailJSON.getString("bugId");
				bugDetailsDao.severityName = objBugDetailJSON.getString("severityName");
				bugDetailsDao.statusName = objBugDetailJSON.getString("statusName");
				// Severity code, average rating, trouble ticket count and rating count are read as
				// ints and canAccess as a boolean; every other field is copied as a string, under
				// the same keys that BugSearchParser reads.
				bugDetailsDao.severityCode = objBugDetailJSON.getInt("severityCode");
				bugDetailsDao.status = objBugDetailJSON.getString("status");
				bugDetailsDao.statusGroup = objBugDetailJSON.getString("statusGroup");
				bugDetailsDao.headLine = objBugDetailJSON.getString("headLine");
				bugDetailsDao.releaseNoteText = objBugDetailJSON.getString("releaseNoteText");
				bugDetailsDao.s1s2WithoutWorkaroundFlag = objBugDetailJSON.getString("s1s2WithoutWorkaroundFlag");
				bugDetailsDao.bugLastModifiedDate = objBugDetailJSON.getString("bugLastModifiedDate");
				bugDetailsDao.averageRneRating = objBugDetailJSON.getInt("averageRneRating");
				bugDetailsDao.knownAffectedReleases = objBugDetailJSON.getString("knownAffectedReleases");
				bugDetailsDao.troubleTicketNumbersCount = objBugDetailJSON.getInt("troubleTicketNumbersCount");
				bugDetailsDao.rneRatingCount = objBugDetailJSON.getInt("rneRatingCount");
				bugDetailsDao.behaviorChangedFlag = objBugDetailJSON.getString("behaviorChangedFlag");
				bugDetailsDao.product = objBugDetailJSON.getString("product");
				bugDetailsDao.component = objBugDetailJSON.getString("component");
				bugDetailsDao.securityStatus = objBugDetailJSON.getString("securityStatus");
				bugDetailsDao.troubleTicketNumbers = objBugDetailJSON.getString("troubleTicketNumbers");
				bugDetailsDao.mdfConceptId = objBugDetailJSON.getString("mdfConceptId");
				bugDetailsDao.mdfConceptName = objBugDetailJSON.getString("mdfConceptName");
				bugDetailsDao.canAccess = objBugDetailJSON.getBoolean("canAccess");
				bugDetailsDao.knownFixedReleases = objBugDetailJSON.getString("knownFixedReleases");
				// The raw result object is logged at debug level only after every field has been
				// mapped, so a failed mapping skips this log.
				CTSLogger.logDebugMessage("Bug Detail :" + getResultObj());
			} catch (Exception e) {
				// Mapping errors are logged and not rethrown, so bugDetailsDao may hold a partly
				// filled DAO.
				CTSLogger.logErrorMessage("BugDetailsParser.parse() Exception",e);
			}
		}
	}

	@Override
	public Object getObject() {

		return bugDetailsDao;
	}

}
