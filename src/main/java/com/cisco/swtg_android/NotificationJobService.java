/*
 * Processes queued push-messaging intents in the background, sorting each one into a message or a
 * registration reply. A message is logged and then shown as an in-app dialog when the app is in
 * the foreground. Otherwise it is posted as a system notification, unless the user's preference
 * turns notifications off. Registration IDs go to a NotificationBL that is created lazily and kept
 * in one field shared by the register and unregister paths.
 */
package com.cisco.swtg_android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.cisco.cts_framework.business.NotificationBL;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.activities.CTSIntentHandler;
import com.cisco.swtg.cts.activities.CTSLauncher;
import com.cisco.swtg.cts.common.AppConstants;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class NotificationJobService extends JobIntentService
{
	/**
	 * Created on first use by onRegistered or onUnregistered, then reused by later calls on the
	 * same service instance.
	 */
	private NotificationBL notificationBL = null;
	/**
	 * Job ID passed with every enqueue; JobIntentService expects one consistent ID for all work
	 * sent to a given service class.
	 */
	static final int JOB_ID = 1000;

	public static void enqueueWork(Context context, Intent work)
	{
		enqueueWork(context, NotificationJobService.class, JOB_ID, work);
	}

	@Override
	protected void onHandleWork(@NonNull Intent intent)
	{
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// A non-null message type marks a downstream message, and only the regular message type is
		// handled. Other types, such as deleted or send-error, fall through and are ignored.
		if (!extras.isEmpty())
		{
			if (null != messageType)
			{
				if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
				{
					onMessage(this, intent);
				}
			}
			else
			{
				// Without a message type the intent is treated as a registration result; an absent
				// or empty registration_id is skipped.
				String regID = extras.getString("registration_id");
				if ((null != regID) && (!regID.isEmpty()))
				{
					onRegistered(this, regID);
				}
			}
		}
	}

	/**
	 * Hands the new registration ID to NotificationBL.registerDeviceDirect; with a null context it
	 * only logs an error.
	 */
	protected void onRegistered(Context context, String regId)
	{
		CTSLogger.logInfoMessage("GCMIntentService.onRegistered regID:" + regId);

		if (isNullContext(context))
		{
			CTSLogger.logErrorMessage("GCMIntentService.onRegistered - null context");
		}
		else
		{
			if (null == notificationBL)
			{
				notificationBL = new NotificationBL(context);
			}
			notificationBL.registerDeviceDirect(regId);
		}

	}

	/**
	 * Mirrors onRegistered, asking NotificationBL to unregister the ID and creating the helper
	 * first if needed.
	 */
	protected void onUnregistered(Context context, String regId)
	{
		CTSLogger.logInfoMessage("GCMIntentService.onUnregistered :" + regId);

		if (isNullContext(context))
		{
			CTSLogger.logErrorMessage("GCMIntentService.onUnregistered - null context");
		}
		else
		{
			if (null == notificationBL)
			{
				notificationBL = new NotificationBL(context);
			}
			notificationBL.unRegisterDeviceDirect(regId);
		}
	}

	/**
	 * Takes the text from the "message" extra, tries an in-app dialog first, and posts a system
	 * notification only when no dialog was shown.
	 */
	protected void onMessage(Context context, Intent intent)
	{
		String message = intent.getExtras().getString("message");

		CTSLogger.logInfoMessage("GCMIntentService.onMessage :");

		if (isNullContext(context))
		{
			CTSLogger.logErrorMessage("GCMIntentService.onMessage - null context");
		}
		else
		{
			traceIntent(intent);

			boolean messageDisplayed = displayMessage(this, intent, message);

			if (!messageDisplayed)
			{
				generateNotification(this, intent, message);
			}
		}
	}

	/**
	 * Logs the extras data of the intent
	 */
	private void traceIntent(Intent intent)
	{
		if (null != intent)
		{
			Bundle extras = intent.getExtras();
			if (null != extras)
			{
				CTSLogger.logDebugMessage("Extras : " + extras.toString());
			}
		}
	}

	/**
	 * Returns true only when the app is in the foreground, in which case the dialog replaces the
	 * notification; otherwise nothing is shown here.
	 */
	private boolean displayMessage(Context context, Intent intent, String message)
	{
		boolean displayed = false;

		boolean appInForeground = Tools.isApplicationInForeground(context, context.getPackageName());
		if (appInForeground)
		{
			displayed = true;

			CTSLogger.logInfoMessage("GCMIntentService.displayMessage :" + message + ", context:" + context);
			startIntentDialog(context, intent, "Northwind Technical Support Notification", message);
		}

		return displayed;
	}

	private void startIntentDialog(Context context, Intent intent, String title, String message)
	{
		CTSIntentHandler.startIntentDialog(context, intent, title, message);
	}

	/**
	 * A missing showNotifications preference defaults to true, so notifications are suppressed
	 * only when the user explicitly turned them off.
	 */
	private void generateNotification(Context context, Intent intent, String message)
	{

		boolean showNotifications = true;
		SharedPreferences applicationPreference = context.getSharedPreferences(FrameworkConstants.appPreferenceName, Context.MODE_PRIVATE);

		if (null != applicationPreference)
		{
			showNotifications = applicationPreference.getBoolean("showNotifications", true);
		}

		if (showNotifications)
		{
			CTSLogger.logInfoMessage("GCMIntentService.generateNotification id=" + AppConstants.notificationId + ", message=" + message);

			String CHANNEL_ID = getString(R.string.channel_id);
			CharSequence name = getString(R.string.channel_name);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Notification channels exist only from API 26 onward; re-creating a channel with an
			// existing ID does not duplicate it, so this runs on every call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationManager.createNotificationChannel(mChannel);
            }

			Intent ctsLauncherIntent = new Intent(context, CTSLauncher.class);

			String messageTitle = "Northwind Technical Support Notification";
			// Checks run in order (PSIRT, then EoX, then field notice), and the first match sets
			// the title; if none match, the generic title stays.
			if (CTSIntentHandler.isPsirtNotification(intent))
			{
				messageTitle = "Northwind Security Advisory";
			}
			else if (CTSIntentHandler.isEoxNotification(intent))
			{
				messageTitle = "Northwind EoX Announcement";
			}
			else if (CTSIntentHandler.isFieldNoticesNotification(intent))
			{
				messageTitle = "Northwind Field Notice";
			}

			ctsLauncherIntent.putExtra("notificationTitle", messageTitle);
			ctsLauncherIntent.putExtra("message", message);
			// CLEAR_TOP with SINGLE_TOP removes activities above an existing launcher and delivers
			// this intent to it, instead of stacking a new copy.
			ctsLauncherIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			if (null != intent)
			{
				if (null != intent.getExtras())
				{
					// Copied after the title and message extras, so incoming extras with the same
					// key, such as "message", overwrite those values.
					ctsLauncherIntent.putExtras(intent.getExtras());
				}
				if (null != intent.getData())
				{
					ctsLauncherIntent.setData(intent.getData());
				}
			}

			// A fresh ID serves as both the PendingIntent request code and the notify ID, so
			// earlier notifications stay visible and each keeps its own launch extras.
			int uniqueId = AppConstants.getNotificationId();
			PendingIntent contentIntent = PendingIntent.getActivity(context, uniqueId, ctsLauncherIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
			builder.setDefaults(Notification.DEFAULT_ALL);
			// API 21 and above get a separate small icon plus an accent color; older versions get
			// a different drawable and no color.
			builder.setSmallIcon((Build.VERSION.SDK_INT >= 21) ? R.drawable.ic_notifications_app_icon : R.drawable.icon_latest);
			if (Build.VERSION.SDK_INT >= 21)
			{
				builder.setColor(ContextCompat.getColor(this, R.color.atlantic_primary_background));
			}
			builder.setContentText(message);
			builder.setContentTitle(messageTitle);
			builder.setWhen(System.currentTimeMillis());
			builder.setContentIntent(contentIntent);
			builder.setOngoing(false); // Let user to dismiss the notification
			// Auto-cancel removes the notification once tapped, and BigTextStyle lets a long
			// message expand past one line.
			builder.setOnlyAlertOnce(true);
			builder.setAutoCancel(true);
			builder.setTicker(message);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

			Notification notification = builder.build();

			notificationManager.notify(uniqueId, notification);
		}
		else
		{
			CTSLogger.logInfoMessage("GCMIntentService.generateNotification() - Show Notifications :" + AppConstants.showNotifications);
		}
	}

	private boolean isNullContext(Context context)
	{
		boolean isNull = (null == context);
		return isNull;
	}
}
