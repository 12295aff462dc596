/*
 * Converts the result array into a vector of FeedsDao, one per element in response order, which
 * getVector hands out as a copy; getObject returns null. When catchError reports an error, the
 * vector is not rebuilt.
 */
package com.cisco.swtg.cts.media.parsers;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.media.dataobjects.FeedsDao;

import java.io.InputStream;
import java.util.Vector;

public class FeedsParser extends BaseParserImpl {

    private Vector<FeedsDao> vecFeeds;

    public FeedsParser() {
        super();
    }

    @Override
    public void parse(InputStream isResponse) throws Exception {
        initialize(isResponse);

        if (!catchError()) {
            try {
                JSONArray arrJsonResult = getResultArray();
                vecFeeds = new Vector<FeedsDao>();
                // An element that throws partway ends the loop, but the feeds added before it
                // remain in vecFeeds.
                for (int i = 0; (arrJsonResult != null) && (i < arrJsonResult.length()); i++) {
                    CustomJSONObject objJsonFeeds = newObj(arrJsonResult.getJSONObject(i));
                    FeedsDao objDaoFeeds = new FeedsDao();
                    objDaoFeeds.url = objJsonFeeds.getString("url");
                    objDaoFeeds.group = objJsonFeeds.getString("group");
                    objDaoFeeds.name = objJsonFeeds.getString("name");
                    objDaoFeeds.loginRequired = objJsonFeeds.getBoolean("loginRequired");
                    objDaoFeeds.newCategory = objJsonFeeds.getBoolean("newCategory");
                    objDaoFeeds.lastAccessedDate = objJsonFeeds.getString("lastAccessedDate");
                    objDaoFeeds.lastContentDate = objJsonFeeds.getString("lastContentDate");

                    vecFeeds.add(objDaoFeeds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Vector getVector() {
        // Vector.clone is shallow. Callers can add or remove entries without touching vecFeeds,
        // but the FeedsDao objects are shared, so use FeedsDao.clone before changing one.
        return (vecFeeds != null) ? (Vector) vecFeeds.clone() : null;
    }

    @Override
    public Object getObject() {
        return null;
    }

}
