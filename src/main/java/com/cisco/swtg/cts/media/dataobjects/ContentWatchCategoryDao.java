/*
 * Holds one entry of the configItems array, filled by ContentWatchParser. watch is stored even
 * when false, so unwatched items stay in the list.
 */
package com.cisco.swtg.cts.media.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

public class ContentWatchCategoryDao extends BaseDao implements Serializable {

    public String ccoId;
    public int itemId;
    public String itemName;
    public int itemType;
    public boolean watch;
    public String itemGroup;

}
