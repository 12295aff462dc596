/*
 * Holds one video. The publish time is kept both as the published string and as a Date.
 */
package com.cisco.swtg.cts.media.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.util.Date;

public class VideosDao extends BaseDao {
    public String ID;
    public String title;
    public String mediaUrl;
    public String imageURL;
    public String published;
    public Date publishedDate;
    public String lastAccessedDate;
    public boolean hasClicked;
}
