/*
 * Reads the content watch settings object: six watch flags from named keys, plus the configItems
 * array, where each entry becomes a ContentWatchCategoryDao in contentWatchList. parse must run
 * before getObject, and getVector returns null. When catchError reports an error, nothing is
 * built, and getObject returns the earlier result, or null for a new parser.
 */
package com.cisco.swtg.cts.media.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.json.JSONObject;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.media.dataobjects.ContentWatchCategoryDao;
import com.cisco.swtg.cts.media.dataobjects.ContentWatchDao;

import java.io.InputStream;
import java.util.Vector;

public class ContentWatchParser extends BaseParserImpl {

    private ContentWatchDao objContentWatchSettingsDao;

    public ContentWatchParser() {
        super();
    }

    @Override
    public void parse(InputStream isResponse) throws Exception {
        initialize(isResponse);
        if (!catchError()) {
            try {
                JSONObject result = getResultObj();
                // configItems is fetched before the holder is created, so if this call throws,
                // objContentWatchSettingsDao keeps its previous value.
                JSONArray arrJsonResult = result.getJSONArray("configItems");
                objContentWatchSettingsDao = new ContentWatchDao();
                objContentWatchSettingsDao.watchFeeds = result.getBoolean("watchFeeds");
                objContentWatchSettingsDao.watchVideos = result.getBoolean("watchVideos");
                objContentWatchSettingsDao.watchTechzone = result.getBoolean("watchTechzone");
                objContentWatchSettingsDao.watchCvd = result.getBoolean("watchCvd");
                // Response keys differ from field names here: caseNotifications fills watchCases,
                // and psirtNotifications fills watchPsirts.
                objContentWatchSettingsDao.watchCases = result.getBoolean("caseNotifications");
                objContentWatchSettingsDao.watchPsirts = result.getBoolean("psirtNotifications");

                objContentWatchSettingsDao.contentWatchList = new Vector<ContentWatchCategoryDao>();
                for (int i = 0; (arrJsonResult != null) && (i < arrJsonResult.length()); i++) {
                    CustomJSONObject objJsonFeeds = newObj(arrJsonResult.getJSONObject(i));
                    ContentWatchCategoryDao objDaoFeeds = new ContentWatchCategoryDao();
                    objDaoFeeds.ccoId = objJsonFeeds.getString("ccoId");
                    objDaoFeeds.itemId = objJsonFeeds.getInt("id");
                    objDaoFeeds.itemName = objJsonFeeds.getString("itemName");
                    objDaoFeeds.itemType = objJsonFeeds.getInt("itemType");
                    objDaoFeeds.watch = objJsonFeeds.getBoolean("watch");
                    objDaoFeeds.itemGroup = objJsonFeeds.getString("itemGroup");
                    // Items with watch false are only logged. They are still added, so consumers
                    // must check watch themselves.
                    if (!objDaoFeeds.watch) {
                        CTSLogger.logMessage("parse ", " category " + objDaoFeeds.itemName + " is not watched");
                    }
                    objContentWatchSettingsDao.contentWatchList.add(objDaoFeeds);
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed. A failure after the holder is created
                // leaves it partly filled, for example with contentWatchList still null if a flag
                // read throws.
                e.printStackTrace();
            }
        }
    }

    @Override
    public Vector getVector() {
        return null;
    }

    @Override
    public Object getObject() {
        return objContentWatchSettingsDao;
    }

}
