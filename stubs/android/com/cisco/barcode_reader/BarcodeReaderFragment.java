/*
 * Stand-in for the camera barcode scanner fragment (a renamed copy of a barcode-reader library on
 * Google Mobile Vision, which no registry here serves). The camera is a device the host does not
 * have, so the code to be "scanned" comes from the host: scanNext(value) sets it (a test, or the
 * start command), and the next fragment that resumes hands it to its listener once as a Barcode.
 * While none is set, nothing is scanned and the fragment waits, like a camera seeing no code.
 */
package com.cisco.barcode_reader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

public class BarcodeReaderFragment extends Fragment {

	private static final String KEY_AUTO_FOCUS = "key_auto_focus";
	private static final String KEY_USE_FLASH = "key_use_flash";
	private static final String KEY_SCAN_OVERLAY_VISIBILITY = "key_scan_overlay_visibility";

	/** The value the camera "sees" next; taken by the first fragment that resumes. */
	private static String nextScan;

	private BarcodeReaderListener listener;

	/**
	 * Callbacks of the scanner. Only onScanned is ever called here: the host hands one value at a
	 * time and grants the camera.
	 */
	public interface BarcodeReaderListener {
		void onScanned(Barcode barcode);

		void onScannedMultiple(List<Barcode> barcodes);

		void onBitmapScanned(SparseArray<Barcode> sparseArray);

		void onScanError(String errorMessage);

		void onCameraPermissionDenied();
	}

	/**
	 * The camera settings are kept as the fragment's arguments; with no camera they change
	 * nothing.
	 */
	public static BarcodeReaderFragment newInstance(boolean autoFocus, boolean useFlash, int scanOverlayVisibility) {
		BarcodeReaderFragment fragment = new BarcodeReaderFragment();
		Bundle args = new Bundle();
		args.putBoolean(KEY_AUTO_FOCUS, autoFocus);
		args.putBoolean(KEY_USE_FLASH, useFlash);
		args.putInt(KEY_SCAN_OVERLAY_VISIBILITY, scanOverlayVisibility);
		fragment.setArguments(args);
		return fragment;
	}

	public void setListener(BarcodeReaderListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the value that the next resumed scanner reads (null: nothing to read).
	 */
	public static synchronized void scanNext(String rawValue) {
		nextScan = rawValue;
	}

	private static synchronized String takeNextScan() {
		String value = nextScan;
		nextScan = null;
		return value;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listener != null) {
			String value = takeNextScan();
			if (value != null) {
				listener.onScanned(new Barcode(value));
			}
		}
	}
}
