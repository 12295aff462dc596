package com.cisco.swtg.cts.srm.dataobjects;

import com.cisco.cts_framework.dataobjects.BaseDao;

import java.io.Serializable;

/**
 * The {@link BaseDao} class used with the corresponding data service to get the license transfer details from server.
 * 
 */
public class TransferLicenseDao extends BaseDao implements Serializable
{

    /**
     * License transfer details as returned by the server, with the product and serial number on
     * each side of the transfer.
     */
    public String productNumFrom;
    public String serialNumFrom;
    public String productNumTo;
    public String serialNumTo;
    public String contractNumber;
    public String dispatchStatus;
    public String caseNumber;
    /**
     * Kept as the server sends it, not parsed into a Date.
     */
    public String creationDate;
    public String rmaNumber;
    public String serviceLevel;

}
