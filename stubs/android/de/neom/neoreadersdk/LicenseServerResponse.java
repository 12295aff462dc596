/*
 * Stand-in for the NeoReader barcode scanner SDK (proprietary, served by no registry), in the
 * package ScanCodeActivity imports. The answer of the licence server to License.download: a code (0 = a
 * licence was issued) and a message.
 */
package de.neom.neoreadersdk;

public class LicenseServerResponse {

	private int responseCode;
	private String responseMessage;

	public LicenseServerResponse() {
	}

	void set(int responseCode, String responseMessage) {
		this.responseCode = responseCode;
		this.responseMessage = responseMessage;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}
}
