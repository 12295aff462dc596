/*
 * Reads one note's author, date, subject, body and id from the response's result object into a
 * NotesDao that getObject returns; getVector always returns null.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.NotesDao;

import java.io.InputStream;
import java.util.Vector;

/**
 * This is a parser class for single note detail.
 * 
 */
public class NoteDetailParser extends BaseParserImpl {

	/**
	 * Replaced only when parse gets past catchError and newObj; otherwise it keeps what the
	 * previous parse left, or null.
	 */
	private NotesDao objCaseDetailSingleNote;

	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);

		if (catchError()) {
			return;
		}

		try {
			CustomJSONObject result = newObj(getResultObj());
			
			objCaseDetailSingleNote = new NotesDao();
			objCaseDetailSingleNote.createdUserName = result.getString("createdUsername");
			objCaseDetailSingleNote.createdDate = result.getString("createDate");
			objCaseDetailSingleNote.subject = result.getString("subject");
			objCaseDetailSingleNote.body = result.getString("body");
			objCaseDetailSingleNote.noteID = result.getString("noteId");
		} catch (Exception e) {
			// The DAO is assigned before its fields are read, so an exception on a later key
			// leaves a partly filled note for getObject.
			e.printStackTrace();
		}
	}

	@Override
	public Vector getVector() {
		return null;
	}

	@Override
	public Object getObject() {
		return objCaseDetailSingleNote;
	}

}
