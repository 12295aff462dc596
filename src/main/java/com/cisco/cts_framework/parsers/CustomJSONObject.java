/*
 * Wraps a JSONObject and reads values from it without throwing. The object is built from a
 * streamed JSON response, from an XML reply carrying a security token, or taken as given. Each
 * typed getter returns a fixed default when the wrapped object is null or the lookup raises a
 * JSONException, and logs the miss with parserName so the log shows which parser asked. When a
 * constructor's parsing fails, jsonObj stays null, every later getter returns its default and
 * isNull() reports true.
 */
package com.cisco.cts_framework.parsers;

import android.util.Log;

import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.json.JSONException;
import com.cisco.cts_framework.json.JSONObject;
import com.cisco.cts_framework.json.JSONTokener;
import com.cisco.cts_framework.logging.CTSLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CustomJSONObject {	
	
	/**
	 * Null when parsing failed in a constructor; every getter checks for this before use, and in
	 * that case returns its default without logging.
	 */
	private JSONObject jsonObj;	
	private String parserName;

	/**
	 * Passes false and -1 to the tokenizer, the same positions the four-argument constructor fills
	 * from isSkip and attachmentIndex.
	 */
	public CustomJSONObject(InputStream isResponse,String parserName) {
        try {
        	this.parserName = parserName;
			jsonObj = new JSONObject(new JSONTokener(isResponse,false,-1));
		} catch (JSONException e) {
			CTSLogger.logDebugMessage(parserName +" Error occured while creating JSONObject"+e.toString());
		}        
    }

    /**
     * Scans XML for start tags whose name contains BinarySecurityToken and keeps their text, a
     * later match overwriting an earlier one. It then builds an object shaped like a JSON
     * response, {"error":"null","result":{"cookie":token}}, whose token is empty when no tag
     * matched.
     */
    public CustomJSONObject(String isResponse, String parserName) {
        String obssoCookie="";

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(isResponse));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    if (xpp.getName().contains("BinarySecurityToken")){
                        // Only a text event directly after the tag is taken; nextTag then moves
                        // onto the closing tag so the loop's next() steps past it.
                        if(xpp.next() == XmlPullParser.TEXT) {
                            obssoCookie = xpp.getText();
                            xpp.nextTag();
                        }
                    }
                }
                eventType = xpp.next();
            }
            Log.d("AtRefreshTokenParser", obssoCookie.isEmpty() ? "no token" : "token received");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        this.parserName = parserName;
        if(obssoCookie!=null){
            try {
                Map <String,String> cookie = new HashMap<String, String>();
                cookie.put("cookie",obssoCookie);
                jsonObj = new JSONObject().put("error","null").
                        put("result",cookie);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }
	
	public CustomJSONObject(InputStream isResponse,String parserName,boolean isSkip, int attachmentIndex) {
        try {
        	this.parserName = parserName;
			jsonObj = new JSONObject(new JSONTokener(isResponse,isSkip,attachmentIndex));
		} catch (JSONException e) {
			CTSLogger.logDebugMessage(parserName +" Error occured while creating JSONObject"+e.toString());
		}        
    }
	
	public CustomJSONObject(JSONObject objJson, String parserName) {
		this.jsonObj = objJson;
		this.parserName = parserName;
	}
	
	public String getString(String key) {
		String value = null;
		try {
			if (jsonObj != null) {
				value = jsonObj.getString(key);
				// A present key whose value comes back null is reported as the string "null", so
				// callers can tell it apart from a missing key, which returns null.
				if(value == null)
					value = "null";
			}
		} catch (JSONException e) {
			CTSLogger.logDebugMessage(parserName +" "+key + " tag not found");
		}
		return value;
	}
	
	public int getInt(String key) {
		int value = 0;
		try {
			if (jsonObj != null)
				value = jsonObj.getInt(key);
		} catch (JSONException e) {
			CTSLogger.logDebugMessage(parserName +" "+key + " tag not found");
		}
		return value;
	}
	
	public Long getLong(String key) {
		Long value = 0L;
		try {
			if (jsonObj != null)
				value = jsonObj.getLong(key);
		} catch (JSONException e) {
			CTSLogger.logDebugMessage(parserName +" "+key + " tag not found");
		}
		return value;
	}
	
	public double getDouble(String key) {
		double value = 0.0;
		try {
			if (jsonObj != null)
				value = jsonObj.getDouble(key);
		} catch (JSONException e) {
			CTSLogger.logDebugMessage(parserName +" "+key + " tag not found");
		}
		return value;
	}
	
	public boolean getBoolean(String key) {
		boolean value = false;
		try {
			if (jsonObj != null)
				value = jsonObj.getBoolean(key);
		} catch (JSONException e) {
			CTSLogger.logDebugMessage(parserName +" "+key + " tag not found");
		}
		return value;
	}
	
	/**
	 * Same as getBoolean(key) but falls back to the caller's value instead of false, e.g.
	 * getBoolean(true, "x") returns true when x is missing.
	 */
	public boolean getBoolean(boolean value, String key) {
		try {
			if (jsonObj != null)
				value = jsonObj.getBoolean(key);
		} catch (JSONException e) {
			CTSLogger.logDebugMessage(parserName +" "+key + " tag not found");
		}
		return value;
	}	
	
	/**
	 * Returns null for a missing key or a null wrapped object, so callers must check before
	 * calling length().
	 */
	public JSONArray getJSONArray(String key) {
		JSONArray value = null;
		try {
			if (jsonObj != null)
				return jsonObj.getJSONArray(key);
		} catch (JSONException e) {
			CTSLogger.logDebugMessage(parserName +" "+key + " tag not found");
		}
		return value;
	}
	
	public JSONObject getJSONObject(String key) {		
		JSONObject value = null;
		try {
			if (jsonObj != null)
				value = jsonObj.getJSONObject(key);				
		} catch (JSONException e) {
			CTSLogger.logDebugMessage(parserName +" "+key + " tag not found");
		}
		return value;
	}
	
	public boolean isNull() {
		if (jsonObj == null)
			return true;
		// Compares the serialised form, so a wrapper whose object prints as null in any letter
		// case also counts as null.
		if (jsonObj.toString().equalsIgnoreCase("null"))
			return true;
		else
			return false;				
	}
	
	public boolean isNull(String key) {
		if (jsonObj == null)
			return true;
		if (jsonObj.isNull(key))
			return true;
		else
			return false;				
	}
	
	public boolean has(String key) {
		if (jsonObj != null) {
			if (jsonObj.has(key)) {
				return true;
			}
		}
		return false;
	}
}
