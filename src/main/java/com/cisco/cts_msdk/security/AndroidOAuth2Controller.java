package com.cisco.cts_msdk.security;

import com.cisco.cia.Constants;
import com.cisco.cia.HttpResponse;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.parsers.RefreshTokenParser;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.cts_framework.webaccess.HttpHelper;
import com.cisco.cts_msdk.log.MsdkLog;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * OAuth2 client for the signed-in user. Every grant is a form POST to the token endpoint
 * MsdkSSLUtil.OAUTH2_LOGIN_URL with the client MsdkSSLUtil.CLIENT_ID_LOGIN / CLIENT_SECRET_LOGIN,
 * in the parameter form of the cia TokenHandler. Calls block: run them off the UI thread.
 */
public class AndroidOAuth2Controller {

    private static final String TAG = "AndroidOAuth2Controller";

    /**
     * Resource-owner password grant.
     */
    public OAuth2Response login(String userName, String password) {
        return requestTokens(passwordGrant(userName, password), new OAuth2Response());
    }

    /**
     * Refresh-token grant.
     */
    public OAuth2Response refreshToken(String refreshToken) {
        return refresh(refreshToken, new OAuth2Response());
    }

    /**
     * Authorization-code grant for a code sent to MsdkSSLUtil.REDIRECT_URI. The map holds
     * "access_token" and "refresh_token" (String) and "expiresIn" (Long), and is empty when the
     * exchange fails.
     */
    public HashMap<String, Object> getTokensForAuthCode(String code) {
        OAuth2Response response = requestTokens(clientParameters("authorization_code")
                + Constants.AUTH_CODE_PARAM + encode(code)
                + Constants.REDIRECT_URI_PARAM + encode(MsdkSSLUtil.REDIRECT_URI), new OAuth2Response());

        HashMap<String, Object> tokens = new HashMap<String, Object>();
        if (response.responseCode == HttpsURLConnection.HTTP_OK) {
            tokens.put("access_token", response.accessToken);
            tokens.put("refresh_token", response.refreshToken);
            tokens.put("expiresIn", response.expiresIn);
        }
        return tokens;
    }

    /**
     * Exchanges a new access token at the STS for a new ObSSO cookie or CS token (the kind the
     * current STS URL GlobalWebServices.refreshObssoCookieUrl issues) and keeps it as the web SSO
     * cookie. A failure keeps the previous cookie.
     */
    public void refreshObssoCookieORcsToken(String accessToken) {
        try {
            InputStream reply = new HttpHelper().postStsRequest(GlobalWebServices.refreshObssoCookieUrl, accessToken);
            if (reply != null) {
                RefreshTokenParser parser = new RefreshTokenParser();
                try {
                    parser.parse(reply);
                } finally {
                    reply.close();
                }
                Vector result = parser.getVector();
                if (result != null && !result.isEmpty() && result.get(0) != null && !((String) result.get(0)).isEmpty()) {
                    FrameworkConstants.OAuth_ObSSOCookie = (String) result.get(0);
                    MsdkLog.d(TAG, "Cookie or CS token refreshed");
                    return;
                }
            }
            MsdkLog.e(TAG, "No cookie or CS token in the STS reply");
        } catch (Exception e) {
            MsdkLog.e(TAG, "Cookie or CS token refresh failed: " + e);
        }
    }

    static String passwordGrant(String userName, String password) {
        return clientParameters("password") + "&username=" + encode(userName) + "&password=" + encode(password);
    }

    /**
     * Refresh-token grant. A reply without a new refresh token leaves the one sent in force.
     */
    static <T extends OAuth2Response> T refresh(String refreshToken, T response) {
        requestTokens(clientParameters("refresh_token") + Constants.REFRESH_TOKEN + encode(refreshToken), response);
        if (response.responseCode == HttpsURLConnection.HTTP_OK && response.refreshToken == null) {
            response.refreshToken = refreshToken;
        }
        return response;
    }

    private static String clientParameters(String grantType) {
        return Constants.CLIENT_ID_PARAM + encode(MsdkSSLUtil.CLIENT_ID_LOGIN)
                + Constants.CLIENT_SECRET_PARAM + encode(MsdkSSLUtil.CLIENT_SECRET_LOGIN)
                + Constants.GRANT_TYPE_PARAM + grantType;
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts the grant and fills response from the JSON reply: access_token, refresh_token and
     * expires_in on 200, otherwise error_description (or error). A 200 without an access token
     * counts as no usable reply (code 0).
     */
    static <T extends OAuth2Response> T requestTokens(String parameters, T response) {
        HttpResponse reply = post(parameters);
        response.responseCode = reply.responseCode;
        try {
            JSONObject json = new JSONObject(reply.responseData);
            if (reply.responseCode == HttpsURLConnection.HTTP_OK) {
                response.accessToken = json.getString("access_token");
                response.refreshToken = json.optString("refresh_token", null);
                response.expiresIn = json.optLong("expires_in", 0);
            } else {
                response.errorDescription = json.optString("error_description", json.optString("error", null));
            }
        } catch (Exception e) {
            MsdkLog.e(TAG, "Token reply not readable: " + e);
            if (response.responseCode == HttpsURLConnection.HTTP_OK) {
                response.responseCode = 0;
            }
        }
        if (response.errorDescription == null && response.responseCode != HttpsURLConnection.HTTP_OK) {
            response.errorDescription = "Token request failed, HTTP " + reply.responseCode;
        }
        return response;
    }

    /**
     * Form POST to the token endpoint. The code stays 0 when the call fails before a reply.
     */
    private static HttpResponse post(String parameters) {
        HttpResponse response = new HttpResponse();
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) new URL(MsdkSSLUtil.OAUTH2_LOGIN_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            // The parameters are URL-encoded, so the body is plain ASCII.
            wr.writeBytes(parameters);
            wr.flush();
            wr.close();

            int responseCode = connection.getResponseCode();
            InputStream body = connection.getErrorStream() != null ? connection.getErrorStream() : connection.getInputStream();
            StringBuffer data = MsdkSSLUtil.convertIsToStrBuff(body);
            response.responseData = data == null ? null : data.toString();
            response.responseCode = responseCode;
        } catch (Exception e) {
            MsdkLog.e(TAG, "Token request failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
