package com.cisco.cts_framework.exceptions;

/**
 * A TSMAP reply whose "error" object carries a code that BaseParserImpl.catchError handles in no
 * other way. It keeps that object's name (the code) and description.
 */
public class TsmapException extends Exception {

	private final String errorName;
	private final String errorDescription;

	public TsmapException(String errorName, String errorDescription) {
		super(errorName + ": " + errorDescription);
		this.errorName = errorName;
		this.errorDescription = errorDescription;
	}

	public String getErrorName() {
		return errorName;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
