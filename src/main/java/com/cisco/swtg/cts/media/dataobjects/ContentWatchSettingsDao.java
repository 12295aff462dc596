/*
 * Holds the settings filled by ContentWatchSettingsParser. Unlike the other holders here, it does
 * not extend BaseDao, and useOldCheckCoverage is forced true below API level 18.
 */
package com.cisco.swtg.cts.media.dataobjects;

import java.io.Serializable;

public class ContentWatchSettingsDao implements Serializable {

    public boolean watchFeeds;
    public boolean watchVideos;
    public boolean watchTechzone;
    public boolean watchCvd;
    public boolean watchCases;
    public boolean watchPsirts;
    public boolean watchEox;
    public boolean watchFieldNotices;
    public boolean useLocalTZ;
    public boolean useOldCheckCoverage;

}
