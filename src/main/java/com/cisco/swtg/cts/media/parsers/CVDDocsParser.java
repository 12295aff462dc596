/*
 * Turns a JSON result array of document categories into an insertion-ordered map. Each
 * CVDDocsCategoryKey maps to the vector of CVDDocDao entries listed under that category's docs
 * array. parse must run before getObject, which returns the map itself, and getVector returns
 * null. When catchError reports an error, nothing is built, so getObject returns whatever the
 * previous parse left, or null for a new parser.
 */
package com.cisco.swtg.cts.media.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.json.JSONObject;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.media.dataobjects.CVDDocDao;
import com.cisco.swtg.cts.media.dataobjects.CVDDocsCategoryKey;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class CVDDocsParser extends BaseParserImpl {

    private Map<CVDDocsCategoryKey, Vector<CVDDocDao>> cvdDocs;

    public CVDDocsParser() {
        super();
    }

    @Override
    public void parse(InputStream isResponse) throws Exception {
        initialize(isResponse);

        if (!catchError()) {

            try {
                // Array One Starts Here
                cvdDocs = new LinkedHashMap<CVDDocsCategoryKey, Vector<CVDDocDao>>();
                JSONArray arrJsonResult = getResultArray();

                JSONObject item = null;
                Vector<CVDDocDao> validatedDesignsDocsVector = null;
                if (arrJsonResult != null) {
                    for (int i = 0; (arrJsonResult != null) && (i < arrJsonResult.length()); i++) {
                        item = arrJsonResult.getJSONObject(i);
                        CVDDocsCategoryKey cvdKey = new CVDDocsCategoryKey();

                        // Array Two Starts Here
                        JSONArray docItems = item.getJSONArray("docs");

                        validatedDesignsDocsVector = new Vector<CVDDocDao>();
                        // A category whose docs array is null still gets an entry, mapped to an
                        // empty vector.
                        for (int j = 0; (docItems != null) && (j < docItems.length()); j++) {
                            CVDDocDao cvdDocDao = new CVDDocDao();

                            CustomJSONObject docObject = newObj(docItems.getJSONObject(j));

                            cvdDocDao.url = docObject.getString("url");
                            cvdDocDao.category = docObject.getString("category");
                            cvdDocDao.title = docObject.getString("title");
                            cvdDocDao.description = docObject.getString("description");
                            cvdDocDao.publishDate = docObject.getString("publishDate");

                            validatedDesignsDocsVector.add(cvdDocDao);
                        }
                        // The key is filled only after its docs are read. The two dates use
                        // optString, while category and newCategory use getString and getBoolean.
                        cvdKey.category = item.getString("category");
                        cvdKey.newCategory = item.getBoolean("newCategory");
                        cvdKey.lastContentDate = item.optString("lastContentDate");
                        cvdKey.lastAccessedDate = item.optString("lastAccessedDate");

                        cvdDocs.put(cvdKey, validatedDesignsDocsVector);
                    }
                }

            } catch (Exception e) {
                // The exception is logged, not rethrown, so a caller can tell a failed parse from
                // a short result only by the map's contents.
                CTSLogger.logErrorMessage("TechZoneDocParser.parse() Exception", e);
            }
        }
    }

    @Override
    public Object getObject() {
        return cvdDocs;
    }

    @Override
    public Vector getVector() {
        return null;
    }

}
