/*
 * Stand-in for the NeoReader barcode scanner SDK (proprietary, served by no registry), in the
 * package ScanCodeActivity imports. Identifies the device to the licence server.
 */
package de.neom.neoreadersdk;

import android.content.Context;
import android.provider.Settings;

public class SDK {

	public static String getDeviceIdentifier(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
