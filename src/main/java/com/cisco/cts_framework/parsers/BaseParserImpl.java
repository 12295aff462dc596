/*
 * Holds one parsed JSON envelope per parser instance and gives subclasses typed access to its
 * top-level error, result, metadata and backend members. A subclass's parse calls one of the
 * initialize overloads to build the shared response. It then calls catchError to decide whether
 * the envelope is usable or to turn server errors into exceptions, and finally reads the result
 * through the getResult methods and newObj. Each initialize replaces the previous response, so one
 * instance handles one response at a time. The presentation methods default to null or 0 for
 * subclasses to override.
 */
package com.cisco.cts_framework.parsers;

import com.cisco.cts_framework.exceptions.AuthorizationException;
import com.cisco.cts_framework.exceptions.CaseDataUACException;
import com.cisco.cts_framework.exceptions.InvalidRMAException;
import com.cisco.cts_framework.exceptions.LicenseTransferServerException;
import com.cisco.cts_framework.exceptions.MultipleRMAException;
import com.cisco.cts_framework.exceptions.NoRMAFoundException;
import com.cisco.cts_framework.exceptions.RestrictedUserException;
import com.cisco.cts_framework.exceptions.TooManyContractsException;
import com.cisco.cts_framework.exceptions.TsmapBackendFailedException;
import com.cisco.cts_framework.exceptions.TsmapException;
import com.cisco.cts_framework.json.JSONArray;
import com.cisco.cts_framework.json.JSONObject;
import com.cisco.cts_framework.logging.CTSLogger;

import java.io.InputStream;
import java.util.Vector;

/**
 * 
 * The {@code BaseParserImpl} is the implementation of the {@code BaseParserInterface} If a new class has to use the {@code BaseParserInterface} it has extend this class.
 * 
 *
 */
public abstract class BaseParserImpl implements BaseParserInterface{

	/**
	 * Stays null until an initialize overload runs; every getter and catchError dereference it, so
	 * calling them first throws NullPointerException.
	 */
	private CustomJSONObject response = null;

	public void initialize(InputStream isResponse) throws Exception{
		CTSLogger.logDebugMessage("Initializing Parser");
		// getClass().getName() gives the concrete subclass name, which is handed to
		// CustomJSONObject together with the data.
		response = new CustomJSONObject(isResponse, getClass().getName());
	}
	
	public void initialize(String responseString) throws Exception{
		CTSLogger.logDebugMessage("Initializing Parser");
		// The string is parsed into a JSONObject here, so malformed JSON throws before the
		// response field is replaced.
		response = new CustomJSONObject(new JSONObject(responseString), getClass().getName());
	}
	
	public void initialize(InputStream isResponse, boolean skip, int depth){
		CTSLogger.logDebugMessage("Initializing Parser");
		// This overload declares no checked exception and forwards the skip flag and depth to
		// CustomJSONObject unchanged.
		response = new CustomJSONObject(isResponse, getClass().getName(), skip, depth);
	}
	
	public void initialize(String responseString, Boolean soapResponseString) throws Exception{
		CTSLogger.logDebugMessage("Initializing Parser");
		// Unlike the single-string overload, the raw string goes straight to CustomJSONObject
		// without being parsed into a JSONObject first.
		response = new CustomJSONObject(responseString, getClass().getName());
	}
	
	/**
	 * Each accessor reads one top-level key of the envelope, so the same key can be fetched as a
	 * string, object or array depending on how the backend shaped it.
	 */
	public String getErrorString(){
		return response.getString("error");
	}
	public JSONObject getErrorObj(){
		return response.getJSONObject("error");
	}
	
	public JSONObject getResultObj(){
		return response.getJSONObject("result");
	}
	
	public JSONArray getResultArray(){
		return response.getJSONArray("result");
	}
	
	public String getResultString(){
		return response.getString("result");
	}
	public boolean getResultBoolean(){
		return response.getBoolean("result");
	}
	
	public JSONObject getMetaDataObj(){
		return response.getJSONObject("metadata");
	}
	
	public JSONArray getMetaDataArray(){
		return response.getJSONArray("metadata");
	}
	
	public String getMetaDataString(){
		return response.getString("metadata");
	}
	
	/**
	 * Wraps a nested object, such as the result or error, with this parser's class name so it gets
	 * the same CustomJSONObject getters as the envelope.
	 */
	public CustomJSONObject newObj(JSONObject obj) throws Exception{
		return new CustomJSONObject(obj, getClass().getName());
	}
	
	public String getBackendString(){
		return response.getString("backend");
	}
	
	public JSONObject getBackendObj(){
		return response.getJSONObject("backend");
	}
	
