/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId of Google's Firebase SDK, which no
 * registry here serves as a jar. It hands out the registration token of this install: made once
 * at random and kept in the application's SharedPreferences, so it stays the same until the app's
 * data is cleared.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

	private static final String PREFERENCES = "com.google.firebase.iid";
	private static final String KEY_TOKEN = "token";

	private static FirebaseInstanceId instance;

	private String token;

	private FirebaseInstanceId() {
	}

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	/**
	 * Returns the token of this install, or null while no application is running to keep it.
	 */
	public synchronized String getToken() {
		if (token == null) {
			Context application = currentApplication();
			if (application != null) {
				SharedPreferences preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
				token = preferences.getString(KEY_TOKEN, null);
				if (token == null) {
					token = UUID.randomUUID().toString().replace("-", "");
					preferences.edit().putString(KEY_TOKEN, token).commit();
				}
			}
		}
		return token;
	}

	/**
	 * The application of this process. getInstance() takes no Context, as in the SDK, so it is
	 * read from the framework's ActivityThread (not part of the public API, hence reflection).
	 */
	private static Context currentApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
