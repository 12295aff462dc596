/*
 * Holds the result of ContentWatchParser: the watch flags from the response object, plus
 * contentWatchList, which keeps the configItems entries in response order.
 */
package com.cisco.swtg.cts.media.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;
import java.util.Vector;

public class ContentWatchDao extends BaseDao implements Serializable {

    public boolean watchFeeds;
    public boolean watchVideos;
    public boolean watchTechzone;
    public boolean watchCvd;
    public boolean watchCases;
    public boolean watchPsirts;
    public boolean watchPodcasts;
    public Vector<ContentWatchCategoryDao> contentWatchList;

}
