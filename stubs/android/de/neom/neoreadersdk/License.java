/*
 * Stand-in for the NeoReader barcode scanner SDK (proprietary, served by no registry), in the
 * package ScanCodeActivity imports. The SDK's licence and its licence server. The licence server always
 * refuses: download() issues no licence and answers with a refusal. The SDK's licence format and
 * key are not to be had, and none can have been issued here, so no buffer is read as a licence:
 * every License is invalid, expired and unlocks no engine, and decoding with it is refused
 * (Viewfinder14View.startLivestreamDecoding).
 */
package de.neom.neoreadersdk;

import android.content.Context;

public class License {

	/** Response code of the licence server for a refused request. */
	static final int RESPONSE_REFUSED = 403;

	private byte[] licenseBuffer;

	public License(Context context, String appId, byte[] licenseBuffer, byte[] customerKey) {
		this.licenseBuffer = licenseBuffer;
	}

	/**
	 * Asks the licence server for a licence of the app with the given engines. The server refuses
	 * every request: the response carries the refusal and no licence is returned (null).
	 */
	public static byte[] download(Context context, String appId, byte[] customerKey, boolean oneD, boolean dataMatrix,
			boolean qr, boolean aztec, boolean pdf417, boolean option6, boolean option7, boolean option8,
			LicenseServerResponse response) {
		response.set(RESPONSE_REFUSED, "Licence refused: the licence server issues no licence for app " + appId);
		return null;
	}

	public void refresh(byte[] licenseBuffer) {
		this.licenseBuffer = licenseBuffer;
	}

	/** No licence was ever issued, so none is valid. */
	public boolean isValid() {
		return false;
	}

	/** An invalid licence has expired at the start of the epoch. */
	public long getExpirationMilis() {
		return 0L;
	}

	public boolean is1DUnlocked() {
		return isValid();
	}

	public boolean isDataMatrixUnlocked() {
		return isValid();
	}

	public boolean isAztecUnlocked() {
		return isValid();
	}

	public boolean isPDF417Unlocked() {
		return isValid();
	}
}
