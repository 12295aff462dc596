/*
 * Turns a web-service response holding a JSON array of attachment records into a vector of
 * AttachmentsDao objects, one per array element. parse must run first to fill
 * vecDetailAttachments; getVector then hands out a shallow copy of it, while getObject always
 * yields null.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.AttachmentsDao;

import java.io.InputStream;
import java.util.Vector;

/**
 * Parser class for parsing attachment JSON returned from Webservice call
 */
public class AttachmentsParser extends BaseParserImpl {

	private Vector<AttachmentsDao> vecDetailAttachments;

	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);
		// Mapping only happens when catchError() reports no error; otherwise the vector keeps what
		// it held before, which is null on a fresh parser.
		if (!catchError()) {

			try {
				
				JSONArray		arrJsonResult	 = getResultArray();
				// A new vector is built on every parse, so results never pile up across calls; a
				// null result array leaves it empty rather than null.
				vecDetailAttachments = new Vector<AttachmentsDao>();
				for (int i = 0; arrJsonResult != null && i < arrJsonResult.length(); ++i) {

					CustomJSONObject shmObj = newObj(arrJsonResult.getJSONObject(i));

					AttachmentsDao objCDAttchDao = new AttachmentsDao();
					
					String userName = shmObj.getString("username");
					// User names are stored in lower case; a missing name stays null instead of
					// causing a NullPointerException.
					objCDAttchDao.userName 		        	= userName != null ? userName.toLowerCase() : null;
					objCDAttchDao.fileName 					= shmObj.getString("filename");
					objCDAttchDao.attachmentFormat			= shmObj.getString("attachmentFormat");
					objCDAttchDao.description				= shmObj.getString("description");
					objCDAttchDao.dateSubmitted				= shmObj.getString("createDate");
					objCDAttchDao.attachmentType			= shmObj.getString("attachmentType");
					vecDetailAttachments.add(objCDAttchDao);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Vector getVector() {
		return vecDetailAttachments != null ? (Vector) vecDetailAttachments.clone() : null;
	}

	@Override
	public Object getObject() {
		return null;
	}


}
