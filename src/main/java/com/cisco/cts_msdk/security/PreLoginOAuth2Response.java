package com.cisco.cts_msdk.security;

/**
 * Result of a call for the pre-login (anonymous) token; same fields as OAuth2Response.
 */
public class PreLoginOAuth2Response extends OAuth2Response {
}
