/*
 * Stand-in for the NeoReader barcode scanner SDK (proprietary, served by no registry), in the
 * package ScanCodeActivity imports. A decoded code; toString() is its text.
 */
package de.neom.neoreadersdk;

public class Code {

	private final String text;

	public Code(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
