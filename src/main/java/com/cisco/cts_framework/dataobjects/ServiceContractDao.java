/*
 * Holds a user's service contract details as public fields.
 */
package com.cisco.cts_framework.dataobjects;

import java.io.Serializable;

/**
 * Contains servicecontracts information
 *
 */
public class ServiceContractDao extends BaseDao implements Serializable{
    public String username;
    public String theEmail;
    public String elapsed;
    public String userType;
    /**
     * Starts at -1 rather than 0 until assigned.
     */
    public int caseManagementMode = -1;
}
