package com.cisco.cts_framework.dataobjects;

/**
 * Options for a service contract check request.
 *
 */
public class ServiceContractRequestDao {

    /**
     * Both flags stay false until the caller sets them.
     */
    public boolean atLogin;

    public boolean showServiceContractDialog;
}
