/*
 * Decodes one case attachment from a response into a CaseAttachmentDao and, when the attachment is
 * not flagged as too big, writes its content to the device through Tools.saveAttachmentInDevice.
 * getObject returns that DAO, while the list and paging methods return null or 0.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.CaseAttachmentDao;

import java.io.InputStream;
import java.util.Vector;

public class CaseAttachmentParser extends BaseParserImpl{

	private CaseAttachmentDao attachmentDao;
	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse,false,1);
		// There is no try/catch here, so any JSON or saving exception propagates to the caller of
		// parse.
		if(!catchError()){
			CustomJSONObject jobj = newObj(getResultObj());
			attachmentDao = new CaseAttachmentDao();
			attachmentDao.fileName = jobj.getString("fileName");
			attachmentDao.attachmentFormat = jobj.getString("attachmentFormat");
			attachmentDao.attachmentType = jobj.getString("attachmentType");
			attachmentDao.attachmentTooBig = jobj.getBoolean("attachmentTooBig");
			// Data is only read and saved when attachmentTooBig is false; otherwise data stays
			// unset and saved is false.
			if(!attachmentDao.attachmentTooBig){
				attachmentDao.data = jobj.getString("data");
				attachmentDao.saved = Tools.saveAttachmentInDevice(attachmentDao.data, attachmentDao.fileName);
			}else
				attachmentDao.saved = false;
		}
	}

	@Override
	public Vector getVector() {
		return null;
	}

	@Override
	public Object getObject() {
		return attachmentDao;
	}

	@Override
	public int getCurrentPage() {
		return 0;
	}

	@Override
	public int getTotalItems() {
		return 0;
	}

}
