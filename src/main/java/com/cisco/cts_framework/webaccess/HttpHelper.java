/*
 * Sends HTTP requests for the app's API calls and returns each response body as an InputStream.
 * execute picks a path from the ObjectForAPICall: a fixed JSON reply, a SOAP security-token
 * request, a GET through getData, or a POST through one of the postData overloads or
 * postDataAsStream. Each request opens a fresh connection into mUrlConnection. Device and
 * bearer-token headers are added only when GlobalWebServices recognises the URL. Responses with
 * error status codes go through processErrorResponse, which logs the body and throws. Because
 * every request replaces mUrlConnection, getmUrlConnection and close act only on the most recent
 * request.
 */
package com.cisco.cts_framework.webaccess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;

import com.cisco.cts_framework.business.BaseBL;
import com.cisco.cts_framework.common.Base64Coder;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.exceptions.AuthorizationException;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_msdk.OAuth2ServiceConnectionFactory;
import com.cisco.cts_msdk.secureinfo.AccessTokenResponse;
import com.cisco.cts_msdk.secureinfo.PreLoginAccessTokenResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP utilities helper class
 */
public class HttpHelper {

    /**
     * Chosen once, when the class loads, from FrameworkConstants.blackBerryBuild. It becomes the
     * first quoted field of the USER_APP header built by getUserAppValue().
     */
    private static final String DEVICE_TYPE = (FrameworkConstants.blackBerryBuild) ? "blackberry" : "android";

    /**
     * The setting is in seconds and is read when each instance is created, so a setting of 30
     * gives 30000 ms. Instances created before the setting changes keep the old value.
     */
    private int TIMEOUT_CONNECT_MILLIS = AppSettingsDao.CSCClientTimeout * 1000;//in milliseconds
    /**
     * The read timeout is kept 5 seconds below the connect timeout, so 30000 gives 25000. A
     * setting of 5 gives 0, which HttpURLConnection treats as no read timeout.
     */
    private int TIMEOUT_READ_MILLIS    = TIMEOUT_CONNECT_MILLIS - 5000;

    /**
     * The pause that execute takes before a token refresh call (reqForAPI 8).
     */
    private int ONE_SEC    = 1 * 1000;


    /**
     * Content-Type sent by the postData overload that takes a JSON string body.
     */
    public static final String CONTENT_TYPE_JSON_VALUE = "application/json; charset=UTF-8";

    /**
     * Content-Type sent by postDataAsStream; the Map-based postData overloads use the same text as
     * a literal.
     */
    public static final String CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded;charset=UTF-8";

    /**
     * Any value above zero makes debugRequest and debugResponse log every header. At zero they log
     * only the method, URL and status line.
     */
    private static int debug = 2;
    private static final String DEBUG_DELIMETER = "---------------------";

    /**
     * Combined with TSMAP_APP_PASSWORD as "user:password" in getAuthorizationKey before Base64
     * encoding.
     */
    private static final String TSMAP_APP_USERNAME = "<TSMAP_APP_USERNAME>";

    private static final String TSMAP_APP_PASSWORD = "<TSMAP_APP_PASSWORD>";

    /**
     * Held weakly so the helper does not keep an Android Context alive. getContext returns null if
     * it was never set or has been collected, and that result is passed on to
     * GlobalWebServices.isTSMAPApiUrl.
     */
    private WeakReference<Context> context;

    /**
     * The connection of the latest request. initialize_mUrlConnection, download and getData's
     * redirect branch each overwrite it. debugRequest and debugResponse read it, so they must run
     * after the request method has set it up.
     */
    private HttpURLConnection mUrlConnection;

    public HttpHelper() {
    }

    /**
     * Lets callers inspect the last connection, for example its headers, after a call returns. It
     * is null before the first request.
     */
    public HttpURLConnection getmUrlConnection() {
        return mUrlConnection;
    }


