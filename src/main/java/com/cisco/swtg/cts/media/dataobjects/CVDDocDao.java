/*
 * Holds one document entry that CVDDocsParser fills from a category's docs array: url, category,
 * title, description and publishDate.
 */
package com.cisco.swtg.cts.media.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

public class CVDDocDao extends BaseDao implements Serializable {

    private static final long serialVersionUID = 5462717766499794197L;
    public String category = null;
    public String title = null;
    public String url = null;
    public String publishDate = null;
    public String description;
    public boolean newCategory;
    public String lastAccessedDate;
    public boolean hasClicked;

    /**
     * Sets newCategory and lastAccessedDate to the same values Java would give them by default.
     */
    public CVDDocDao() {
        newCategory = false;
        lastAccessedDate = null;
    }

}
