/*
 * Receives push-messaging broadcasts, points each intent at NotificationJobService in this app's
 * package, and queues it there so the work runs off the receiver callback.
 */
package com.cisco.swtg_android;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Define implementation of GCM BroadCast receiver.
 */

public class GCMBroadCastReceiver extends BroadcastReceiver
{
    @Override

    public void onReceive(Context context, Intent intent)
    {
        ComponentName comp = new ComponentName(context.getPackageName(), NotificationJobService.class.getName());
        intent.setComponent(comp);
        NotificationJobService.enqueueWork(context, intent);
    }
}
