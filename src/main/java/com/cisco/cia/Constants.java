package com.cisco.cia;

/**
 * Endpoints and form-parameter fragments of the OAuth/OIDC flows. CLIENT_ID_PARAM starts a
 * parameter list; the other *_PARAM fragments and REFRESH_TOKEN follow a value, so they start
 * with "&".
 */
public class Constants {

    public static final String LOG_TAG = "CIA";

    // Authorization endpoints, per environment
    public static final String AUTHORIZATION_PROD = "https://sso.example/as/authorization.oauth2";
    public static final String AUTHORIZATION_NPRD = "https://sso-test.example/as/authorization.oauth2";
    public static final String AUTHORIZATION_DEV = "https://sso-dev.example/as/authorization.oauth2";

    // Token endpoints, per environment
    public static final String TOKEN_PROD = "https://sso.example/as/token.oauth2";
    public static final String TOKEN_NPRD = "https://sso-test.example/as/token.oauth2";
    public static final String TOKEN_DEV = "https://sso-dev.example/as/token.oauth2";

    // Form and query parameters
    public static final String CLIENT_ID_PARAM = "client_id=";
    public static final String CLIENT_SECRET_PARAM = "&client_secret=";
    public static final String GRANT_TYPE_PARAM = "&grant_type=";
    public static final String AUTH_CODE_PARAM = "&code=";
    public static final String REDIRECT_URI_PARAM = "&redirect_uri=";
    public static final String REFRESH_TOKEN = "&refresh_token=";
    public static final String RESPONSE_TYPE_PARAM = "&response_type=";
    public static final String SCOPE_PARAM = "&scope=";

    /**
     * OpenID Connect scopes; the caller's scope follows directly, so it brings its own "%20".
     */
    public static final String OIDC_VALUES = "openid%20profile%20email";

    /**
     * Grant type that asks the token endpoint whether a bearer token is still valid; the same
     * value the STS requests name as the token's ValueType.
     */
    public static final String VALIDATE_BEARER = "urn:pingidentity.com:oauth2:grant_type:validate_bearer";
}
