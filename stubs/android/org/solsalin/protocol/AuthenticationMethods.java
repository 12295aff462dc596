/*
 * Stand-in for the credential API that LoginActivity uses to ask an installed password manager
 * (a credential provider) for a user name and password; the library is served by no registry.
 * The known authentication methods.
 */
package org.solsalin.protocol;

public final class AuthenticationMethods {

	/** Sign-in with a user name and password. */
	public static final AuthenticationMethod USER_NAME = new AuthenticationMethod("username");

	private AuthenticationMethods() {
	}
}
