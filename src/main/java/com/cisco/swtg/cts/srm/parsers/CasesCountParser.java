/*
 * Reads the case count, kept as a string, from the response result and the moreData flag from its
 * metadata into one CasesCountDao, which getObject returns after parse.
 */
package com.cisco.swtg.cts.srm.parsers;

import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.srm.dataobjects.CasesCountDao;

import java.io.InputStream;

/**
 * Parser class that parses cases count JSON returned from Web service call
 */
public class CasesCountParser extends BaseParserImpl {

	private CasesCountDao	casesCount;

	@Override
	public void parse(InputStream isResponse) throws Exception {
		initialize(isResponse);
		if (!catchError()) {
			try {

				CustomJSONObject	objJsonResult = newObj(getResultObj());
				casesCount = new CasesCountDao();
				casesCount.casesCount = objJsonResult.getString("count");

				CustomJSONObject objJsonMetaData = newObj(getMetaDataObj());
				// moreData is only set when newObj returns a metadata wrapper; otherwise the DAO
				// field keeps its default.
				if (objJsonMetaData != null) {
					casesCount.moreData = objJsonMetaData.getBoolean("moreData");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Object getObject() {
		return casesCount;
	}

}
