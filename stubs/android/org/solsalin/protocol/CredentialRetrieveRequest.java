/*
 * Stand-in for the credential API that LoginActivity uses to ask an installed password manager
 * (a credential provider) for a user name and password; the library is served by no registry.
 * A request for a credential of the given authentication methods.
 */
package org.solsalin.protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CredentialRetrieveRequest {

	private final List<AuthenticationMethod> authMethods;

	private CredentialRetrieveRequest(List<AuthenticationMethod> authMethods) {
		this.authMethods = Collections.unmodifiableList(authMethods);
	}

	public static CredentialRetrieveRequest fromAuthMethods(AuthenticationMethod... authMethods) {
		return new CredentialRetrieveRequest(new ArrayList<AuthenticationMethod>(Arrays.asList(authMethods)));
	}

	public List<AuthenticationMethod> getAuthMethods() {
		return authMethods;
	}
}
