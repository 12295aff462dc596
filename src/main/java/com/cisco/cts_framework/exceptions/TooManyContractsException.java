package com.cisco.cts_framework.exceptions;

/**
 * TSMAP error 412 "Too many user contracts": the user has more contracts than a search can cover.
 * Not a TsmapException, so BaseBL can tell it apart.
 */
public class TooManyContractsException extends Exception {

	public TooManyContractsException(String errorName, String errorDescription) {
		super(errorName + ": " + errorDescription);
	}
}
