package com.cisco.cts_framework.json;

/**
 * Thrown by the JSON classes for text that is not JSON, a missing key or a value of another type
 * than the one asked for. It is unchecked, as in the json.org code this package follows.
 */
public class JSONException extends RuntimeException {

	private static final long serialVersionUID = 2081547613260547871L;

	public JSONException(String message) {
		super(message);
	}

	public JSONException(String message, Throwable cause) {
		super(message, cause);
	}
}