	public JSONArray getBackendArray(){
		return response.getJSONArray("backend");
	}

	/**
	 * Returns false when the envelope succeeded and true when it failed in a way the caller should
	 * just skip. It throws for failures that need handling further up.
	 */
	public boolean catchError() throws Exception{
		boolean result = false;
		//The response counts as successful only if "error" is present and null and "result" is present and non null
		if(!response.has("error") || !response.isNull("error") || !response.has("result") || response.isNull("result")){
			CustomJSONObject error = newObj(getErrorObj());
			// When the error object reports null through isNull(), no name is inspected and the
			// method returns true.
			if(!error.isNull()){
				String description = error.getString("description");
				String name = error.getString("name");
				CTSLogger.logErrorMessage("catchError() name: " + name + " description: " + description);
				// A 401 counts as an authorization failure only when its description contains
				// unauthorized. A 401 with other text falls through to the generic exception at
				// the end.
				if(name != null && name.contentEquals("401") && description != null && description.contains("unauthorized")){
					CTSLogger.logErrorMessage("catchError() detected an authorization error");
					throw new AuthorizationException();
				}
                if(name != null && name.contentEquals("403") && description != null && description.contains("Auth Failed")){
                    CTSLogger.logErrorMessage("catchError() detected an authorization error");
                    throw new AuthorizationException();
                }				
                // A 404 for a missing contract number is reported as no error, so the caller goes
                // on to read the result.
                if(name != null && name.contentEquals("404") && description != null && description.contains("Contract number not found")){
					CTSLogger.logErrorMessage("catchError() contract number not found");
					return false;
				}
				// The 412 check uses equals, so the description must match this text exactly,
				// while the other checks only need a substring.
				if(name != null && name.contentEquals("412") && description != null && description.equals("Too many user contracts")){
					throw new TooManyContractsException(name, description);
				}
				if(name != null && name.contentEquals("400") && description != null && description.contains("Back End Call, failed.")){
					CTSLogger.logErrorMessage("catchError() backend call failed");
					throw new TsmapBackendFailedException(name, description);
				}

                if(name != null && name.contentEquals("605")){
					CTSLogger.logErrorMessage("catchError() Access suspended for user");
                    RestrictedUserException restrictedUserException = new RestrictedUserException();
                    restrictedUserException.setErrorName(name);
                }else if(name != null && name.contentEquals("606")){
					CTSLogger.logErrorMessage("catchError() Invalid RMA");
                    InvalidRMAException invalidRMAException = new InvalidRMAException();
                    invalidRMAException.setErrorName(name);
					invalidRMAException.setErrorDescription(description);
                }else if(name != null && name.contentEquals("607")){
					CTSLogger.logErrorMessage("catchError() Multiple RMA for User");
                    MultipleRMAException multipleRMAException = new MultipleRMAException();
                    multipleRMAException.setErrorName(name);
                }else if(name != null && name.contentEquals("608")){
					CTSLogger.logErrorMessage("catchError() No RMA for User");
                    NoRMAFoundException noRMAFoundException = new NoRMAFoundException();
                    noRMAFoundException.setErrorName(name);
                }else if(name != null && (name.contentEquals("609") || name.contentEquals("610") || name.contentEquals("608"))){
					CTSLogger.logErrorMessage("catchError() Error while transfering the license");
                    LicenseTransferServerException licenseTransferServerException = new LicenseTransferServerException();
                    licenseTransferServerException.setErrorName(name);
                }else if(name != null && name.contentEquals("913")){
					CTSLogger.logErrorMessage("catchError() Error Case Data UAC");
                    CaseDataUACException caseDataUACException = new CaseDataUACException();
                    caseDataUACException.setErrorName(name);
                }else{
					// Any name not matched above, including a null name, throws TsmapException
					// carrying the name and description.
					throw new TsmapException(name, description);
				}
			}
			// Reached for every failure that was neither thrown nor answered early, which tells
			// the subclass to skip reading the result.
			result = true;
		}
		else
		{
			CTSLogger.logDebugMessage("catchError() no error detected");
		}
		return result;
	}
	
	
	/**
	 *  These methods are to be used in the event that you need presentable objects, as this is not
	 *  required by every implementation of this parser, it is up to you to make these methods.
	 *  The format of the response called in these methods should be the same as how it is provided
	 *  from the backend. If you need a different format, call one of the other methods provided
	 */
	
	@Override
	public Vector getVector(){
		// Default for parsers with nothing to present; overriding classes return their own
		// collection or object.
		return null;
	}
	
	@Override
	public Object getObject(){
		return null;
	}
	
	@Override
	public int getCurrentPage(){
		return 0;
	}
	
	@Override
	public int getTotalItems(){
		return 0;
	}
}
