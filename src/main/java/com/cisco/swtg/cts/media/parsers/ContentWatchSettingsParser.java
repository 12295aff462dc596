/*
 * Reads notification and display settings from the result object into one ContentWatchSettingsDao,
 * which getObject returns once parse has run. When catchError reports an error, the previous
 * result, or null, remains.
 */
package com.cisco.swtg.cts.media.parsers;

import android.os.Build;

import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;
import com.cisco.swtg.cts.media.dataobjects.ContentWatchSettingsDao;

import java.io.InputStream;

public class ContentWatchSettingsParser extends BaseParserImpl {

    private ContentWatchSettingsDao objContentWatchSettingsDao;

    public ContentWatchSettingsParser() {
        super();
    }

    @Override
    public void parse(InputStream isResponse) throws Exception {
        initialize(isResponse);

        if (!catchError()) {
            try {
                CustomJSONObject result = newObj(getResultObj());
                objContentWatchSettingsDao = new ContentWatchSettingsDao();
                objContentWatchSettingsDao.watchFeeds = result.getBoolean("watchFeeds");
                objContentWatchSettingsDao.watchVideos = result.getBoolean("watchVideos");
                objContentWatchSettingsDao.watchTechzone = result.getBoolean("watchTechzone");
                objContentWatchSettingsDao.watchCvd = result.getBoolean("watchCvd");
                // The four notification keys fill watchCases, watchPsirts, watchEox and
                // watchFieldNotices.
                objContentWatchSettingsDao.watchCases = result.getBoolean("caseNotifications");
                objContentWatchSettingsDao.watchPsirts = result.getBoolean("psirtNotifications");
                objContentWatchSettingsDao.watchEox = result.getBoolean("eoxNotifications");
                objContentWatchSettingsDao.watchFieldNotices = result.getBoolean("fieldNoticeNotifications");
                objContentWatchSettingsDao.useLocalTZ = result.getBoolean("useLocalTZ");
                // Below API level 18, the oldCheckCoverage key is not read at all and the flag is
                // forced true. For example, on API 17 a response with oldCheckCoverage false still
                // yields true.
                if (Build.VERSION.SDK_INT < 18) {
                    objContentWatchSettingsDao.useOldCheckCoverage = true;
                } else {
                    objContentWatchSettingsDao.useOldCheckCoverage = result.getBoolean("oldCheckCoverage");
                }

            } catch (Exception e) {
                // Exceptions are printed and swallowed, which leaves a partly filled holder if a
                // later key fails.
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object getObject() {
        return objContentWatchSettingsDao;
    }

}
