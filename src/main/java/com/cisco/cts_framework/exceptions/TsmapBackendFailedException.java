package com.cisco.cts_framework.exceptions;

/**
 * TSMAP error 400 "Back End Call, failed.": a system behind TSMAP did not answer. Not a
 * TsmapException, so BaseBL can tell it apart.
 */
public class TsmapBackendFailedException extends Exception {

	public TsmapBackendFailedException(String errorName, String errorDescription) {
		super(errorName + ": " + errorDescription);
	}
}
