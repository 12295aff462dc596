/*
 * Converts the result array of a notes response into a Vector holding one NotesDao per element.
 * Each note also carries its status, which the single-note parser does not read. getVector exposes
 * the list as a copy, and getObject returns null.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.NotesDao;

import java.io.InputStream;
import java.util.Vector;

/**
 * This is a parser class for all note details.
 * 
 */
public class NotesParser extends BaseParserImpl {

	/**
	 * Store a vector of note thread details
	 */
	private Vector<NotesDao> vecDetailNotes;

	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);

		if (catchError()) {
			return;
		}
		
		try {
			JSONArray arrJsonResult = getResultArray();

			// Created before the loop, so a null or empty result array yields an empty vector
			// rather than null.
			vecDetailNotes = new Vector<NotesDao>();

			for (int i = 0; arrJsonResult != null && i < arrJsonResult.length(); i++) {
				CustomJSONObject objJsonThread = newObj(arrJsonResult.getJSONObject(i));

				NotesDao objCDNDao = new NotesDao();
				objCDNDao.createdUserName = objJsonThread.getString("createdUsername");
				objCDNDao.createdDate = objJsonThread.getString("createDate");
				objCDNDao.subject = objJsonThread.getString("subject");
				objCDNDao.body = objJsonThread.getString("body");
				objCDNDao.noteID = objJsonThread.getString("noteId");
				objCDNDao.noteStatus = objJsonThread.getString("noteStatus");
				vecDetailNotes.add(objCDNDao);
			}
		} catch (Exception e) {
			// Notes added before a failing element stay in the vector; that element and the rest
			// are dropped.
			e.printStackTrace();
		}
	}

	@Override
	public Vector getVector() {
		// Shallow clone: callers can add or remove entries without touching this vector, but they
		// share the NotesDao objects.
		return vecDetailNotes != null ? (Vector<NotesDao>) vecDetailNotes.clone() : null;
	}

	@Override
	public Object getObject() {
		return null;
	}

}
