/*
 * Checked exception carrying a description that is not passed to the superclass, so it surfaces
 * only through toString.
 */
package com.cisco.cts_framework.exceptions;

public class NetworkNotAvailableException extends Exception {

	private String errorDesc;
	public NetworkNotAvailableException(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	@Override
	public String toString() {
		return errorDesc;
	}
}
