/*
 * Stand-in for the NeoReader barcode scanner SDK (proprietary, served by no registry), in the
 * package ScanCodeActivity imports. Callbacks of Viewfinder14View (the methods ScanCodeActivity implements).
 */
package de.neom.neoreadersdk;

import android.graphics.Rect;

public interface ViewfinderListener {

	void onError(int error, String message);

	void onViewfinderInitialized();

	void onDecodingRectChanged(Rect boundingRect);

	void onPermissionNotGranted(int permission);

	void onLivestreamDecodingSucceeded(Code decodingResult);

	void onLivestreamDecodingFailed();

	void onSnapshotDecodingSucceeded(Code decodingResult);

	void onSnapshotDecodingFailed();
}
