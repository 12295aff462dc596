package com.cisco.cia;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a form body to a token endpoint and hands the encrypted token fields to delegate. arg0[0]
 * is the endpoint URL and arg0[1] is the finished, already-encoded form body. Each instance runs
 * once.
 */
public class TokenHandlerAsync extends AsyncTask<String, Void, HashMap<String, String>> {

    /**
     * Must be set before execute, because onPostExecute calls it without a null check.
     */
    public Callback delegate=null;

    /**
     * Filled only when all four fields parse and encrypt. Otherwise it is delivered empty.
     */
    Map<String, String> eTokens = new HashMap<String, String>();

    int httpCodeResponse;
    String responseData = "";

    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {

        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected HashMap<String, String> doInBackground(String... arg0) {

        HttpResponse response = new HttpResponse();

        Log.d(Constants.LOG_TAG, arg0[0]);

        /**
         * Post the parameters to the token endpoint and receive tokens.
         */

        HttpsURLConnection httpsConnection = null;

        try {

            Log.d(Constants.LOG_TAG, arg0[0]);
            // The URL must be https, or the cast below throws ClassCastException, which the
            // catches here do not handle.
            URL url = new URL(arg0[0]);
            URLConnection connection = url.openConnection();

            // Init the object.
            httpsConnection = (HttpsURLConnection) connection;

            // Tell the URLConnection to use a POST method
            httpsConnection.setRequestMethod("POST");

            // Indicates the Application is going to receive input from the URLConnection.
            httpsConnection.setDoInput(true);

            // Indicates that we are going to send data.
            httpsConnection.setDoOutput(true);

            // Disable caching.
            httpsConnection.setUseCaches(false);

            // Indicate that the content type is application/x-www-form-urlencoded
            httpsConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Connect the object before POST'ing.
            httpsConnection.connect();

            // Write the URI parameters up to the server.
            DataOutputStream wr = new DataOutputStream(httpsConnection.getOutputStream());
            // writeBytes keeps only the low byte of each char, so the body must be plain ASCII.
            wr.writeBytes(arg0[1]);
            wr.flush();
            wr.close();

            // Gather HttpsURLConnection response code.
            int responseCode = httpsConnection.getResponseCode();

            // Init buffered reader
            BufferedReader rd = null;

            // Read from the error stream if there is one, otherwise from the input stream.
            if (httpsConnection.getErrorStream() != null) {

                // The error stream is non-null for error status codes, so an error body is read
                // and parsed the same way as a token body.
                rd = new BufferedReader(new InputStreamReader(httpsConnection.getErrorStream(), "UTF-8"));

            } else {

                rd = new BufferedReader(new InputStreamReader(httpsConnection.getInputStream(), "UTF-8"));

            }

            // Read the buffered reader.
            String inputLine;

            // Lines are joined without separators. JSON parsing does not depend on the line
            // breaks.
            try {
                while ((inputLine = rd.readLine()) != null) {

                    // Append what we read to responseData
                    responseData += inputLine;

                }
            } finally {
                rd.close();
            }

            // Stays 0 if any exception is thrown before this point.
            httpCodeResponse = responseCode;
            response.responseData = responseData;

            // Disconnect the instance.
            httpsConnection.disconnect();

        } catch (MalformedURLException e) {
            // After any failure here responseData stays empty, so the JSON step below throws and
            // eTokens stays empty.
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpsConnection != null) {
                httpsConnection.disconnect();
            }
        }

        // Once we have the response for tokens post, lets parse it out via JSON Object.
        try {

            /**
             * Create keys in the AndroidKeyStore and use them to encrypt the received tokens.
             */

            Security sec = new Security();
            // Keys are created on every run, before the encrypt calls below.
            sec.createNewKeys();

            JSONObject jsonObj = new JSONObject(responseData.toString());
            int spaces = 2;
            jsonObj = new JSONObject(responseData.toString());
            String access_token_response = jsonObj.toString(spaces);

            // Encrypt each of the returned tokens.
            String access_enc = sec.encryptString("AndroidKeyStore", jsonObj.getString("access_token"));
            // A missing field throws before any put, so the map is never partly filled.
            String refresh_enc = sec.encryptString("AndroidKeyStore", jsonObj.getString("refresh_token"));
            String token_type_enc = sec.encryptString("AndroidKeyStore", jsonObj.getString("token_type"));
            String expires_enc = sec.encryptString("AndroidKeyStore", jsonObj.getString("expires_in"));

            // Map the encrypted tokens with a key/pair value for quick reference.
            eTokens.put("access_token", access_enc);
            eTokens.put("refresh_token", refresh_enc);
            eTokens.put("token_type", token_type_enc);
            eTokens.put("expires_in", expires_enc);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // The encrypted tokens are handed to the delegate in onPostExecute.
        return null;
    }

    // Override the onProgressUpdate method and do nothing.
    @Override
    protected void onProgressUpdate(Void... values) {

    }

    // Pass the encrypted token map back to the object that implements delegate
    @Override
    protected void onPostExecute(HashMap<String, String> result) {

        // eTokens is never null, so the delegate is always called. After a failure it gets code 0
        // and an empty map. The result parameter is not used.
        if (eTokens != null) {

            this.delegate.token(httpCodeResponse, (HashMap<String, String>) eTokens);

        }

    }

}
