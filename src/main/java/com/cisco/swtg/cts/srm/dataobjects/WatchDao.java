package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

/**
 * The {@link BaseDao} class used with the corresponding data service to get the watched cases from server.
 * 
 */

public class WatchDao extends BaseDao implements Serializable
{

    public String caseID;
    public String caseTitle;
    /**
     * Kept as the server sends it, not parsed into a Date.
     */
    public String updateDateTime;
    public String caseOwner;
    public int severity;
    /**
     * Starts false unless it is set explicitly.
     */
    public boolean pushNotification = false;
    public boolean alreadyCalled;
}
