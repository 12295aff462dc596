/*
 * Stand-in for the credential API that LoginActivity uses to ask an installed password manager
 * (a credential provider) for a user name and password; the library is served by no registry.
 * The answer of a provider, read from the result Intent it returned. A provider returns the
 * credential as the String extras "display_name" and "password"; no result Intent (nothing
 * answered, or the user cancelled) or one without them carries no credential.
 */
package org.solsalin.protocol;

import android.content.Intent;

public final class CredentialRetrieveResult {

	private static final String EXTRA_DISPLAY_NAME = "display_name";
	private static final String EXTRA_PASSWORD = "password";

	private final Credential credential;

	private CredentialRetrieveResult(Credential credential) {
		this.credential = credential;
	}

	public static CredentialRetrieveResult fromResultIntent(Intent data) {
		Credential credential = null;
		if (data != null && data.hasExtra(EXTRA_DISPLAY_NAME) && data.hasExtra(EXTRA_PASSWORD)) {
			credential = new Credential(data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_PASSWORD));
		}
		return new CredentialRetrieveResult(credential);
	}

	/** The returned credential, or null when none was returned. */
	public Credential getCredential() {
		return credential;
	}

	public boolean isSuccessful() {
		return credential != null;
	}
}
