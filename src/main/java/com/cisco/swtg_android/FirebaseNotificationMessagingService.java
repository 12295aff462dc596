/*
 * Receives Firebase push messages and turns each into an in-app dialog or a system notification.
 * onMessageReceived copies a data payload into an Intent's extras and passes it to onMessage; a
 * message without data instead reads the current token and registers it through a lazily created
 * NotificationBL. onMessage shows a dialog when the app is in the foreground and otherwise builds
 * a notification, unless the stored showNotifications preference is false. The notification opens
 * CTSLauncher with the payload extras plus a title chosen from the message type.
 */
package com.cisco.swtg_android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.cisco.cts_framework.business.NotificationBL;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.activities.CTSIntentHandler;
import com.cisco.swtg.cts.activities.CTSLauncher;
import com.cisco.swtg.cts.common.AppConstants;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FirebaseNotificationMessagingService extends FirebaseMessagingService {

	private NotificationBL notificationBL;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		// An empty data map takes the token branch, not the message branch.
		if (remoteMessage.getData().size() > 0) {
			Intent intent = new Intent();
			Map<String, String> map = remoteMessage.getData();
			//Generate intent from data
			for(Map.Entry<String,String> remoteMessageMap : map.entrySet()) {
				 // Every payload pair becomes a string extra, so the "message" read in onMessage
				 // comes straight from the payload.
				 intent.putExtra(remoteMessageMap.getKey(), remoteMessageMap.getValue());
			}
			// The service itself is the context, so the null-context check in onMessage does not
			// trigger on this path.
			onMessage(this, intent);
		} else {
			//No data payload: register the current token
			String fcmToken = FirebaseInstanceId.getInstance().getToken();
			// Only a non-null, non-empty token is registered.
			if (fcmToken != null && !fcmToken.isEmpty()) {
				onRegistered(this, fcmToken);
			}
		}
	}

	protected void onRegistered( Context context, String fcmToken) {

		CTSLogger.logInfoMessage("FCMIntentService.onRegistered");

		if(isNullContext( context)) {

			CTSLogger.logErrorMessage("FCMIntentService.onRegistered - null context");

		} else {

			// One NotificationBL is created per service instance and reused for later
			// registrations.
			if( notificationBL == null) {
				notificationBL = new NotificationBL( context);
			}

			notificationBL.registerDeviceDirect( fcmToken);
		}
	}

	protected void onMessage(Context context,  Intent intent) {

		// Extras are non-null here because the caller put at least one pair; a payload without a
		// "message" key yields null, which is passed on to the dialog or notification.
		String message = intent.getExtras().getString("message");
		CTSLogger.logInfoMessage("FCMIntentService.onMessage :");

		if(isNullContext( context)) {

			CTSLogger.logErrorMessage("FCMIntentService.onMessage - null context");

		} else {

			traceIntent( intent);

			// displayMessage returns true only when the app is in the foreground and the dialog
			// was started; in every other case a notification is built instead.
			if( !displayMessage( this, intent, message)) {
				generateNotification(this, intent, message);
			}
		}
	}

	private void traceIntent( Intent intent) {
		if( intent != null) {
			Bundle extras = intent.getExtras();
			if( extras != null) {
				CTSLogger.logDebugMessage("Extras : " + extras.toString());
			}
		}
	}

	private boolean displayMessage(Context context,  Intent intent, String message) {

		boolean status = false;

		if( !Tools.isApplicationInForeground(context, context.getPackageName())) {

			status = false;

		} else {
			CTSLogger.logInfoMessage("FCMIntentService.displayMessage :" + message + ", context:" + context);
			startIntentDialog( context, intent, "Cisco Technical Support Notification", message);
			status = true;
		}

		return status;
	}

	private void startIntentDialog( Context context, Intent intent, String title, String message) {
		CTSIntentHandler.startIntentDialog( context, intent, title,  message);
	}

	@SuppressWarnings("deprecation")
	private void generateNotification( Context context, Intent intent, String message) {

		boolean showNotifications = true;

		// A missing preference file or key defaults to true, so notifications are shown unless the
		// user turned them off.
		SharedPreferences applicationPreference = context.getSharedPreferences(FrameworkConstants.appPreferenceName, Context.MODE_PRIVATE);
		if (applicationPreference != null) {
			showNotifications = applicationPreference.getBoolean("showNotifications", true);
		}

		if(showNotifications) {
			CTSLogger.logInfoMessage("GCMIntentService.generateNotification id=" + AppConstants.notificationId + ", message=" + message );
			String CHANNEL_ID = getString(R.string.channel_id);
			CharSequence name = getString(R.string.channel_name);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Notification channels exist only from Android O, so the channel is created only
			// there.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
				// Configure the notification channel.
				notificationManager.createNotificationChannel(mChannel);
			}
			Intent ctsLauncherIntent = new Intent(context, CTSLauncher.class);
			String notificationTitle = "Cisco Technical Support Notification";
			// The default title is replaced by the first matching check, in the order security
			// advisory, EoX, field notice, so an intent matching several gets the earliest.
			if (CTSIntentHandler.isPsirtNotification(intent)) {
				notificationTitle = "Cisco Security Advisory";

			} else if (CTSIntentHandler.isEoxNotification(intent)) {
				notificationTitle = "Cisco EoX Announcement";
			}else if (CTSIntentHandler.isFieldNoticesNotification(intent)) {
				notificationTitle = "Cisco Field Notice";
			}

			ctsLauncherIntent.putExtra("notificationTitle", notificationTitle);
			ctsLauncherIntent.putExtra("message", message);
			// With CLEAR_TOP and SINGLE_TOP an already running CTSLauncher in the task is brought
			// forward and receives the intent instead of a new copy being stacked.
			ctsLauncherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if( intent != null) {
				if( intent.getExtras() != null) {
					// These extras are added after the two putExtra calls, so a payload key named
					// "notificationTitle" or "message" overwrites the value set above.
					ctsLauncherIntent.putExtras( intent.getExtras());
				}
				if( intent.getData() != null) {
					ctsLauncherIntent.setData( intent.getData());
				}
			}
			// The same id is used as the PendingIntent request code and the notification id;
			// FLAG_CANCEL_CURRENT drops any existing matching pending intent so the new one
			// carries the current extras.
			int uniqueId = AppConstants.getNotificationId();
			PendingIntent contentIntent = PendingIntent.getActivity(context, uniqueId, ctsLauncherIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
			builder.setDefaults(NotificationCompat.DEFAULT_ALL);
			// Lollipop and later get a different small icon plus an accent color; older versions
			// use the older drawable with no color.
			builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notifications_app_icon : R.drawable.icon_latest);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder.setColor(ContextCompat.getColor(this, R.color.atlantic_primary_background)); //Accent color for the background of the notification icon.
			}
			builder.setContentText(message);
			builder.setContentTitle(notificationTitle);
			builder.setWhen(System.currentTimeMillis());
			builder.setContentIntent(contentIntent);
			builder.setOngoing(false);
			builder.setOnlyAlertOnce(true);
			// Auto-cancel removes the notification once tapped, and only-alert-once keeps updates
			// to the same id from alerting again.
			builder.setAutoCancel(true);
			builder.setTicker(message);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
			notificationManager.notify(uniqueId, builder.build());

		} else {
			CTSLogger.logInfoMessage("GCMIntentService.generateNotification() - Show Notifications :" + AppConstants.showNotifications);
		}
	}

	private boolean isNullContext(Context context) {
		return context == null;
	}

}
