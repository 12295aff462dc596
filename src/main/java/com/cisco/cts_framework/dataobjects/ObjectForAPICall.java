package com.cisco.cts_framework.dataobjects;

import com.cisco.cts_framework.parsers.BaseParserInterface;

import java.util.Map;
import java.util.Vector;

/**
 * ObjectForAPICall is the object which has request specific contents for an API call.
 * Request specific objects can be passed along through the payLoad field.
 *
 */
public class ObjectForAPICall {

    /**
     * Instance variable which hold an integer number to indicate which API call
     */
    public int reqForAPI;

    /**
     * The destination URL to which API call is need to be made
     */
    public String url;

    /**
     * The request type
     */
    public String reqType;

    /**
     * Query parameters for the URL
     */
    public Map<String, String> parameters;

    /**
     * Parser object to parse the output which this method is returning
     */
    public BaseParserInterface parser;

    /**
     * Generic object which can hold the objects required to perform the respective API call
     */
    public Object payLoad;

    /**
     * Request property for the API call
     */
    public String reqProperty;

    /**
     * Explains what type of data is passed to the server (JSON or XML)
     */
    public enum DataFormat { JSON, XML }

    /**
     * JSON is the default; only the constructors that take a DataFormat change it.
     */
    public DataFormat dataFormat = DataFormat.JSON;

    /**
     * Stores json string response
     */
    public String json;

    public boolean jsonMsg;

    public int index = 0;

    public boolean isParamsAsFile;
    public String filePath;

    /**
     * Constructor which creates a ObjectForAPICall Object with the necessary parameters to do th API call
     *
     */
    public ObjectForAPICall(int reqForAPI, String url, String reqType, Map<String, String> parameters, BaseParserInterface parser) {
        super();
        this.reqForAPI = reqForAPI;
        this.url = url;
        this.reqType = reqType;
        this.parameters = parameters;
        this.parser = parser;
    }

    /**
     * Constructor which create a  ObjectForAPICall object with some extra parameter for the requested property
     */
    public ObjectForAPICall(int reqForAPI, String url, String reqType, Map<String, String> parameters, String reqProperty, BaseParserInterface parser) {
        // Sets the fields directly instead of delegating, so a field added to the five-argument
        // constructor must be added here too.
        super();
        this.reqForAPI = reqForAPI;
        this.url = url;
        this.reqType = reqType;
        this.parameters = parameters;
        this.parser = parser;
        this.reqProperty = reqProperty;
    }

    /**
     * Delegates so the five core fields are set in one place, then overrides the default format.
     */
    public ObjectForAPICall(int reqForAPI, String url, String reqType, Map<String, String> parameters, BaseParserInterface parser, DataFormat dataFormat) {
        this(reqForAPI, url, reqType, parameters, parser);
        this.dataFormat = dataFormat;
    }

    /**
     * payLoad stays null unless one of the payload constructors sets it or the field is assigned
     * directly.
     */
    public ObjectForAPICall(int reqForAPI, String url, String reqType, Map<String, String> parameters, BaseParserInterface parser, Object payLoad) {
        this(reqForAPI, url, reqType, parameters, parser);
        this.payLoad = payLoad;
    }

    public ObjectForAPICall(int reqForAPI, String url, String reqType, Map<String, String> parameters, BaseParserInterface parser, Object payLoad, DataFormat dataFormat) {
        this(reqForAPI, url, reqType, parameters, parser);
        this.payLoad = payLoad;
        this.dataFormat = dataFormat;
    }

    /**
     * Null until setResponse is called; the response helpers below all handle that case.
     */
    private ResponseDao response = null;

    /**
     * This flag indicates whether loading progress dialog is required or not
     */
    private boolean isLoadingDialogRequired = true;

    private String loadingDialogMsg = null;

    /**
     * This flag indicates whether error dialog is displayed if exception occurred while processing the response from server
     */
    private boolean isShowErrorDialogRequired = true;
    private String errorDialogTitle = null;
    private String errorDialogMsg = null;

    /**
     * This flag indicates whether loading progress dialog is cancelable or not. True=cancellable, false=non-cancellable.
     */
    private boolean isLoadingDialogCancelable = true;

    /**
     * This flag indicates whether this task should run in background.
     */
    private boolean runInBackground = false;

    public void setIsLoadingDialogRequired(boolean isLoadingRequired) {
        this.isLoadingDialogRequired = isLoadingRequired;
    }

    public boolean getIsLoadingDialogRequired() {
        return isLoadingDialogRequired;
    }

    public void setIsLoadingDialogCancelable(boolean isLoadingDialogCancelable) {
        this.isLoadingDialogCancelable = isLoadingDialogCancelable;
    }

    public boolean getIsLoadingDialogCancelable() {
        return isLoadingDialogCancelable;
    }

    public void setRunInBackground(boolean runInBackground) {
        this.runInBackground = runInBackground;
    }

    public boolean isRunInBackground() {
        return runInBackground;
    }

    public void setIsShowErrorDialogRequired(boolean required) {
        this.isShowErrorDialogRequired = required;
    }

    public void setErrorDialogTitle(String title) {
        this.errorDialogTitle = title;
    }

    public String getErrorDialogTitle() {
        return errorDialogTitle;
    }

    public void setErrorDialogMsg(String msg) {
        this.errorDialogMsg = msg;
    }

    public String getErrorDialogMsg() {
        return errorDialogMsg;
    }

    public boolean getIsShowErrorDialogRequired() {
        return isShowErrorDialogRequired;
    }

    public void setLoadingDialogMsg(String loadingDialogString) {
        this.loadingDialogMsg = loadingDialogString;
    }

    public String getLoadingDialogMsg() {
        return loadingDialogMsg;
    }

    public void setResponse(ResponseDao response) {
        this.response = response;
    }

    public ResponseDao getResponse() {
        return response;
    }

    public Object getResponseObject() {
        return response == null ? null : response.obj;
    }

    /**
     * Returns null when there is no response or no vector. Otherwise it returns a shallow clone,
     * so callers may add or remove items without changing the stored response, though the elements
     * themselves are shared.
     */
    public Vector<?> getResponseVector() {
        return (response == null || response.vecObjects == null) ? null : (Vector<?>) response.vecObjects.clone();
    }

    /**
     * A null or non-Boolean obj yields false. The cast throws ClassCastException or the unboxing
     * throws NullPointerException, and the catch turns either into false.
     */
    public boolean getResponseBoolean() {
        boolean responseBoolean = false;
        try {
            responseBoolean = response == null ? false : (Boolean) response.obj;
        } catch (Exception e) {
            responseBoolean = false;
        }

        return responseBoolean;
    }

    /**
     * Returns -1 when no response has been set, so it can be told apart from a response that
     * reports zero items.
     */
    public int getTotalItems() {
        return response == null ? -1 : response.totalItems;
    }

    /**
     * Follows the same -1 rule as getTotalItems when no response is set.
     */
    public int getCurrPageNo() {
        return response == null ? -1 : response.currPageNo;
    }

    /**
     * Same as assigning the public json field; jsonMsg is left unchanged.
     */
    public void setJSON(String json) {
        this.json = json;
    }
}
