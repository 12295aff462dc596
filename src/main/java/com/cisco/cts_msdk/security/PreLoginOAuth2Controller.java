package com.cisco.cts_msdk.security;

/**
 * OAuth2 client for the pre-login (anonymous) token that calls made before sign-in carry. It uses
 * the same token endpoint and client as AndroidOAuth2Controller.
 */
public class PreLoginOAuth2Controller {

    /**
     * Password grant for the pre-login account.
     */
    public PreLoginOAuth2Response preLogin(String userName, String password) {
        return AndroidOAuth2Controller.requestTokens(AndroidOAuth2Controller.passwordGrant(userName, password),
                new PreLoginOAuth2Response());
    }

    /**
     * Refresh-token grant for the pre-login token.
     */
    public PreLoginOAuth2Response refreshToken(String refreshToken) {
        return AndroidOAuth2Controller.refresh(refreshToken, new PreLoginOAuth2Response());
    }
}
