/*
 * Mutable token holder that MSDKSharedPreferencesStore fills in read() and saves in write();
 * write() unboxes expiresIn, so expiresIn must be non-null first.
 */
package com.cisco.cts_msdk.secureinfo;

/**
 * Class for holding access token response post authentication
 *
 */
public class AccessTokenResponse {

    public String  grantType   = null;
    public String  accessToken = null;
    public Long    expiresIn   = null;
    public String  expiresIn_newSdk   = null;
    public long  updateTime   = 0;
    public String  refreshToken = null;
    public String  scope        = null;
    public String  userId       = null;
}
