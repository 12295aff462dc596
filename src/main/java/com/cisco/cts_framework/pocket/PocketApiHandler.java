/*
 * Sends a URL to Pocket for the user, handling the Pocket sign-in first if needed, with each
 * network step on a new background thread and the result posted to the attached activity on its UI
 * thread. authorizeAndAddToPocket goes straight to addToPocket when the static access token is
 * set. Otherwise it asks for a request token and opens the Pocket login page in a browser. When
 * the user returns, authorizeTokenOnResume must be called on the same instance: it trades the
 * stored request token for an access token, then calls addToPocket. Every API call goes through
 * executeRequest, and the activity must implement PocketApiInterface because results are delivered
 * by casting it. Progress is kept in pocketState, the outcome in pocketStatus and
 * pocketResultObject, and any failure reported to the activity clears the shared access token.
 */
package com.cisco.cts_framework.pocket;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.HttpHelper;
import com.cisco.swtg_android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PocketApiHandler {

    public static final String INTENT_EXTRA_POCKET_URL       = "pocket_url";
    public static final String INTENT_EXTRA_POCKET_OPT_TITLE = "pocket_opt_title";

    /**
     * Form field names posted by requestToken, authorizeToken and callAddApi; TAG_CODE and
     * TAG_ACCESS_TOKEN are also the keys looked up in the form-encoded responses by
     * findValueForParm.
     */
    public static final String TAG_CONSUMER_KEY = "consumer_key";
    public static final String TAG_REDIRECT_URI = "redirect_uri";
    public static final String TAG_CODE = "code";
    public static final String TAG_ACCESS_TOKEN = "access_token";
    public static final String TAG_URL = "url";
    public static final String TAG_TITLE = "title";

    private static final String pocketLoginUrl    = "https://getpocket.com/auth/authorize"; // use web intent for redirect
    private static final String requestTokenUrl   = "https://getpocket.com/v3/oauth/request";
    private static final String authorizeTokenUrl = "https://getpocket.com/v3/oauth/authorize";
    private static final String addToPocketUrl    = "https://getpocket.com/v3/add";
    /**
     * The same value is posted with the request-token call and appended to the browser login URL,
     * so both steps of the sign-in carry one redirect target.
     */
    public static final String redirectUri       = "pocketapp23449:authorizationFinished";

    /**
     * Labels used to build the error text in executeRequest; the last two are also the response
     * header names read from a non-200 reply.
     */
    public static final String HEADER_HTTP_STATUS     = "HTTP Status";
    public static final String HEADER_X_ERROR_CODE    = "X-Error-Code";
    public static final String HEADER_X_ERROR_MESSAGE = "X-Error";



    // persisted across instances but not across a process restart
    private static String      accessToken   = null;

    /**
     * Pending URL and optional title, read by callAddApi rather than passed to it;
     * authorizeTokenOnResume relies on them still holding the values from the earlier
     * authorizeAndAddToPocket call on this instance.
     */
    private String readItLaterUrl      = null;
    private String readItLaterOptTitle = null;
    // transient per instance variables
    private String requestToken  = null;
    /**
     * Taken from the authorize response and only logged.
     */
    private String userName      = null;
    private String state         = null;
    /**
     * Null, or the Exception explaining the last failure; the UI callbacks cast it to Exception
     * when reporting.
     */
    private Object pocketResultObject = null;
    private PocketState pocketState   = PocketState.IDLE;
    private PocketStatus pocketStatus = PocketStatus.NIL;

    // context is used to access string resources for message text (local)
    private WeakReference<Activity> context = null;



    /**
     * Set in flow order: REQUESTING_TOKEN by requestToken, AUTHORIZING_USER before the browser
     * opens, AUTHORIZING_TOKEN by authorizeToken, ADDING_TO_POCKET by callAddApi, ADD_COMPLETE
     * after a successful add; IDLE is only the initial value.
     */
    static public enum PocketState {
        IDLE, REQUESTING_TOKEN, AUTHORIZING_USER, AUTHORIZING_TOKEN, ADDING_TO_POCKET, ADD_COMPLETE
    }

    /**
     * NIL means no outcome yet; both authorize entry points reset to it before starting.
     */
    static public enum PocketStatus {
        NIL, SUCCESS, ERROR
    }



    public PocketApiHandler(Activity context) {

        // A weak reference lets the activity be collected, so getContext can later return null,
        // which each UI posting step checks before use.
        this.context =  context != null ? new WeakReference<Activity>(context) : null;
    }



    public Activity getContext() { return context.get(); }
    /**
     * Lets a recreated activity be attached, so later callbacks go to the current activity instead
     * of the old one.
     */
    public void setContext(Base context) { this.context=new WeakReference<Activity>(context); }

    /**
     *  This will only be non-null if a Pocket call failed
     */
    public Object getPocketResultObject() {
        return pocketResultObject;
    }

    public PocketState getPocketState() {
        return pocketState;
    }

    public PocketStatus getPocketStatus() {
        return pocketStatus;
    }

    public boolean hasAccessToken() {

        // An empty string counts as no token, the same as null.
        boolean hasAccessToken = accessToken != null && accessToken.length()>0;
        return hasAccessToken;
    }



    /**
     * If we already have an access token then go straight to the add phase.
     * If not then call the request token API and open the Pocket login page in a browser,
     * passing the request token and the redirect uri.  The request token is later converted
     * into an access token by the authorize API.
     */
    public void authorizeAndAddToPocket(final String url, final String optTitle) {

        // Kept on the instance so that, when the browser login is needed, authorizeTokenOnResume
        // can still add this URL afterwards.
        readItLaterUrl = url;
        readItLaterOptTitle = optTitle;
        // Clears the previous outcome so the UI callback at the end fires only for a failure in
        // this run.
        pocketStatus = PocketStatus.NIL;
        pocketResultObject = null;

        // call in background thread and update UI once call completes
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (hasAccessToken()) {

                    // just add to pocket since we are already authorized
                    addToPocket(readItLaterUrl, readItLaterOptTitle);
                    // addToPocket starts its own thread and reports its own result, so returning
                    // here skips the error callback below.
                    return;
                }
                else {
                    // now call Pocket Authorize APIs since we don't have an access token yet
                    try {
                        // Reset so a token from an earlier attempt is not reused when this
                        // response has no code.
                        requestToken = null;
                        PocketApiObject apiObject = requestToken();
                        if(apiObject==null) throw new Exception("The result from requestToken is null for some reason");
                        if (apiObject.status == PocketStatus.SUCCESS) {
                            String result = (String) apiObject.resultObject;
                            int index = result.indexOf("code=");
                            if (index >= 0) {
                                // extract the code
                                String[] parmList = result.split("&");
                                // Example: a response of "code=ab12&state=x" splits into
                                // ["code=ab12", "state=x"], giving requestToken "ab12" and state
                                // "x".
                                requestToken = findValueForParm(parmList, TAG_CODE);
                                state = findValueForParm(parmList, "state");
                                CTSLogger.logDebugMessage("requestToken received: " + (requestToken != null));
                                CTSLogger.logDebugMessage("state(opt): " + state);
                            }
                        }
                        if (requestToken != null && requestToken.length() != 0) {
                            // open a web browser to login user to pocket and collect authentication data
                            pocketState = PocketState.AUTHORIZING_USER;

                            // On this path pocketStatus stays NIL, so the UI callback below
                            // reports nothing; the flow continues in authorizeTokenOnResume once
                            // the user comes back from the browser.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pocketLoginUrl
                                    + "?request_token=" + requestToken
                                    + "&" + TAG_REDIRECT_URI + "=" + redirectUri));
                            getContext().startActivity(browserIntent);
                        }
                        else {
                            //error
                            pocketStatus = PocketStatus.ERROR;
                            // Keeps the exception from executeRequest when the request itself
                            // failed; a successful reply that had no code gets a generic exception
                            // instead.
                            pocketResultObject = apiObject.resultObject instanceof Exception
                                    ? apiObject.resultObject
                                    : new Exception("The result from requestToken has no code");
                        }
                    }
                    catch (Exception e) {
                        CTSLogger.logErrorMessage("Error", e);
                        pocketStatus = PocketStatus.ERROR;
                        pocketResultObject = e;
                    }
                }

                // Only errors are reported from here: the success outcome of this step is the
                // browser launch.
                if (getContext() != null) {
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pocketStatus == PocketStatus.ERROR) {
                                // Clears the shared token so the next attempt starts
                                // authentication again.
                                accessToken = null;
                                ((PocketApiInterface) getContext()).pocketApiError(
                                        getContext().getString(R.string.pocket_not_sent), (Exception) pocketResultObject);
                            }
                        }
                    });
                }


            }
        }).start();

    }



    /**
     * This method is used to complete the user authorization with the Pocket site.
     *  It converts the request token into an access token on a background thread, then adds
     *  the pending url to Pocket.  Errors are reported to the UI thread using the context.
     */
    public void authorizeTokenOnResume() {
        pocketStatus = PocketStatus.NIL;
        pocketResultObject = null;
        // call in background thread and update UI once call completes
        new Thread(new Runnable() {

            @Override
            public void run() {
                // accessToken is static, so a token obtained by another instance also lets this
                // one go straight to the add step.
                if (hasAccessToken()) {
                    // just add to pocket since we are already authorized
                    addToPocket(readItLaterUrl, readItLaterOptTitle);
                    return;
                }
                else {
                    // now call Pocket Authorize APIs since we don't have an access token yet
                    try {
                        // Sends the requestToken stored on this instance by
                        // authorizeAndAddToPocket, so both calls must use the same handler.
                        PocketApiObject apiObject = authorizeToken();
                        if(apiObject==null) throw new Exception("The result from requestToken is null for some reason");
                        if (apiObject.status == PocketStatus.SUCCESS) {
                            String result = (String) apiObject.resultObject;
                            if (result != null && result.length() > 0) {
                                String[] parmList = result.split("&");
                                // Example: a response of "access_token=t1&username=u1" gives
                                // accessToken "t1" and userName "u1".
                                accessToken = findValueForParm(parmList, TAG_ACCESS_TOKEN);
                                userName = findValueForParm(parmList, "username");
                                CTSLogger.logDebugMessage("accessToken received: " + (accessToken != null));
                                CTSLogger.logDebugMessage("userName: " + userName);
                            }
                        }
                        // addToPocket reports success or failure itself, so this path returns
                        // before the error callback below.
                        if (accessToken != null && accessToken.length() != 0) {
                            addToPocket(readItLaterUrl, readItLaterOptTitle);
                            return;
                        }
                        else {
                            //error
                            pocketStatus = PocketStatus.ERROR;
                            // Carries the failure from executeRequest forward to the UI callback.
                            pocketResultObject = apiObject.resultObject;
                            CTSLogger.logErrorMessage("ERROR: ", (Exception) apiObject.resultObject);
                        }
                    }
                    catch (Exception e) {
                        CTSLogger.logErrorMessage("Error", e);
                        pocketStatus = PocketStatus.ERROR;
                        pocketResultObject = e;
                    }
                }

                if (getContext() != null) {
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pocketStatus == PocketStatus.ERROR) {
                                accessToken = null;
                                String errorMessage = getContext().getString(R.string.pocket_not_sent);
                                ((PocketApiInterface) getContext()).pocketApiError(errorMessage, (Exception) pocketResultObject);
                            }
                        }
                    });
                }

            }
        }).start();
    }




    /**
     * This is the method to call once the user is already logged into their Pocket account.
     * It calls the add API in the background and reports the result to the UI via the
     * context object on the UI thread.  On failure the access token is cleared so that
     * the next attempt goes through authentication again.
     */
    public void addToPocket(final String url, final String optTitle) {

        // Overwrites the pending fields because callAddApi reads them, not the parameters, when
        // building the request.
        readItLaterUrl = url;
        readItLaterOptTitle = optTitle;

        // call in background thread and update UI once call completes
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    PocketApiObject apiObject = callAddApi();
                    if (apiObject == null) throw new Exception("The result from callAddApi is null for some reason");
                    if (apiObject.status == PocketStatus.SUCCESS) {
                        String result = (String) apiObject.resultObject;
                        if (result != null) {
                            PocketEntityAddJsonHandler parser = new PocketEntityAddJsonHandler();
                            parser.parse(result);
                            // A parsed status of "1" is the only success; any other value turns
                            // the parser's error message into the exception text, handled by the
                            // catch below.
                            if (parser.getStatus().equalsIgnoreCase("1")) {
                                pocketStatus = PocketStatus.SUCCESS;
                                pocketState = PocketState.ADD_COMPLETE;
                            }
                            else {
                                throw new Exception(parser.getErrorMessage());
                            }
                        }
                    }
                    else {
                        // On a non-success result, resultObject is the exception caught in
                        // executeRequest.
                        pocketStatus = PocketStatus.ERROR;
                        pocketResultObject = apiObject.resultObject;
                    }

                }
                catch (Exception e) {
                    CTSLogger.logErrorMessage("Error", e);
                    pocketStatus = PocketStatus.ERROR;
                    pocketResultObject = e;
                }

                if (getContext() != null) {
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any status other than SUCCESS, including NIL, is reported as an
                            // error and clears the access token so the next call goes through
                            // authentication again.
                            if (pocketStatus == PocketStatus.SUCCESS) {
                                ((PocketApiInterface) getContext()).pocketApiSuccess(
                                        getContext().getString(R.string.pocket_sent), null);
                            }
                            else {
                                // start over with authentication
                                accessToken = null;
                                ((PocketApiInterface) getContext()).pocketApiError(
                                        getContext().getString(R.string.pocket_not_sent), (Exception) pocketResultObject);
                            }

                        }
                    });
                }


            }
        }).start(); // end new thread
    }




    /**
     * Calls the Pocket request token API with the consumer key and redirect uri.
     */
    public PocketApiObject requestToken() throws Exception {
        // Fails before any network call when the consumer key setting is null or empty;
        // authorizeAndAddToPocket catches this and reports it as an error.
        pocketState = PocketState.REQUESTING_TOKEN;
        if (AppSettingsDao.pocketConsumerKey == null
                || AppSettingsDao.pocketConsumerKey.length() == 0)
            throw new Exception("Pocket consumer key is null");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TAG_CONSUMER_KEY, AppSettingsDao.pocketConsumerKey);
        params.put(TAG_REDIRECT_URI, redirectUri);

        PocketApiObject apiObject = executeRequest(requestTokenUrl, params);

        return apiObject;
    }




    /**
     * Trades the request token for an access token; unlike requestToken, it posts the consumer key
     * without checking it first.
     */
    public PocketApiObject authorizeToken() {
        pocketState = PocketState.AUTHORIZING_TOKEN;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TAG_CONSUMER_KEY, AppSettingsDao.pocketConsumerKey);
        params.put(TAG_CODE, requestToken);

        PocketApiObject apiObject = executeRequest(authorizeTokenUrl, params);

        return apiObject;
    }




    /**
     * Posts the access token with the pending URL; the title is sent only when it is non-null.
     */
    public PocketApiObject callAddApi() {
        pocketState = PocketState.ADDING_TO_POCKET;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TAG_CONSUMER_KEY, AppSettingsDao.pocketConsumerKey);
        params.put(TAG_ACCESS_TOKEN, accessToken);
        params.put(TAG_URL, readItLaterUrl);
        if (readItLaterOptTitle != null) {
            params.put(TAG_TITLE, readItLaterOptTitle);
        }

        PocketApiObject apiObject = executeRequest(addToPocketUrl, params);

        return apiObject;
    }




    /**
     * With SUCCESS, resultObject is the response text as a String; with ERROR it is the caught
     * Exception; NIL holds only until executeRequest fills it in.
     */
    private static class PocketApiObject {
        public PocketStatus status       = PocketStatus.NIL;
        public Object       resultObject = null;
    }



    /**
     * On success the result object holds the response text, on failure the caught exception.
     */
    private PocketApiObject executeRequest(String url, HashMap<String, String> paramToPost) {

        // Returns an object for every outcome: any failure, including a non-200 reply, ends in the
        // catch and comes back as an ERROR object rather than being thrown.
        PocketApiObject apiObject = new PocketApiObject();
        HttpHelper httpApi = new HttpHelper();
        try {
            InputStream inputStream = httpApi.postData(url, paramToPost);

            int status = httpApi.getmUrlConnection().getResponseCode();
            CTSLogger.logDebugMessage("HTTP Status:" + status);

            // Only 200 counts as success; any other code, including other 2xx codes, goes to the
            // error branch.
            if (status == 200) {
                // read response
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String line = null;
                // readLine drops line breaks, so a multi-line body comes back as one joined line.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                String result = builder.toString();
                CTSLogger.logDebugMessage("result length: " + result.length());

                apiObject.status = PocketStatus.SUCCESS;
                apiObject.resultObject = result;
            }
            else {
                // Example: a 401 reply with only an X-Error header of "bad key" gives the message
                // "HTTP Status:401; X-Error:bad key".
                StringBuilder sb = new StringBuilder(200);
                String xErrorCodeHeaderValue = httpApi.getmUrlConnection()
                        .getHeaderField(HEADER_X_ERROR_CODE);
                String xErrorValueValue = httpApi.getmUrlConnection()
                        .getHeaderField(HEADER_X_ERROR_MESSAGE);
                sb.append(HEADER_HTTP_STATUS + ":" + status + "; ");
                if (xErrorCodeHeaderValue != null) {
                    sb.append(HEADER_X_ERROR_CODE + ":" + xErrorCodeHeaderValue + "; ");
                }
                if (xErrorValueValue != null) {
                    sb.append(HEADER_X_ERROR_MESSAGE + ":" + xErrorValueValue);
                }
                throw new Exception(sb.toString());
            }
        }
        catch (Exception e) {
            CTSLogger.logErrorMessage("authenticate error", e);
            apiObject.status       = PocketStatus.ERROR;
            apiObject.resultObject = e;
        }
        finally {
            // Closes the helper whether the request succeeded or failed; a close failure is only
            // printed and does not change the returned result.
            if (httpApi != null) {
                try {
                    httpApi.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return apiObject;
    }




    /**
     * Returns the text after the first element that starts with parmKey, skipping one separator
     * character, or null if nothing matches. Matching is by prefix, so the first element beginning
     * with the key wins. Example: ["code=ab12", "state=x"] with "code" gives "ab12".
     */
    public String findValueForParm(String[] parmList, String parmKey) {
        String parmValue = null;

        if (parmList == null) return parmValue;

        for (int i = 0; i < parmList.length; i++) {
            String p = parmList[i];
            if (p.startsWith(parmKey)) {
                try {
                    // Skips the key and the following "=": "code=" yields an empty string, while a
                    // bare "code" makes substring throw, leaving the result null.
                    parmValue = p.substring(parmKey.length() + 1);
                    break;
                }
                catch (Exception e) {
                    // key without a value: stop at the first match
                    break;
                }
            }
        }
        return parmValue;
    }

}
