package com.cisco.cts_msdk.security;

/**
 * Hands out the MSDK OAuth2 controllers. Both read their settings from MsdkSSLUtil, so they can
 * be shared by every caller.
 */
public class MSDKSecurityAPIFactory {

    private static MSDKSecurityAPIFactory instance = null;

    private final AndroidOAuth2Controller oAuth2Controller = new AndroidOAuth2Controller();
    private final PreLoginOAuth2Controller preLoginOAuth2Controller = new PreLoginOAuth2Controller();

    private MSDKSecurityAPIFactory() {
    }

    public static synchronized MSDKSecurityAPIFactory getInstance() {
        if (instance == null) {
            instance = new MSDKSecurityAPIFactory();
        }
        return instance;
    }

    /**
     * Controller for the signed-in user's tokens.
     */
    public AndroidOAuth2Controller getOAuth2Controller() {
        return oAuth2Controller;
    }

    /**
     * Controller for the pre-login (anonymous) token.
     */
    public PreLoginOAuth2Controller getPreLoginOAuth2Controller() {
        return preLoginOAuth2Controller;
    }
}
