/*
 * Parses a paged bug-search response: each element of the JSON result array becomes a
 * BugDetailsDao in the bugs vector, and the response metadata supplies the total result count and
 * the next page number. Callers run parse first, then read the list with getVector and the paging
 * values with getTotalItems and getCurrentPage; getObject always returns null.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.json.JSONObject;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.BugDetailsDao;

import java.io.InputStream;
import java.util.Vector;

/**
 * 
 * Parser class to parse JSON returned from Bug Search Web Service call
 */
public class BugSearchParser extends BaseParserImpl{

	/** vector of bug search details */
	private Vector<BugDetailsDao> bugs = null;
	/**
	 * Set from the metadata key totalNumberOfResults; starts at 0 and keeps its previous value
	 * when a response has no metadata.
	 */
	private int totalItems;
	/**
	 * Set from the metadata key nextPageNumber and exposed through getCurrentPage.
	 */
	private int nextPage;

	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);
		if (!catchError()) {
			try {

				
				JSONArray		arrJsonResult	= getResultArray();

				// Recreated on each parse; a null result array leaves it empty, so getVector
				// returns null only if no parse has reached this line.
				bugs = new Vector<BugDetailsDao>();

				for (int i = 0; arrJsonResult != null && i < arrJsonResult.length(); ++i) {
					
					CustomJSONObject objBugDetailsJSON = newObj(arrJsonResult.getJSONObject(i));

					BugDetailsDao bugDetailsDao = new BugDetailsDao();
					// The mapping matches BugDetailsParser key for key, with the same int and
					// boolean reads, so both parsers build equivalent DAOs from the same bug JSON.
					bugDetailsDao.bugId = objBugDetailsJSON.getString("bugId");
					bugDetailsDao.severityName = objBugDetailsJSON.getString("severityName");
					bugDetailsDao.statusName = objBugDetailsJSON.getString("statusName");
					bugDetailsDao.severityCode = objBugDetailsJSON.getInt("severityCode");
					bugDetailsDao.status = objBugDetailsJSON.getString("status");
					bugDetailsDao.statusGroup = objBugDetailsJSON.getString("statusGroup");
					bugDetailsDao.headLine = objBugDetailsJSON.getString("headLine");
					bugDetailsDao.releaseNoteText = objBugDetailsJSON.getString("releaseNoteText");
					bugDetailsDao.s1s2WithoutWorkaroundFlag = objBugDetailsJSON.getString("s1s2WithoutWorkaroundFlag");
					bugDetailsDao.bugLastModifiedDate = objBugDetailsJSON.getString("bugLastModifiedDate");
					bugDetailsDao.averageRneRating = objBugDetailsJSON.getInt("averageRneRating");
					bugDetailsDao.knownAffectedReleases = objBugDetailsJSON.getString("knownAffectedReleases");
					bugDetailsDao.troubleTicketNumbersCount = objBugDetailsJSON.getInt("troubleTicketNumbersCount");
					bugDetailsDao.rneRatingCount = objBugDetailsJSON.getInt("rneRatingCount");
					bugDetailsDao.behaviorChangedFlag = objBugDetailsJSON.getString("behaviorChangedFlag");
					bugDetailsDao.product = objBugDetailsJSON.getString("product");
					bugDetailsDao.component = objBugDetailsJSON.getString("component");
					bugDetailsDao.securityStatus = objBugDetailsJSON.getString("securityStatus");
					bugDetailsDao.troubleTicketNumbers = objBugDetailsJSON.getString("troubleTicketNumbers");
					bugDetailsDao.mdfConceptId = objBugDetailsJSON.getString("mdfConceptId");
					bugDetailsDao.mdfConceptName = objBugDetailsJSON.getString("mdfConceptName");
					bugDetailsDao.canAccess = objBugDetailsJSON.getBoolean("canAccess");
					bugDetailsDao.knownFixedReleases = objBugDetailsJSON.getString("knownFixedReleases");
					

					bugs.add(bugDetailsDao);
				}
				JSONObject metaData = getMetaDataObj();
				// Paging values change only when metadata is present; with no metadata they keep
				// their previous values.
				if (metaData != null) {
					totalItems = metaData.getInt("totalNumberOfResults");
					nextPage = metaData.getInt("nextPageNumber");
				}
			} catch (Exception e) {
				
				// Exceptions are logged with their message and swallowed; a failure inside the
				// loop leaves bugs holding the DAOs added before it and leaves the paging values
				// unchanged.
				CTSLogger.logErrorMessage("BugSearchParser.parse()-"+e.getMessage(),e);
			}
		}
	}


	@Override
	public Vector getVector() {
		// Returns the parser's own vector rather than a copy, so changes a caller makes show up in
		// later getVector calls.
		return bugs;
	}

	@Override
	public Object getObject() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.cisco.cts_framework.parsers.BaseParserImpl#getCurrentPage()
	 */
	@Override
	public int getCurrentPage() {
		// Returns the next page number from the metadata, not the number of the page just parsed.
		return nextPage;
	}

	/* (non-Javadoc)
	 * @see com.cisco.cts_framework.parsers.BaseParserImpl#getTotalItems()
	 */
	@Override
	public int getTotalItems() {
		return totalItems;
	}
}
