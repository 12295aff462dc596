package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

/**
 * The {@link BaseDao} class used with the corresponding data service to get the watched count from server.
 * 
 */
public class WatchCountDao extends BaseDao implements Serializable
{

    /**
     * Watched count reported for the case identified by caseID.
     */
    public int watchCount;
    public String caseID;
}
