/*
 * Test hook that makes a login appear expired. setObjAPICall records request type 39 as a pending
 * trigger whenever it is seen, and while the trigger is set isLogInSessionExpired reports true.
 * postData throws AuthorizationException for request type 71 when a trigger is pending and clears
 * it first.
 */
package com.cisco.cts_framework.common;

import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.exceptions.AuthorizationException;
import com.cisco.cts_framework.logging.CTSLogger;

import java.io.InputStream;

public class Test {


	public static final boolean test = true;

	static private int refreshTrigger = 0;
	static private int count = 0;
	private static ObjectForAPICall myObjAPICall[];

	/**
	 * Only request type 39 is watched.
	 */
	private static boolean isRequestUnderWatch(int compareRequest)

	{
		return compareRequest == 39;
	 }


	/**
	 * Only the first array element is read, so an empty or null array throws.
	 */
	synchronized static public void setObjAPICall(ObjectForAPICall[] myObjAPICall) {
		Test.myObjAPICall = myObjAPICall;

		CTSLogger.logErrorMessage("Test setObjAPICall() - request " + myObjAPICall[0].reqForAPI);

		if (isRequestUnderWatch(myObjAPICall[0].reqForAPI)) {
			CTSLogger.logErrorMessage("Test setObjAPICall() - trigger set " + myObjAPICall[0].reqForAPI);

			if (myObjAPICall[0].reqForAPI == 71) {
				if (FrameworkConstants.isLoggedIn)
					refreshTrigger = myObjAPICall[0].reqForAPI;
			} else
				refreshTrigger = myObjAPICall[0].reqForAPI;

		}
	}

    synchronized static public boolean isLogInSessionExpired()
    {
    	CTSLogger.logErrorMessage("Test isLogInSessionExpired() " + refreshTrigger);
    	boolean expired = false;

    	// Stays true until postData consumes the trigger.
    	if (isRequestUnderWatch(refreshTrigger)) {
        		CTSLogger.logErrorMessage("TEST CAUSING REFRESH");
    		expired = true;
    	}

        return expired;
    }

    /**
     * Other request types, or no pending trigger, return the stream unchanged. Because the trigger
     * is cleared before the throw, each trigger causes one exception.
     */
    synchronized static public InputStream postData(int requestType, InputStream inputStream)
            throws Exception {
    	if (requestType == 71 && refreshTrigger != 0) {
    		refreshTrigger = 0;
    		CTSLogger.logErrorMessage("TEST THROWING EXCEPTION");
    		throw new AuthorizationException();
    	}

    	return inputStream;
    }
}
