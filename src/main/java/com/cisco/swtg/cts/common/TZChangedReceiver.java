/*
 * Recomputes the device's current UTC offset when the timezone changes and stores it in
 * FrameworkConstants.tzOffSet as a signed hours:minutes string.
 */
package com.cisco.swtg.cts.common;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.logging.CTSLogger;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

//When a timezone change happens receive the time and set the offset
public class TZChangedReceiver extends BroadcastReceiver {

	@SuppressLint("DefaultLocale")
	@Override
	public void onReceive(Context context, Intent intent) {
		CTSLogger.logMessage("onReceive", " got intent");

		if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            TimeZone tz = TimeZone.getDefault();
            Calendar cal = GregorianCalendar.getInstance(tz);
            // Uses the offset at the current instant, so any daylight saving now in effect is
            // included.
            int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

            // Integer division truncates toward zero and abs drops the sign, which is added below.
            // Example: +5:30 is 19800000 ms, giving 5 and 330 % 60 = 30, so +05:30; -3:30 gives 3
            // and 30, so -03:30.
            String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000),
                    Math.abs((offsetInMillis / 60000) % 60));
            offset = (offsetInMillis >= 0 ? "+" : "-") + offset;
			CTSLogger.logMessage("onReceive", " time == " + offset);
            FrameworkConstants.tzOffSet = offset;
		}

	}

}
