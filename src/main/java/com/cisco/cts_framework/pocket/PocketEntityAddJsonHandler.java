/*
 * Parses the JSON body returned by the Pocket add call, keeping only its top-level status as text,
 * plus an error message when parsing or the lookup fails.
 */
package com.cisco.cts_framework.pocket;

import com.cisco.cts_framework.logging.CTSLogger;

import org.json.JSONObject;

public class PocketEntityAddJsonHandler {

    private static final String TAG = "PocketEntityJsonHandler";
    private static final String TAG_STATUS = "status";

    private String         errorMessage      = null;
    private String         status            = null;



    public String getErrorMessage() {
        return errorMessage;
    }


    public String getStatus() {
        return status;
    }




    public PocketEntityAddJsonHandler() {
    }




    /**
     * errorMessage and status are reset on each call. On invalid JSON errorMessage holds the parse error text.
     */
    public void parse(String content) {
        // Reset first, so values from an earlier parse never carry into this one.
        errorMessage = null;
        status = null;
        JSONObject rootNode = null;


        try {
            rootNode = new JSONObject(content);
            // The caller treats a status of "1" as success.
            status = getJSONStringSafely(rootNode, TAG_STATUS);
        }
        catch(Exception e) {
            e.printStackTrace();
            CTSLogger.logDebugMessage(TAG + " parse error:", e);
            errorMessage = e.getLocalizedMessage();
        }
    }



    /**
     * Returns null when the key is missing or cannot be read as a string, recording the reason in
     * errorMessage, which addToPocket then uses as the exception text.
     */
    public String getJSONStringSafely(JSONObject o, String key) {
        String errorObject = null;
        try {
            String bLink = o.getString(key);
            errorObject = bLink;
        }
        catch(Exception e) {
            CTSLogger.logDebugMessage(TAG + " parse error:", e);
            errorMessage = e.getLocalizedMessage();
        }

        return errorObject;
    }

}
