/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services, which no
 * registry here serves as a jar. It tells the kind of an Intent that the push service delivered:
 * a received message (action com.google.android.c2dm.intent.RECEIVE, the kind in its
 * "message_type" extra, a plain message when that is absent) or, for any other Intent such as a
 * registration result, none. The host delivers one by sending such an Intent to the app's receiver.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_MESSAGE_TYPE = "message_type";

	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/**
	 * Returns the message type of a received message, or null when the Intent is no message.
	 */
	public String getMessageType(Intent intent) {
		if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
			return null;
		}
		String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
	}
}
