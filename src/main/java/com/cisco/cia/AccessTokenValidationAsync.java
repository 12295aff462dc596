package com.cisco.cia;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the validation form to the token endpoint, as TokenHandlerAsync posts its forms (arg0[0]
 * is the endpoint URL, arg0[1] the finished form body), and hands every field of the JSON reply
 * to delegate.tokenValidation. Each instance runs once.
 */
public class AccessTokenValidationAsync extends TokenHandlerAsync {

    @Override
    protected void onPostExecute(HashMap<String, String> result) {

        // After a failure the delegate gets code 0 and an empty map, as with token().
        HashMap<String, String> validation = new HashMap<String, String>();

        try {

            JSONObject jsonObj = new JSONObject(responseData);
            Iterator<String> keys = jsonObj.keys();

            while (keys.hasNext()) {

                String key = keys.next();
                validation.put(key, jsonObj.optString(key));

            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        this.delegate.tokenValidation(httpCodeResponse, validation);
    }
}
