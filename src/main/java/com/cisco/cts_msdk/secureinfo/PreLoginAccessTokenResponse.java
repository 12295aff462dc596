package com.cisco.cts_msdk.secureinfo;

/**
 * Class for holding access token response post authentication
 *
 */
public class PreLoginAccessTokenResponse {

    /**
     * Same fields as AccessTokenResponse apart from the user id; scope is never persisted.
     */
    public String  grantType   = null;
    public String  accessToken = null;
    public Long    expiresIn   = null;
    public long  updateTime   = 0;
    public String  refreshToken = null;
    public String  scope        = null;
}
