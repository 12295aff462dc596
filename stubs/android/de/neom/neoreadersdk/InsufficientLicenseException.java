/*
 * Stand-in for the NeoReader barcode scanner SDK (proprietary, served by no registry), in the
 * package ScanCodeActivity imports. Thrown when the licence does not allow decoding.
 */
package de.neom.neoreadersdk;

public class InsufficientLicenseException extends Exception {

	public InsufficientLicenseException(String message) {
		super(message);
	}
}
