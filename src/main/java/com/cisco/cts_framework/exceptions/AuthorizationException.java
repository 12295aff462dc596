/*
 * Checked exception whose message is always the fixed text "Unauthorized".
 */
package com.cisco.cts_framework.exceptions;

public class AuthorizationException extends Exception {
	public AuthorizationException() {
		super ("Unauthorized");
	}
}
