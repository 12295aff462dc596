/*
 * Stand-in for the credential API that LoginActivity uses to ask an installed password manager
 * (a credential provider) for a user name and password; the library is served by no registry.
 * Finds the installed providers: the activities that handle an action.
 */
package org.solsalin.api.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public final class ProviderResolver {

	private ProviderResolver() {
	}

	/** The activities that handle the action, in a list the caller may change. */
	public static List<ComponentName> findProviders(Context context, String action) {
		List<ComponentName> providers = new ArrayList<ComponentName>();
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(new Intent(action), 0);
		if (activities != null) {
			for (ResolveInfo info : activities) {
				providers.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			}
		}
		return providers;
	}
}
