package com.cisco.cia;

import android.app.Activity;

/**
 * Entry point of the browser-based sign-in.
 */
public class LoginHandler {

    /**
     * Opens the authorization page of the given environment ("prod", "nprd" or "dev") in a Custom
     * Tab. The browser returns to redirectURI with the authorization code.
     */
    public static void startOAuthSSO(Activity act, String mobileEnvir, String clientID, String redirectURI, String mobileScope, String nonce) {
        UserExperience.browser(act, mobileEnvir, clientID, redirectURI, mobileScope, nonce);
    }
}
