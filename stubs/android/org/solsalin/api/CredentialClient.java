/*
 * Stand-in for the credential API that LoginActivity uses to ask an installed password manager
 * (a credential provider) for a user name and password; the library is served by no registry.
 * The client: builds the Intent that asks the providers for a credential, and reads their
 * answer. With no provider installed (as on this host) findProviders finds none, LoginActivity
 * hides its provider button and signs in through its own form.
 */
package org.solsalin.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.solsalin.api.internal.ProviderResolver;
import org.solsalin.protocol.AuthenticationMethod;
import org.solsalin.protocol.CredentialRetrieveRequest;
import org.solsalin.protocol.CredentialRetrieveResult;

import java.util.ArrayList;
import java.util.List;

public final class CredentialClient {

	static final String ACTION_RETRIEVE = "org.solsalin.credential.retrieve";
	static final String EXTRA_AUTH_METHODS = "auth_methods";

	private final Context context;

	private CredentialClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public static CredentialClient getInstance(Context context) {
		return new CredentialClient(context);
	}

	/**
	 * The request as an Intent for the providers: addressed to the provider when exactly one is
	 * installed, otherwise left for the system to resolve among them.
	 */
	public Intent getCredentialRetrieveIntent(CredentialRetrieveRequest request) {
		Intent intent = new Intent(ACTION_RETRIEVE);
		ArrayList<String> authMethods = new ArrayList<String>();
		for (AuthenticationMethod authMethod : request.getAuthMethods()) {
			authMethods.add(authMethod.getIdentifier());
		}
		intent.putStringArrayListExtra(EXTRA_AUTH_METHODS, authMethods);
		List<ComponentName> providers = ProviderResolver.findProviders(context, ACTION_RETRIEVE);
		if (providers.size() == 1) {
			intent.setComponent(providers.get(0));
		}
		return intent;
	}

	public CredentialRetrieveResult getCredentialRetrieveResult(Intent resultData) {
		return CredentialRetrieveResult.fromResultIntent(resultData);
	}
}
