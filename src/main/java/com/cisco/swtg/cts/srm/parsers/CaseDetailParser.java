/*
 * Maps a single case-detail response into one CaseDetailDao, which getObject returns. Scalar
 * fields are copied directly. The relatedRMAs and bugNumbers arrays are flattened into
 * comma-separated strings. The internal and external contact arrays are merged into one
 * accountContacts vector, where String headers separate the two groups of AccountContactInfoDao
 * entries. getVector always returns null.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.json.JSONObject;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.AccountContactInfoDao;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;

import java.io.InputStream;
import java.util.Vector;

/**
 * Parser class that parses JSON returned from Case Details Web service call
 */
public class CaseDetailParser extends BaseParserImpl {

	private CaseDetailDao objOpenCaseDetailDao;

	@Override
	public void parse(InputStream isResponse) throws Exception {
		
		
		initialize(isResponse);
		if (!catchError()) {
			try {

				CustomJSONObject objOpenCasesDetailJSON = newObj(getResultObj());

				objOpenCaseDetailDao = new CaseDetailDao();
				objOpenCaseDetailDao.requestNumber = objOpenCasesDetailJSON.getString("requestNumber");
				objOpenCaseDetailDao.severityLevel = objOpenCasesDetailJSON.getInt("severity");
				objOpenCaseDetailDao.caseTitle = objOpenCasesDetailJSON.getString("title");
				objOpenCaseDetailDao.updateDateTime = objOpenCasesDetailJSON.getString("modificationDate");
				objOpenCaseDetailDao.openCaseStatus = objOpenCasesDetailJSON.getString("status");
				objOpenCaseDetailDao.createDate = objOpenCasesDetailJSON.getString("createDate");

				objOpenCaseDetailDao.deviceName = objOpenCasesDetailJSON.getString("deviceName");
				objOpenCaseDetailDao.TACEngineer = objOpenCasesDetailJSON.getString("currentOwner");
				objOpenCaseDetailDao.TACEngineerEmail = objOpenCasesDetailJSON.getString("ownerEmail");
				objOpenCaseDetailDao.TACEngineerPhone = objOpenCasesDetailJSON.getString("ownerPhone");

				objOpenCaseDetailDao.trackingNumber = objOpenCasesDetailJSON.getString("trackingNumber");
				objOpenCaseDetailDao.caseOwner = objOpenCasesDetailJSON.getString("caseOwnerId");
				objOpenCaseDetailDao.isInWatchlist = objOpenCasesDetailJSON.getBoolean("existsInWatchList");
				objOpenCaseDetailDao.contractNumber = objOpenCasesDetailJSON.getString("contractNumber");

				// Joins the array as comma-separated text: ["A","B"] builds "A,B," and the
				// trailing comma is cut to give "A,B"; an empty array yields "", and a null array
				// leaves relatedRMAs unassigned.
				JSONArray rmas = objOpenCasesDetailJSON.getJSONArray("relatedRMAs");
				if (rmas != null) {
					StringBuilder buffer = new StringBuilder();
					for (int i = 0; i < rmas.length(); i++) {

						buffer.append(rmas.getString(i));
						buffer.append(",");
					}
					objOpenCaseDetailDao.relatedRMAs = "";
					if (buffer.toString().endsWith(","))
						objOpenCaseDetailDao.relatedRMAs = buffer.substring(0, buffer.length()-1);
				}
				// Same join as relatedRMAs, applied to the bug numbers.
				JSONArray bugNumbers = objOpenCasesDetailJSON.getJSONArray("bugNumbers");
				if (bugNumbers != null) {
					StringBuilder buffer = new StringBuilder();
					for (int i = 0; i < bugNumbers.length(); i++) {

						buffer.append(bugNumbers.getString(i));
						buffer.append(",");
					}
					objOpenCaseDetailDao.bugNumbers = "";
					if (buffer.toString().endsWith(","))
						objOpenCaseDetailDao.bugNumbers = buffer.substring(0, buffer.length()-1);
				}
				Boolean pushNotification = objOpenCasesDetailJSON.getBoolean("pushNotification");
				// A null pushNotification value is treated as false.
				objOpenCaseDetailDao.pushNotification = pushNotification != null && pushNotification.booleanValue();

				JSONArray internalContacts = objOpenCasesDetailJSON.getJSONArray("internalContacts");
				JSONArray externalContacts = objOpenCasesDetailJSON.getJSONArray("externalContacts");

				boolean	hasExt	= false;
				// The vector mixes String headers with AccountContactInfoDao entries, so consumers
				// must check each element's type; with two internal contacts and no external ones
				// it holds ["Internal Contacts", info, info(last), "External Contacts", "No
				// External Contacts Found"].
				objOpenCaseDetailDao.accountContacts = new Vector<Object>();
				objOpenCaseDetailDao.accountContacts.add("Internal Contacts");

				// A null or empty internal array adds no entries, so the "Internal Contacts"
				// header is followed directly by the external header; this group gets no
				// placeholder text.
				if (internalContacts != null
						&& internalContacts.length() != 0) {

					for (int i = 0; i < internalContacts.length(); i++) {
						JSONObject internal = (JSONObject) internalContacts
								.getJSONObject(i);
						AccountContactInfoDao info = new AccountContactInfoDao();
						// Internal contacts record telephoneNumber, while external contacts record
						// companyName instead.
						info.email = internal.optString("email");
						info.fullName = internal.optString("fullName");
						info.role = internal.optString("role");
						info.telephoneNumber = internal
								.optString("telephoneNumber");

						// last marks the final contact of its group; with two contacts, only index
						// 1 gets true.
						info.last = i == internalContacts.length() - 1;
						objOpenCaseDetailDao.accountContacts.add(info);
					}
				}

				objOpenCaseDetailDao.accountContacts.add("External Contacts");

				if (externalContacts != null) {

					if (objOpenCaseDetailDao.accountContacts == null)
						objOpenCaseDetailDao.accountContacts = new Vector<Object>();

					for (int i = 0; i < externalContacts.length(); i++) {
						JSONObject external = (JSONObject) externalContacts
								.getJSONObject(i);
						AccountContactInfoDao info = new AccountContactInfoDao();
						info.email = external.optString("email");
						info.fullName = external.optString("fullName");
						info.role = external.optString("role");
						info.companyName = external.optString("companyName");

						info.last = i == externalContacts.length() - 1;
						objOpenCaseDetailDao.accountContacts.add(info);
						// hasExt is only set inside the loop, so a null or empty external array
						// leads to the placeholder entry below.
						hasExt = true;
					}
				}
				if(!hasExt && objOpenCaseDetailDao.accountContacts != null)
					objOpenCaseDetailDao.accountContacts.add("No External Contacts Found");
				
			} catch (Exception e) {
				// Exceptions are printed and swallowed, so the DAO may be left partly filled.
				e.printStackTrace();
			}
		}
	}

	@Override
	public Object getObject() {

		return objOpenCaseDetailDao;
	}

	@Override
	public Vector getVector() {

		return null;
	}


}
