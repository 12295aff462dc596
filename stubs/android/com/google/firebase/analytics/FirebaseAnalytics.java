/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics of Google's Firebase SDK, which no
 * registry here serves as a jar. There is no analytics service to send to, so the events logged
 * in this process are kept in order and can be read with getLoggedEvents().
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

	/** One logged event: its name and a copy of its parameters. */
	public static final class Event {
		public final String name;
		public final Bundle params;

		Event(String name, Bundle params) {
			this.name = name;
			this.params = params;
		}
	}

	private static final List<Event> loggedEvents = Collections.synchronizedList(new ArrayList<Event>());
	private static FirebaseAnalytics instance;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		loggedEvents.add(new Event(name, params != null ? new Bundle(params) : new Bundle()));
	}

	/** The events logged so far in this process, oldest first. */
	public static List<Event> getLoggedEvents() {
		synchronized (loggedEvents) {
			return new ArrayList<Event>(loggedEvents);
		}
	}
}
