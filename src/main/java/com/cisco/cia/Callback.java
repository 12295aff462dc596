package com.cisco.cia;

import java.util.HashMap;

/**
 * Receives the results of the token, SOAP and token-validation tasks. Each method gets the HTTP
 * status of the call (0 when no reply came) and the values read from the reply.
 */
public interface Callback {

    /**
     * Result of TokenHandlerAsync: the encrypted "access_token", "refresh_token", "token_type"
     * and "expires_in".
     */
    void token(int responseCode, HashMap<String, String> output);

    /**
     * Result of SoapHandlerAsync: the cookie or CS token under "obssocookie".
     */
    void soap(int responseCode, HashMap<String, String> output);

    /**
     * Result of AccessTokenValidationAsync: the fields of the validation reply.
     */
    void tokenValidation(int responseCode, HashMap<String, String> output);
}
