/*
 * Stand-in for com.google.android.gms.vision.barcode.Barcode of Google Play services (Mobile
 * Vision), which no registry here serves as a jar: one decoded barcode, as the scanner fragment
 * com.cisco.barcode_reader.BarcodeReaderFragment hands it to its listener.
 */
package com.google.android.gms.vision.barcode;

public class Barcode {

	/** The barcode's value exactly as encoded. */
	public String rawValue;

	public Barcode(String rawValue) {
		this.rawValue = rawValue;
	}
}
