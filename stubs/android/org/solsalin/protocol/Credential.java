/*
 * Stand-in for the credential API that LoginActivity uses to ask an installed password manager
 * (a credential provider) for a user name and password; the library is served by no registry.
 * A credential that a provider returned.
 */
package org.solsalin.protocol;

public final class Credential {

	private final String displayName;
	private final String password;

	public Credential(String displayName, String password) {
		this.displayName = displayName;
		this.password = password;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPassword() {
		return password;
	}
}
