package com.cisco.cts_framework.twitter;

/**
 * Implementers get the request's status id together with a success flag.
 */
public interface TwitterResponseListener {

	/**
	 * Method is used to notify response from twitter
	 */
	public void tweetResponse(int statusID, boolean isSuccess);
}
