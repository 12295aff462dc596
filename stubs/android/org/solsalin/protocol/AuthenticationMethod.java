/*
 * Stand-in for the credential API that LoginActivity uses to ask an installed password manager
 * (a credential provider) for a user name and password; the library is served by no registry.
 * One way of signing in that a credential is for, named by an identifier.
 */
package org.solsalin.protocol;

public final class AuthenticationMethod {

	private final String identifier;

	AuthenticationMethod(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof AuthenticationMethod && identifier.equals(((AuthenticationMethod) other).identifier);
	}

	@Override
	public int hashCode() {
		return identifier.hashCode();
	}
}
