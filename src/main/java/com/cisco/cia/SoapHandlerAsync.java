package com.cisco.cia;

import android.os.AsyncTask;
import android.util.Log;

import com.cisco.cts_framework.parsers.RefreshTokenParser;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.cts_framework.webaccess.HttpHelper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

/**
 * Exchanges an OAuth access token at the STS (WS-Trust) for a web SSO value and hands it to
 * delegate.soap under "obssocookie". arg0[0] is the environment ("prod", "nprd" or "dev") and
 * arg0[1] the plain access token. Each instance runs once.
 */
public class SoapHandlerAsync extends AsyncTask<String, Void, HashMap<String, String>> {

    /**
     * Must be set before execute, because onPostExecute calls it without a null check.
     */
    public Callback delegate = null;

    /**
     * "true" asks the STS for the CS token (SSOTokenGenRestricted), anything else for the ObSSO
     * cookie (WAMTokenGenerator), matching how GlobalWebServices and AuthenticationBL pick the
     * refresh URL from IS_ObSSOCookieReceived.
     */
    private final boolean csToken;

    int httpCodeResponse;

    public SoapHandlerAsync(String csToken) {
        this.csToken = "true".equalsIgnoreCase(csToken);
    }

    @Override
    protected HashMap<String, String> doInBackground(String... arg0) {

        HashMap<String, String> output = new HashMap<String, String>();
        String stsUrl = getStsUrl(arg0[0]);
        Log.d(Constants.LOG_TAG, "STS request: " + stsUrl);

        try {

            // The reply is only returned for a 200; other codes throw or give null.
            InputStream reply = new HttpHelper().postStsRequest(stsUrl, arg0[1]);

            if (reply != null) {

                httpCodeResponse = 200;

                // RefreshTokenParser reads the BinarySecurityToken of the reply as the cookie.
                RefreshTokenParser parser = new RefreshTokenParser();
                try {
                    parser.parse(reply);
                } finally {
                    reply.close();
                }

                Vector result = parser.getVector();

                if (result != null && !result.isEmpty() && result.get(0) != null) {

                    output.put("obssocookie", (String) result.get(0));

                }
            }

        } catch (Exception e) {

            // The delegate then gets code 0 and no cookie.
            e.printStackTrace();
        }

        return output;
    }

    // Pass the cookie (if any) back to the object that implements delegate
    @Override
    protected void onPostExecute(HashMap<String, String> result) {

        this.delegate.soap(httpCodeResponse, result);

    }

    /**
     * An unknown environment gives an empty URL, which fails in the request.
     */
    private String getStsUrl(String env) {

        String stsUrl = "";

        switch (env) {
            case "prod":
                stsUrl = csToken ? GlobalWebServices.REFRESH_CSTOKEN_PROD_URL : GlobalWebServices.REFRESH_OBSSOCOOKIE_PROD_URL;
                break;
            case "nprd":
                stsUrl = csToken ? GlobalWebServices.REFRESH_CSTOKEN_NON_PROD_URL : GlobalWebServices.REFRESH_OBSSOCOOKIE_NON_PROD_URL;
                break;
            case "dev":
                stsUrl = csToken ? GlobalWebServices.REFRESH_CSTOKEN_DEV_URL : GlobalWebServices.REFRESH_OBSSOCOOKIE_DEV_URL;
                break;
            default:
                System.out.println("SOAP - Please choose an environment!");
        }

        return stsUrl;
    }
}
