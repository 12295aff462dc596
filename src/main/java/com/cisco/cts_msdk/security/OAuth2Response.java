package com.cisco.cts_msdk.security;

/**
 * Result of a call to the OAuth2 token endpoint. responseCode is the HTTP status (0 when no
 * usable reply came); the token fields are set on 200 and errorDescription otherwise.
 */
public class OAuth2Response {

    public int     responseCode     = 0;
    public String  accessToken      = null;
    public String  refreshToken     = null;
    /**
     * Lifetime of the access token in seconds.
     */
    public Long    expiresIn        = null;
    public String  errorDescription = null;
}
