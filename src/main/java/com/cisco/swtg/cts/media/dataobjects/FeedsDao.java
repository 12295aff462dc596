/*
 * Holds one feed category as read by FeedsParser, with a hand-written copy method.
 */
package com.cisco.swtg.cts.media.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

public class FeedsDao extends BaseDao implements Serializable {

    public String group;
    public String name;
    public String url;
    public int type;
    public boolean loginRequired;
    public boolean newCategory;
    public String lastAccessedDate;
    public String lastContentDate;

    @Override
    public FeedsDao clone() {
        FeedsDao object = new FeedsDao();
        object.name = this.name;
        object.group = this.group;
        object.url = this.url;
        object.type = this.type;
        object.loginRequired = this.loginRequired;
        object.newCategory = this.newCategory;
        object.lastAccessedDate = this.lastAccessedDate;
        object.lastContentDate = this.lastContentDate;

        return object;
    }
}
