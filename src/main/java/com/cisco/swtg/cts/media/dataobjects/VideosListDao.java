/*
 * Holds one video list entry. searchFlag is a boxed Boolean, so unlike the boolean fields it can
 * be null.
 */
package com.cisco.swtg.cts.media.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

public class VideosListDao extends BaseDao {
    public String ID;
    public String title;
    public String author;
    public String videoURL;
    public String lastContentDate;
    public boolean newCategory;
    public String lastAccessedDate;
    public Boolean searchFlag;
}