    /**
     * Picks the connection type from the URL scheme and applies both instance timeouts.
     * MalformedURLException is a subclass of IOException, so a bad URL is also caught here: it is
     * printed, not thrown, and mUrlConnection is left unchanged.
     */
    private void initialize_mUrlConnection(final String strGetURL) throws MalformedURLException {
        try {
            if (strGetURL.startsWith("https")) {
                mUrlConnection = (HttpsURLConnection) new URL(strGetURL).openConnection();
            } else {
                mUrlConnection = (HttpURLConnection) new URL(strGetURL).openConnection();
            }
            mUrlConnection.setConnectTimeout(TIMEOUT_CONNECT_MILLIS);
            mUrlConnection.setReadTimeout(TIMEOUT_READ_MILLIS);

        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    private Context getContext() {
        return context == null ? null : context.get();
    }

    /**
     * Status 400 and above reads the error stream, and anything lower reads the normal input
     * stream. getErrorStream can return null when the server sent no body, so an empty stream is
     * substituted. Callers can then call available() and processErrorResponse without null checks.
     * For example, 404 with no body gives an empty stream, and 200 gives the body.
     */
    private InputStream openResponseStream(final int code) throws IOException {
        if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
            final InputStream errorStream = mUrlConnection.getErrorStream();
            return new BufferedInputStream(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]));
        }
        return new BufferedInputStream(mUrlConnection.getInputStream());
    }


    /**
     * Disconnects only the latest connection and does nothing before the first request.
     */
    public void close() throws IOException {
        if (mUrlConnection != null) {
            mUrlConnection.disconnect();
        }
    }


    /**
     * @return the debug
     */
    public static int getDebug() {
        return debug;
    }

    /**
     * Logs the method, protocol, URL and request headers, or just the method and URL when debug is
     * zero. Any exception while reading the connection is caught and reduced to one log line, so
     * logging never aborts the request.
     */
    private void debugRequest(final String content) {
        if (debug > 0) {
            try {
                CTSLogger.logDebugMessage(DEBUG_DELIMETER);
                CTSLogger.logDebugMessage("   " + mUrlConnection.getRequestMethod() + "   " + mUrlConnection.getURL().getProtocol() + "   " + mUrlConnection.getURL());
                final Map<String, List<String>> map = mUrlConnection.getRequestProperties();
                for (final Map.Entry<String, List<String>> entry : map.entrySet()) {
                    if (entry.getKey() != null) {
                        final List<String> headerValues = entry.getValue();
                        // Joins a header's values with ", ". For example, ["a","b"] is logged as
                        // "Name:a, b".
                        Iterator<String> it = headerValues.iterator();
                        final StringBuilder stringBuilder = new StringBuilder();
                        if (it.hasNext()) {
                            stringBuilder.append(it.next());
                            while (it.hasNext()) {
                                stringBuilder.append(", ").append(it.next());
                            }
                        }
                        CTSLogger.logDebugMessage("   " + entry.getKey() + ":" + stringBuilder.toString());
                    }
                }
                //display content of request if exist or GET request if POST
                if (content != null && !content.isEmpty()) {
                    CTSLogger.logDebugMessage("\n   " + content + "\n");
                } else if (mUrlConnection.getRequestMethod().equals("POST")) {
                    CTSLogger.logDebugMessage("\n   [Content not displayed]\n");
                }
                CTSLogger.logDebugMessage(DEBUG_DELIMETER);


            } catch (Exception e) {
                CTSLogger.logDebugMessage("debugRequest() Unable to print request headers");
            }
        } else {
            CTSLogger.logDebugMessage("HTTP Method: " + mUrlConnection.getRequestMethod() + " " + mUrlConnection.getURL());
        }
    }

    /**
     * getResponseCode forces the request to be sent and the response headers to be read if that
     * has not happened yet. HttpURLConnection caches the code, so callers that ask for it
     * afterwards get the same value. If this fails, the status line stays empty but the header
     * dump still runs.
     */
    private void debugResponse() {
        StringBuilder responseStatusLine = new StringBuilder();
        try {
            responseStatusLine.append(mUrlConnection.getResponseCode()).append(" ").append(mUrlConnection.getResponseMessage()).append("\n");
        } catch (Exception e) {
            CTSLogger.logDebugMessage("debugResponse() Unable to print response headers");
        }
        if (debug > 0) {
            CTSLogger.logDebugMessage(DEBUG_DELIMETER);
            CTSLogger.logDebugMessage("   " + responseStatusLine.toString());
            // HttpURLConnection stores the status line under a null key, and the null-key check
            // below skips it because it was already printed above.
            final Map<String, List<String>> map = mUrlConnection.getHeaderFields();
            for (final Map.Entry<String, List<String>> entry : map.entrySet()) {
                if (entry.getKey() != null) {
                    final List<String> headerValues = entry.getValue();
                    Iterator<String> it = headerValues.iterator();
                    final StringBuilder stringBuilder = new StringBuilder();
                    if (it.hasNext()) {
                        stringBuilder.append(it.next());
                        while (it.hasNext()) {
                            stringBuilder.append(", ").append(it.next());
                        }
                    }
                    CTSLogger.logDebugMessage("   " + entry.getKey() + ":" + stringBuilder.toString());
                }
            }
            CTSLogger.logDebugMessage(DEBUG_DELIMETER);
        } else {
            CTSLogger.logMessage("HTTP", "Response: " + responseStatusLine.toString());
        }
    }


    /**
     * Builds the USER_APP header with the device type fixed at class load.
     */
    public static String getUserAppValue() {
        return getUserAppValue(DEVICE_TYPE);
    }

    public static String getUserAppValue(final String deviceType) {
        // Fields in order: device type, manufacturer and model inside quotes separated by
        // semicolons, then OS release, app version and timezone offset. For example, "android",
        // "Maker", "M1", "10", "2.3", "+05:30" gives CMSP "android;Maker;M1" CTS 10 MMX235813 2.3
        // +05:30.
        final String strFormatHttpMMAppVersion = "CMSP \"%s;%s;%s\" CTS %s MMX235813 %s %s";
        String tzVal = FrameworkConstants.tzOffSet;
        // An offset that Tools.parseTz rejects becomes empty, which leaves a trailing space after
        // the app version.
        if (!Tools.parseTz(tzVal)) {
            tzVal = "";
        }
        final String userAppValue = String.format(strFormatHttpMMAppVersion, deviceType, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, FrameworkConstants.appVersion, tzVal);
        CTSLogger.logMessage("UserAppValue", userAppValue);
        return userAppValue;
    }

    /**
     * Produces "Basic " followed by the Base64 of "user:password". Only a masked form is logged,
     * so the encoded credentials never reach the log.
     */
    private String getAuthorizationKey() {
        // Add basic authentication to the URL
        final String strAuthKey = "Basic %s";
        final String key = String.format(strAuthKey, Base64Coder.encodeString(TSMAP_APP_USERNAME + ":" + TSMAP_APP_PASSWORD));
        CTSLogger.logMessage("Authorization", "Basic [hidden]");
        return key;
    }

    /**
     * Sets USER_APP and UDID, then an Authorization bearer token. The anonymous check comes first,
     * so an anonymous API id uses the pre-login token even for a logged-in user. Must run before
     * the request body or response is touched, because request properties cannot change once the
     * connection is established.
     */
    private void addRequestHeaders(final Integer apiId) throws Exception {
        mUrlConnection.setRequestProperty("USER_APP", getUserAppValue());
        mUrlConnection.setRequestProperty("UDID", FrameworkConstants.deviceId);
        if (BaseBL.isAnonymousCall(apiId)) {
            final OAuth2ServiceConnectionFactory connFactorylogin = OAuth2ServiceConnectionFactory.getInstance(FrameworkConstants.appPrefs);
            final PreLoginAccessTokenResponse preLoginAccessTokenResponse = connFactorylogin.getUpdatedPreLoginAccessToken();
            mUrlConnection.setRequestProperty("Authorization", "Bearer " + preLoginAccessTokenResponse.accessToken);
        } else if (FrameworkConstants.isLoggedIn) {
            final OAuth2ServiceConnectionFactory connFactorylogin = OAuth2ServiceConnectionFactory.getInstance(FrameworkConstants.appPrefs);
            try {
                // Only this branch catches a token failure. The request then continues without an
                // Authorization header, while pre-login token failures propagate to the caller.
                final AccessTokenResponse accessTokenResponse = connFactorylogin.getUpdatedAccessToken();
                mUrlConnection.setRequestProperty("Authorization", "Bearer " + accessTokenResponse.accessToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final OAuth2ServiceConnectionFactory connFactorylogin = OAuth2ServiceConnectionFactory.getInstance(FrameworkConstants.appPrefs);
            final PreLoginAccessTokenResponse preLoginAccessTokenResponse = connFactorylogin.getUpdatedPreLoginAccessToken();
            mUrlConnection.setRequestProperty("Authorization", "Bearer " + preLoginAccessTokenResponse.accessToken);
        }
    }

    /**
     * Dispatch order: reqForAPI 9 returns a fixed reply without any network call; 8 refreshes a
     * token; everything else goes by verb. isParamsAsFile is checked before jsonMsg, so a POST
     * with both flags uses postDataAsStream. Verbs other than GET and POST match nothing, and null
     * is returned.
     */
    public InputStream execute(final ObjectForAPICall api) throws Exception {
        InputStream inputStreamData = null;
        if (api.reqForAPI == 9) {
            inputStreamData = authRefresh(api);
        } else if (api.reqForAPI == 8) {
            CTSLogger.logMessage("execute", " adding 1 second sleep before calling refresh");
            // Blocks the calling thread for one second before the refresh request.
            Thread.sleep(ONE_SEC);
            // refreshToken logs the verb and encoded parameters but posts only the current access
            // token, so a GET here differs only in what is logged.
            inputStreamData = refreshToken(api.url, api.reqType, (api.reqType.equalsIgnoreCase("GET") ? "" : encodeParameters(api.parameters)));
        } else {
            if (api.reqType.equalsIgnoreCase("GET")) {
                inputStreamData = getData(api.url, api.reqForAPI);
            } else if (api.reqType.equalsIgnoreCase("POST")) {
                if (api.isParamsAsFile) {
                    inputStreamData = postDataAsStream(api.url, encodeParameters(api.parameters), api.filePath, api.reqForAPI);
                } else if (api.jsonMsg) {
                    inputStreamData = postData(api.url, api.json, api.reqForAPI);
                } else {
                    inputStreamData = postData(api.url, api.parameters, api.reqForAPI);
                }
            }
        }
        return inputStreamData;
    }

    /**
     * Returns a fixed success JSON, encoded with the platform default charset, without contacting
     * any server.
     */
    private InputStream authRefresh(final ObjectForAPICall api) {
        // Respond with a canned successful result
        return new ByteArrayInputStream("{\"result\":true, \"error\":null, \"backend\":{}, \"metadata\":null}".getBytes());
    }

    /**
     * Downloads a file
     *
     * @param strUrl - Downloading File URL
     * @return Returns InputStream
     */
    public InputStream download(final String strUrl) {
        try {
            // The cast accepts only https URLs. For other schemes it throws, which is caught
            // below, logged, and turned into a null return.
            mUrlConnection = (HttpsURLConnection) new URL(strUrl).openConnection();

            // getInputStream sends the request. For 4xx and 5xx statuses HttpURLConnection throws
            // here, so those statuses also end in the catch block and return null.
            final InputStream stream = new BufferedInputStream(mUrlConnection.getInputStream());
            // available() reports only the bytes buffered so far, not the full download size.
            CTSLogger.logMessage("Return data length  :", "" + stream.available());

            final int code = mUrlConnection.getResponseCode();
            CTSLogger.logMessage("HttpHelper.downloadFile()  return code =", "" + code);
            if (code == HttpURLConnection.HTTP_OK) {
                return stream;
            }
        } catch (final Exception e) {
            CTSLogger.logErrorMessage("HttpHelper.downloadFile() - Exception", e);
        }
        return null;
    }

    /**
     * Sends a POST request
     *
     * @param strPostURL    The web address to send the request
     * @param paramToPost   The parameters to send form-encoded in the body
     * @return Returns an InputStream object from the web
     */
    public InputStream postData(final String strPostURL, final Map<String, String> paramToPost, final Integer apiId) throws Exception {

        // encodeParameters puts "&" before every pair, so the body starts with "&", as in
        // "&id=7&lang=en".
        final String strParamToPost = encodeParameters(paramToPost);

        final byte[] bytesParamToPost = strParamToPost.getBytes(StandardCharsets.UTF_8);
        CTSLogger.logDebugMessage("HttpHelper.postData(..) url=" + strPostURL + ", data=" + strParamToPost);

        // Only spaces are escaped, so "…/a b" becomes "…/a%20b". Other reserved characters pass
        // through unchanged.
        final String s = strPostURL.replace(" ", "%20");
        initialize_mUrlConnection(s);
        mUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        mUrlConnection.setDoInput(true);
        mUrlConnection.setDoOutput(true);
        mUrlConnection.setRequestMethod("POST");

        // Device and token headers go only to URLs that GlobalWebServices recognises. This must
        // come before getOutputStream below, which establishes the connection.
        if (GlobalWebServices.isTSMAPApiUrl(getContext(), s)) {
            addRequestHeaders(apiId);
        }
        /**
         *  Use TLSSocketFactory for https connections on API level 19.
         */
        if (android.os.Build.VERSION.SDK_INT == 19 && s.startsWith("https")) {
            ((HttpsURLConnection) mUrlConnection).setSSLSocketFactory(new TLSSocketFactory());
        }

        // Closing the output stream ends the request body before the response is read.
        try (final DataOutputStream wr = new DataOutputStream(mUrlConnection.getOutputStream())) {
            wr.write(bytesParamToPost);
        }
        debugRequest(strParamToPost);
        // The request headers are logged before debugResponse triggers reading the response.
        debugResponse();
        final int code = mUrlConnection.getResponseCode();
        final InputStream inputStream = openResponseStream(code);
        if (inputStream != null) {
            CTSLogger.logMessage("Return data length  :", "" + inputStream.available());
        }

        CTSLogger.logMessage("PostData Return code :", "" + code);

        // processErrorResponse throws only for codes below 100 or 400 and above. Other non-200
        // codes such as 201, 204 or 302 return their stream to the caller. The stream for 4xx and
        // 5xx is consumed and closed by logging before the throw.
        if (code != HttpURLConnection.HTTP_OK) {
            processErrorResponse(inputStream, code);
        }


        return inputStream;
    }

    /**
     * This overload adds no API headers and sets no socket factory. It also returns the stream
     * without checking the status code.
     */
    public InputStream postData(final String strPostURL, final Map<String, String> paramToPost) throws Exception {

        final String strParamToPost = encodeParameters(paramToPost);

        CTSLogger.logDebugMessage("HttpHelper.postData(..) url=" + strPostURL + ", data=" + strParamToPost);
        
        initialize_mUrlConnection(strPostURL.replace(" ", "%20"));
        mUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        mUrlConnection.setDoInput(true);
        mUrlConnection.setDoOutput(true);
        mUrlConnection.setRequestMethod("POST");
        try (final DataOutputStream wr = new DataOutputStream(mUrlConnection.getOutputStream())) {
            wr.write(strParamToPost.getBytes(StandardCharsets.UTF_8));
        }

        debugRequest(strParamToPost);
        debugResponse();
        // No status check is done here. For 4xx and 5xx statuses HttpURLConnection itself throws
        // an IOException from getInputStream.
        return new BufferedInputStream(mUrlConnection.getInputStream());
    }

    /**
     * Sends a POST request
     *
     * @param strPostURL The web address to send the request
     * @param body   The JSON data to send
     * @return Returns an InputStream object from the web
     */
    public InputStream postData(final String strPostURL, final String body, final Integer apiId) throws Exception {

        CTSLogger.logDebugMessage("HttpHelper.postData(..) url=" + strPostURL + ", data=" + body);

        final String strUrl = strPostURL.replace(" ", "%20");
        initialize_mUrlConnection(strUrl);
        mUrlConnection.setDoInput(true);
        mUrlConnection.setDoOutput(true);
        mUrlConnection.setRequestMethod("POST");

        if (GlobalWebServices.isTSMAPApiUrl(getContext(), strUrl)) {
            addRequestHeaders(apiId);
        }
        /**
         *  Use TLSSocketFactory for https connections on API level 19.
         */
        if (android.os.Build.VERSION.SDK_INT == 19 && strUrl.startsWith("https")) {
            ((HttpsURLConnection) mUrlConnection).setSSLSocketFactory(new TLSSocketFactory());
        }

        // Set after addRequestHeaders and before getOutputStream, while the connection still
        // accepts request properties.
        mUrlConnection.setRequestProperty("Content-Type", CONTENT_TYPE_JSON_VALUE);
        final DataOutputStream outputStream = new DataOutputStream(mUrlConnection.getOutputStream());
        outputStream.write(body.getBytes(StandardCharsets.UTF_8));
        outputStream.flush();
        outputStream.close();

        // Unlike the form-encoded overload, no debugResponse or status check follows. An error
        // status surfaces as the IOException that getInputStream throws.
        debugRequest(body);

        return new BufferedInputStream(mUrlConnection.getInputStream());
    }

    public InputStream postDataAsStream(final String strPostURL, final String strParamToPost,
                                        final String filePath, final Integer apiId) throws Exception {
        // The request body is built in a cache file: the form parameters, then the image resized,
        // Base64-encoded and URL-encoded. The image text is appended directly after the last
        // parameter with no separator. When strParamToPost is null, nothing is sent and null is
        // returned.
        CTSLogger.logDebugMessage("HttpHelper.postDataAsStream(..) url=" + strPostURL + ", params=" + strParamToPost + "file = " + filePath);
        File tempFile = null;
        InputStream inputStream = null;
        try {
            if (strParamToPost != null) {
                // Build the request body in a temp file in the cache directory
                final String tempFilePath = FrameworkConstants.appCacheDir + "/tmpRequest";
                tempFile = new File(tempFilePath);

                // Order matters: writeParametersToTempFile recreates the file, and
                // appendIImageToTempFile then appends to it.
                writeParametersToTempFile(tempFile, strParamToPost);
                appendIImageToTempFile(filePath, tempFile);

                CTSLogger.logMessage("Encoded  file length :", "" + tempFile.length());

                // The URL is used as given, without the space escaping that the other request
                // methods apply.
                initialize_mUrlConnection(strPostURL);
                mUrlConnection.setDoInput(true);
                mUrlConnection.setDoOutput(true);

                mUrlConnection.setRequestMethod("POST");
                mUrlConnection.setRequestProperty("Content-Type", CONTENT_TYPE_VALUE);
                mUrlConnection.setRequestProperty("Connection", "Keep-Alive");
                if (GlobalWebServices.isTSMAPApiUrl(getContext(), strPostURL)) {
                    addRequestHeaders(apiId);
                }

                /**
                 *  Use TLSSocketFactory for https connections on API level 19.
                 */
                if (android.os.Build.VERSION.SDK_INT == 19 && strPostURL.startsWith("https")) {
                    ((HttpsURLConnection) mUrlConnection).setSSLSocketFactory(new TLSSocketFactory());
                }

                // Copies the file in 4096-byte chunks, so the encoded image is never held in
                // memory all at once.
                try (final DataOutputStream dataOutputStream = new DataOutputStream(mUrlConnection.getOutputStream());
                     final InputStream fileInputStream = new FileInputStream(tempFile)) {
                    int read = -1;
                    final byte[] buffer = new byte[4096];
                    while ((read = fileInputStream.read(buffer)) != -1) {
                        dataOutputStream.write(buffer, 0, read);
                    }
                    dataOutputStream.flush();
                }
                debugRequest(null);
                debugResponse();

                final int code = mUrlConnection.getResponseCode();
                CTSLogger.logMessage("postDataAsStream Return code :", "" + code);
                // inputStream is still null here, so nothing is logged. Codes of 400 and above
                // throw, and other non-200 codes return null.
                if (code != HttpURLConnection.HTTP_OK) {
                    processErrorResponse(inputStream, code);
                } else {
                    // Returned unbuffered, unlike the other POST methods.
                    inputStream = mUrlConnection.getInputStream();
                    CTSLogger.logDebugMessage("Return data length  :" +inputStream.available());
                }
            }
        } finally {
            // Also runs when an exception escapes. It removes the request file and the resized
            // copy filePath + ".1" written by getResizedImageStream, and ignores any deletion
            // errors.
            try {
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
                final File tempFile1 = new File(filePath+".1");
                if (tempFile1 != null && tempFile1.exists()) {
                    tempFile1.delete();
                }
            } catch (final Exception e1) {
                // do nothing.
            }
        }
        return inputStream;
    }

    public InputStream getData(final String strGetURL, final Integer apiId) throws Exception {
        CTSLogger.logDebugMessage("HttpHelper.getData(..) url=" + strGetURL);

        // Spaces are escaped as in postData; other characters pass through unchanged.
        final String strUrl = strGetURL.replace(" ", "%20");
        initialize_mUrlConnection(strUrl);
        mUrlConnection.setInstanceFollowRedirects(true);
        // This is a static setting, so it changes the default for every HttpURLConnection created
        // afterwards in the process. HttpURLConnection does not follow redirects that switch
        // between http and https, which is why 301, 302 and 303 are still handled manually below.
        HttpURLConnection.setFollowRedirects(true);
        if (GlobalWebServices.isTSMAPApiUrl(getContext(), strUrl)) {
            addRequestHeaders(apiId);
        }

        // Like the POST methods, https requests on API level 19 get a TLSSocketFactory.
        if (android.os.Build.VERSION.SDK_INT == 19 && strUrl.startsWith("https")) {
            ((HttpsURLConnection) mUrlConnection).setSSLSocketFactory(new TLSSocketFactory());
        }

        debugRequest(null);

        // Reading the response here sends the request. The getResponseCode call that follows
        // returns the cached code.
        debugResponse();
        int code = mUrlConnection.getResponseCode();
        InputStream inputStream = openResponseStream(code);
        CTSLogger.logMessage("Return data length  :", "" + inputStream.available());

        CTSLogger.logMessage("getData Return code :", "" + code);
        boolean redirect = false;
        // 301, 302 and 303 set up one manual redirect. Any other non-200 code goes to
        // processErrorResponse, so a 204 is returned as-is while a 404 throws.
        if (code != HttpURLConnection.HTTP_OK) {

            if (code == HttpURLConnection.HTTP_MOVED_TEMP
                    || code == HttpURLConnection.HTTP_MOVED_PERM
                    || code == HttpURLConnection.HTTP_SEE_OTHER) {
                redirect = true;
            } else {
                processErrorResponse(inputStream, code);
            }
        }

        if (redirect) {
            // Only one hop is followed. If the second response is again 3xx, processErrorResponse
            // does not throw for it, and its stream is returned.
            String newUrl = mUrlConnection.getHeaderField("Location");
            initialize_mUrlConnection(newUrl);

            // Token headers are added again only when the redirect target is itself an API URL, so
            // they are not sent to other hosts.
            if (GlobalWebServices.isTSMAPApiUrl(getContext(), newUrl)) {
                addRequestHeaders(apiId);
            }
            debugRequest(null);
            debugResponse();
            code = mUrlConnection.getResponseCode();
            inputStream = openResponseStream(code);
            CTSLogger.logMessage("Return data length  :", "" + inputStream.available());
            CTSLogger.logMessage("getData Return code :", "" + code);
            if (code != HttpURLConnection.HTTP_OK) {
                processErrorResponse(inputStream, code);
            }
        }

        return inputStream;
    }

    /**
     * Reads the whole stream into a buffer. Blocking; call from a background thread.
     */
    public static StringBuffer getDataFromInputStream(final InputStream inpStrData) {

        CTSLogger.logMessage("Time", "HttpHelper - getDataFromInputStream() Start converting stream to string");
        // A null stream skips reading and returns null.
        if (inpStrData != null) {
            try {
                final byte[] buffer = new byte[8192];
                final StringBuffer sb = new StringBuffer();
                // The bytes are collected first and decoded once at the end, so multibyte
                // characters split across two reads stay intact.
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int bytesRead = 0;
                // Stops on both 0 and -1. All bytes are decoded together with the platform default
                // charset. Returns null for a null stream or when a read fails.
                while ((bytesRead = inpStrData.read(buffer)) > 0) {
                    bytes.write(buffer, 0, bytesRead);
                }
                // Convert the InputStream into string
                sb.append(new String(bytes.toByteArray()));
                return sb;
            } catch (final Exception e) {
                CTSLogger.logErrorMessage("Exception occured in getDataFromInputStream(): ", e);
            }
        }
        return null;
    }

    /**
     * A static one-off GET that leaves mUrlConnection untouched and adds no headers or timeouts.
     * It returns the body only for 200; other codes and any exception give null.
     */
    public static InputStream getInputStreamFromOtherUrl(final String url) {
        try {
            final HttpURLConnection con;

            if (url.startsWith("https")) {
                con = (HttpsURLConnection) new URL(url).openConnection();
            } else {
                con = (HttpURLConnection) new URL(url).openConnection();
            }

            final int statusCode = con.getResponseCode();
            CTSLogger.logMessage("HttpHelper", "Response code " + statusCode);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                return con.getInputStream();
            }
        } catch (final Exception e) {
            CTSLogger.logErrorMessage("Error occured in getInputStreamFromOtherUrl(): ", e);
        }
        return null;
    }


    public InputStream refreshTokenPrev(final String strRefreshURL, final String reqType, final String strParamToPost) throws Exception {

        CTSLogger.logMessage("refreshToken", "url=" + strRefreshURL + ", req=" + reqType + ", params=" + strParamToPost);
        
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        DataOutputStream outputStream = null;

        try {
            // Gets a connection from OAuth2ServiceConnectionFactory with token refresh requested.
            // A malformed URL makes it return null, and then nothing is sent and null is returned.
            urlConnection = getOAuth2Connection(strRefreshURL, reqType, true);
            if (urlConnection != null) {
                urlConnection.connect();
                if (reqType.equalsIgnoreCase("POST")) {
                    CTSLogger.logMessage("Parameters", strParamToPost);

                    if (strParamToPost != null) {
                        outputStream = new DataOutputStream(urlConnection.getOutputStream());
                        // writeBytes writes one byte per char, keeping only the low eight bits of
                        // each.
                        outputStream.writeBytes(strParamToPost);
                        outputStream.flush();
                    }
                }

                final int statusCode = urlConnection.getResponseCode();
                CTSLogger.logMessage("Response Code", statusCode + "");
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    CTSLogger.logMessage("HTTP", "HttpHelper - postData() Request for get InputStream");
                    inputStream = urlConnection.getInputStream();
                    CTSLogger.logMessage("HTTP", "HttpHelper - postData() InputStream retrieved");
                } else {
                    CTSLogger.logErrorMessage("Refresh Token returned Error :" + statusCode);
                    // inputStream is still null here, so nothing is logged. Codes of 400 and above
                    // throw, and other non-200 codes return null.
                    processErrorResponse(inputStream, statusCode);
                }
            }
        } finally {
            // Closes the output stream even when the request throws. The response stream is left
            // for the caller.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (final Exception e) {
                    // ignore
                }
            }
        }

        return inputStream;
    }


    /**
     * Fetches the current access token from OAuth2ServiceConnectionFactory and exchanges it
     * through postStsRequest. reqType and strParamToPost appear only in the log line.
     */
    public InputStream refreshToken(final String strRefreshURL, final String reqType, final String strParamToPost) throws Exception {

        CTSLogger.logMessage("refreshToken", "url=" + strRefreshURL + ", req=" + reqType + ", params=" + strParamToPost);

        final OAuth2ServiceConnectionFactory connFactorylogin       = OAuth2ServiceConnectionFactory.getInstance(FrameworkConstants.appPrefs);
        final AccessTokenResponse            accessTokenResponse    = connFactorylogin.getUpdatedAccessToken();
        return postStsRequest(strRefreshURL, accessTokenResponse.accessToken);
    }

    /**
     * Posts the WS-Trust issue request for the given OAuth access token to the STS URL. Returns
     * the reply on 200, null on other codes below 400, and throws on 400 and up.
     */
    public InputStream postStsRequest(final String strRefreshURL, final String accessToken) throws Exception {

        URL url;
        URLConnection urlConnection;
        InputStream inputStream = null;
        DataOutputStream postData = null;

        // The platform charset bytes of the token are Base64-encoded. With Base64.DEFAULT the
        // output ends in a newline and breaks lines every 76 characters.
        final String at_encoded =Base64.encodeToString(accessToken.getBytes(),Base64.DEFAULT);
        // A SOAP envelope carrying a WS-Trust Issue request. The encoded token is its only
        // variable part and sits in the BinarySecurityToken inside OnBehalfOf.
        final String soapPayload = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><wsa:Action xmlns:wsa=\"http://www.w3.org/2005/08/addressing\" xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" wsu:Id=\"i2jA0Y6Ds1e9HqDX2t3NyDwTsJGE\">http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue</wsa:Action><wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" soap:mustUnderstand=\"1\"><wsu:Timestamp xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" wsu:Id=\"iZyPPnchaVqLb0EZelSbNSSwctMo\"></wsu:Timestamp></wsse:Security></soap:Header><soap:Body xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" wsu:Id=\"ifcSE498V6B0z_krx5juCjfCXjHI\"><wst:RequestSecurityToken xmlns:wst=\"http://docs.oasis-open.org/ws-sx/ws-trust/200512/\"><wst:TokenType/><wst:RequestType>http://docs.oasis-open.org/ws-sx/ws-trust/200512/Issue</wst:RequestType><wst:OnBehalfOf><wsse:BinarySecurityToken xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" EncodingType=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary\" ValueType=\"urn:pingidentity.com:oauth2:grant_type:validate_bearer\" wsu:Id=\"iOAc2g99SEMisHz1bLK7odGumYbQ\">"+at_encoded+"</wsse:BinarySecurityToken></wst:OnBehalfOf></wst:RequestSecurityToken></soap:Body></soap:Envelope>";

        try {
            url = new URL(strRefreshURL);
            // The casts below require an https URL. For another scheme the ClassCastException
            // propagates, since this method catches nothing.
            urlConnection = url.openConnection();
            ((HttpsURLConnection) urlConnection).setRequestMethod("POST");
            ((HttpsURLConnection) urlConnection).setDoInput(true);
            ((HttpsURLConnection) urlConnection).setDoOutput(true);
            ((HttpsURLConnection) urlConnection).setUseCaches (false);
            ((HttpsURLConnection) urlConnection).setRequestProperty("Content-Type", "text/xml");
            ((HttpsURLConnection) urlConnection).connect();
            postData = new DataOutputStream(((HttpsURLConnection) urlConnection).getOutputStream());
            // The payload is ASCII text plus Base64, so writeBytes's one-byte-per-char output
            // loses nothing.
            postData.writeBytes(soapPayload);
            postData.flush();//Flushes the data output stream.
            postData.close();

            final int statusCode = ((HttpsURLConnection) urlConnection).getResponseCode();
            CTSLogger.logMessage("Response Code", statusCode + "");
            if (statusCode == HttpURLConnection.HTTP_OK) {
                CTSLogger.logMessage("HTTP", "HttpHelper - postData() Request for get InputStream");
                inputStream = ((HttpsURLConnection) urlConnection).getInputStream();
                CTSLogger.logMessage("HTTP", "HttpHelper - postData() InputStream retrieved");
                Log.d("At HttpHelper","ObssoCookie Logic Triggered");
            } else {
                CTSLogger.logErrorMessage("Refresh Token returned Error :" + statusCode);
                processErrorResponse(inputStream, statusCode);
            }
        } finally {
            if (postData != null) {
                try {
                    postData.close();
                } catch (final Exception e) {
                    // ignore
                }
            }
        }

        return inputStream;
    }


    /**
     * @param strURL The web address to send the request
     * @param reqType Valid HTTP Verb to be used for this request.
     * @param isOAuthAccessTokenRefreshRequired Boolean indicating if the access token has to be refreshed.
     * @return the prepared connection, or null if the URL is malformed
     * @throws Exception
     */
    public HttpURLConnection getOAuth2Connection(final String strURL, final String reqType, final boolean isOAuthAccessTokenRefreshRequired) throws Exception {
        CTSLogger.logMessage("Time", "HttpHelper - getConnection() Request for connection");
        HttpURLConnection urlConnection = null;
        try {
            CTSLogger.logMessage("RequestType", reqType);
            CTSLogger.logMessage("Request", strURL);
            // Trims the URL and escapes spaces before handing it to the factory.
            final String s = strURL.trim().replace(" ", "%20");

            final OAuth2ServiceConnectionFactory connFactory = OAuth2ServiceConnectionFactory.getInstance(FrameworkConstants.appPrefs);

            if (s.startsWith("https")) {
                // The verb is upper-cased with Locale.ENGLISH so that, for example, "post" becomes
                // "POST" whatever the device locale.
                urlConnection = connFactory.getHttpsConnection(s, isOAuthAccessTokenRefreshRequired, reqType.toUpperCase(Locale.ENGLISH));
                if (reqType.equalsIgnoreCase("POST")) {
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                }
            } else {
                urlConnection = connFactory.getHttpConnection(s, isOAuthAccessTokenRefreshRequired, reqType.toUpperCase(Locale.ENGLISH));
                if (reqType.equalsIgnoreCase("POST")) {
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                }
            }

            // Both flags are set for every verb, and then the instance timeouts are applied on top
            // of whatever the factory configured.
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            urlConnection.setConnectTimeout(TIMEOUT_CONNECT_MILLIS);
            urlConnection.setReadTimeout(TIMEOUT_READ_MILLIS);

            urlConnection.setRequestProperty("USER_APP", getUserAppValue());

        } catch (final MalformedURLException e) {
            // Only MalformedURLException is absorbed, which leaves urlConnection null. Other
            // exceptions propagate.
            CTSLogger.logErrorMessage("getOAuth2Connection - Error", e);
            e.printStackTrace();
        }
        CTSLogger.logMessage("Time", "HttpHelper - getOAuth2Connection() Connection retrieved");
        return urlConnection;
    }

    /**
     * Returns a stream for the image to upload. If the estimated Base64 size is over 400000, the
     * image is downsampled, rotated and recompressed as JPEG into imagePath + ".1". Otherwise the
     * original file is used unchanged.
     */
    private InputStream getResizedImageStream(final String imagePath) throws Exception {
        InputStream attachmentInputStream = null;

        final String resizedImagePath = imagePath+".1";
        final File fileInput = new File(imagePath);
        int fileLength = (int)fileInput.length();
        int Crossvalue = 0;
        int qualityReduction = 0;
        FileOutputStream fileout = null;
        CTSLogger.logDebugMessage("getResizedImageStream() UnCompressed file length :"+fileLength);

        // The division is integer division before Math.ceil, so the estimate is floor(n/3)*4. For
        // example, 300001 bytes gives 400000 and is kept, while 300003 gives 400004 and is
        // resized.
        if((Math.ceil(fileLength/3) * 4) > 400000)
        {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions, so the full bitmap is not allocated yet.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            CTSLogger.logDebugMessage("getResizedImageStream()-  size "+options.outWidth +"," +options.outHeight);
            int scale = calculateScale(options.outWidth, options.outHeight);
            // BitmapFactory rounds the sample size down to a power of two, so a scale of 6 decodes
            // at one quarter of each dimension.
            options.inSampleSize = scale;
            CTSLogger.logMessage("getResizedImageStream()", "UnCompressed file length :"+fileLength);
            options.inJustDecodeBounds = false;
            // Orientation is read from the original file's metadata and applied after decoding,
            // because the decoded bitmap carries no rotation.
            int orientation = Tools.resolveBitmapOrientation(imagePath);
            Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);
            bmp =Tools.applyOrientation(bmp, orientation);

            CTSLogger.logDebugMessage("getResizedImageStream()- resize size "+bmp.getWidth() +"," +bmp.getHeight());
            // save the bitmap to another file, lowering the JPEG quality until it is small enough
            try
            {
                // Each pass overwrites the ".1" file and measures it again, until the estimate is
                // at most 400000 or a write fails.
                do
                {
                    fileout=null;
                    try
                    {
                        fileout = new FileOutputStream(resizedImagePath);
                    }
                    catch (final Exception ex)
                    {
                        CTSLogger.logErrorMessage(ex.getLocalizedMessage());
                        break;
                    }

                    try
                    {
                        // The first pass uses quality 100. After pass k, qualityReduction becomes
                        // scale + k - 1, so scale 3 gives 100, 97, 96, 95 and so on. If the
                        // quality would fall below 0, compress throws, and the catch block ends
                        // the loop.
                        boolean result = bmp.compress(Bitmap.CompressFormat.JPEG, (100 - qualityReduction), fileout);
                        if(!result)
                        {
                            CTSLogger.logDebugMessage("getResizedImageStream()-compress failed ");
                        }
                        fileout.flush();
                        fileout.close();
                        // The new length feeds the while test below, using the same estimate
                        // formula as before.
                        fileLength = (int)new File(resizedImagePath).length();
                        CTSLogger.logMessage("getResizedImageStream()","Compressed file length ("+(Crossvalue+1)+")-"+fileLength);
                        qualityReduction = scale + Crossvalue;
                        Crossvalue++;
                    }
                    catch (final Exception ex)
                    {
                        CTSLogger.logErrorMessage(ex.getLocalizedMessage());
                        break;
                    }
                }while(((Math.ceil(fileLength/3) * 4) > 400000));
            }
            finally
            {
                if (fileout != null)
                {
                    fileout.flush();
                    fileout.close();
                }
            }
            // postDataAsStream deletes this ".1" file after the upload.
            attachmentInputStream = new FileInputStream(resizedImagePath);
        }
        else
        {
            attachmentInputStream = new FileInputStream(fileInput);
        }
        return attachmentInputStream;
    }

    /**
     * Finds the smallest integer scale for which width*height/scale² is at most 400000. For
     * example, 4000x3000 = 12000000 gives 480000 at scale 5 and 333333 at scale 6, so the result
     * is 6.
     */
    private int calculateScale(final int width, final int height)
    {
        int scale = 1;
        while (width * height * (1.0 / Math.pow(scale, 2)) > 400000)
        {
            scale++;
        }

        return scale;
    }


    private void writeParametersToTempFile(final File tempFile, final String strParamToPost) throws Exception {
        // Clears any file left by a previous call, so the body starts with the parameters.
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        final DataOutputStream dos = new DataOutputStream(new FileOutputStream(tempFile));
        // Written with the platform default charset.
        dos.write(strParamToPost.getBytes());
        dos.flush();
        dos.close();
    }
    private void appendIImageToTempFile(final String inputImageFilePath, final File tempFile) throws Exception {

        FileOutputStream      fileOutputStream = null;
        FileInputStream       fileInputStream  = null;

        final InputStream attachmentInputStream = getResizedImageStream(inputImageFilePath);
        // Phase one Base64-encodes the image into a side file ".2". Base64.DEFAULT inserts line
        // breaks every 76 characters.
        final Base64OutputStream bos = new Base64OutputStream(new FileOutputStream(tempFile.getPath() + ".2"), android.util.Base64.DEFAULT);

        final byte[] data = new byte[8192];
        int obtained = -1;
        while ((obtained = attachmentInputStream.read(data)) > 0) {
            bos.write(data, 0, obtained);
            bos.flush();
        }
        // Closing writes the final Base64 group and padding, which must be on disk before phase
        // two reads the file.
        bos.close();

        try {
            fileInputStream = new FileInputStream(tempFile.getPath() + ".2");
            fileOutputStream = new FileOutputStream(tempFile, true);

            int obtained1 = -1;
            while ((obtained1 = fileInputStream.read(data)) > 0) {
                // Phase two URL-encodes the Base64 text chunk by chunk and appends it to the
                // request file. Base64 output is ASCII, so splitting at any byte boundary cannot
                // break a character.
                final String str = Tools.urlEncodeString(new String(data, 0, obtained1), "UTF-8");
                // URL-encoded text is ASCII, so its char length equals its byte count.
                fileOutputStream.write(str.getBytes(), 0, str.length());
                fileOutputStream.flush();
            }

            fileInputStream.close();
            fileOutputStream.close();
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            if (bos != null) {
                bos.flush();
                bos.close();
            }
            if (attachmentInputStream != null) {
                attachmentInputStream.close();
            }
            // Removes the ".2" side file whether or not the copy succeeded.
            try {
                final File tempFile1 = new File(tempFile.getPath() + ".2");
                if (tempFile1 != null && tempFile1.exists()) {
                    tempFile1.delete();
                }
            } catch (final Exception e1) {
                // do nothing.
            }

        }
    }

    /**
     * Logs at most the first 8192 bytes and closes the stream. An empty stream makes read return
     * -1, and the String constructor then throws, which is swallowed, so nothing is logged.
     */
    private void logInputStream(final InputStream inputStream) {
        if (inputStream != null) {
            try {
                final byte[] data = new byte[8192];
                final int len = inputStream.read(data);
                inputStream.close();
                final String msg = new String(data, 0, len);
                CTSLogger.logErrorMessage("Input Stream Content:" + msg);
            } catch (final Exception e) {
                // do nothing..
            }
        }
    }

    /**
     * Codes 100 to 399 pass silently. Codes below 100 (getResponseCode returns -1 for an
     * unreadable status) are logged without throwing. 401 and 403 throw AuthorizationException;
     * any other code of 400 and up throws an Exception such as "Unexpected response:404".
     */
    private void processErrorResponse(final InputStream inputStream, final int resultCode) throws Exception {
        if (resultCode < 100 || resultCode >= 400) {
            logInputStream(inputStream);

            if (resultCode == HttpURLConnection.HTTP_FORBIDDEN || resultCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                CTSLogger.logErrorMessage("HttpHelper processErrorResponse response " + resultCode);
                throw new AuthorizationException();
            } else if (resultCode >= 400) {
                CTSLogger.logErrorMessage("HttpHelper processErrorResponse response " + resultCode);
                throw new Exception("Unexpected response:" + resultCode);
            }

        }
    }

    /**
     * Produces "&key=value" for each entry in map iteration order, URL-encoding values but not
     * keys. For example, {id:"7", lang:"en"} gives "&id=7&lang=en". A null or empty map gives "".
     */
    private String encodeParameters(final Map<String, String> parameters) {
        String s = "";
        if (parameters != null && !parameters.isEmpty()) {
            final StringBuilder params = new StringBuilder();
            for (final Map.Entry<String, String> entry : parameters.entrySet()) {
                params.append("&").append(entry.getKey()).append("=").append(Tools.urlEncodeString(entry.getValue(), "UTF-8"));
            }
            s = params.toString();
        }
        return s;
    }
}
