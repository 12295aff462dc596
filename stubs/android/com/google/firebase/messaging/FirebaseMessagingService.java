/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Google's Firebase SDK,
 * which no registry here serves as a jar. There is no push service on the host, so the host hands
 * a message in the way the system starts any service: startService (or, in a test,
 * Robolectric.buildService(...).create().startCommand(0, 1)) with an Intent whose String extras
 * are the message's data payload. An Intent without extras is a message with no data.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onMessageReceived(new RemoteMessage(intent != null ? intent.getExtras() : null));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/**
	 * Called for each message. Subclasses handle it; nothing is left for the base class to do.
	 */
	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
