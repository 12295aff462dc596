package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

/**
 * The {@link BaseDao} class used with the corresponding data service to get the license transfer status from server.
 * 
 */
public class TransferLicenseStatusDao extends BaseDao implements Serializable
{

    /**
     * Status text as returned by the server for one transfer.
     */
    public String licenseTransferStatus;

}
