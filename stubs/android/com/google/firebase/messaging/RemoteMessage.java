/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage of Google's Firebase SDK, which no
 * registry here serves as a jar: a push message as FirebaseMessagingService receives it, with its
 * data payload as a map of strings.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

	private final Map<String, String> data;

	/**
	 * Takes every String value of the bundle as an entry of the data payload.
	 */
	public RemoteMessage(Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (value instanceof String) {
					map.put(key, (String) value);
				}
			}
		}
		data = Collections.unmodifiableMap(map);
	}

	public Map<String, String> getData() {
		return data;
	}
}
