/*
 * Holds one feed item: title, link, publication date and description, plus the last access date
 * and whether it was clicked.
 */
package com.cisco.swtg.cts.media.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

public class FeedsListDao extends BaseDao implements Serializable {

    public String title;
    public String link;
    public String pubDate;
    public String description;
    public String lastAccessedDate;
    public boolean hasClicked;

}
