/*
 * Stand-in for the credential API that LoginActivity uses to ask an installed password manager
 * (a credential provider) for a user name and password; the library is served by no registry.
 * Well-known provider apps, by their Android package names.
 */
package org.solsalin.api.internal;

public enum KnownProviders {
	GOOGLE_PROVIDER("com.google.android.gms"),
	DASHLANE_PROVIDER("com.dashlane"),
	ONEPASSWORD_PROVIDER("com.agilebits.onepassword"),
	ROBOFORM_PROVIDER("com.siber.roboform"),
	KEEPER_PROVIDER("com.callpod.android_apps.keeper");

	private final String androidPackageName;

	KnownProviders(String androidPackageName) {
		this.androidPackageName = androidPackageName;
	}

	public String getAndroidPackageName() {
		return androidPackageName;
	}
}
