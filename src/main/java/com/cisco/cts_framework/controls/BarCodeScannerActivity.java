/*
 * Hosts a barcode reader fragment and hands the outcome back to the starting activity as an
 * activity result. A successful scan returns RESULT_OK with the raw value under TAG_SCAN_RESULT. A
 * scan error or a back press returns RESULT_CANCELED with ERROR_SCANNER under TAG_ERROR_TYPE and a
 * message. Toggling the flash replaces the whole reader fragment with a new instance made with or
 * without flash. The static helpers let other classes check the camera hardware before starting a
 * scan.
 */
package com.cisco.cts_framework.controls;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cisco.barcode_reader.BarcodeReaderFragment;
import com.cisco.swtg_android.R;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

@SuppressWarnings("deprecation")
public class BarCodeScannerActivity extends AppCompatActivity implements BarcodeReaderFragment.BarcodeReaderListener{

	private BarcodeReaderFragment readerFragment;
	private boolean hasFlash;
	private ImageButton flashButton;
	public static final String TAG_SCAN_RESULT = "scan result";
	public static final String TAG_ERROR_TYPE = "error_type";
	public final static String ERROR_SCANNER = "ScanError";
	public final static String TAG_ERROR_MESSAGE = "error_message";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanner);

		// The reader starts with flash off, before the button is wired.
		addBarcodeReaderFragmentWithOutFlash();

		flashButton = (ImageButton) findViewById (R.id.button_flash);
        hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // Without the flash feature the button gets no listener, so tapping it does nothing.
        if(hasFlash) {

			flashButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag names the action the next tap performs: tag "on" turns the flash on
					// and the tag becomes "off", and the reverse. A tag other than those two
					// leaves everything unchanged.
					if(flashButton.getTag().toString().trim().equals("on")){
						flashButton.setTag("off");
						flashButton.setImageResource(R.drawable.scan_flashup);
						addBarcodeReaderFragmentWithFlash();
					}
					else if(flashButton.getTag().toString().trim().equals("off")){
						flashButton.setTag("on");
						flashButton.setImageResource(R.drawable.scan_flashdown);
						addBarcodeReaderFragmentWithOutFlash();
					}
				}
			});
        }
    }

	private void addBarcodeReaderFragmentWithFlash() {
		// Differs from the flash-off variant only in the second argument to newInstance.
		readerFragment = BarcodeReaderFragment.newInstance(true,true, View.VISIBLE);
		readerFragment.setListener(this);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace removes the previous reader from the container, so only the new one stays
		// attached.
		fragmentTransaction.replace(R.id.viewfinderview_container, readerFragment);
		// commitAllowingStateLoss lets the swap go through even after the activity state has been
		// saved; the swap can then be lost if that state is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void addBarcodeReaderFragmentWithOutFlash() {
		readerFragment = BarcodeReaderFragment.newInstance(true,false, View.VISIBLE);
		readerFragment.setListener(this);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.viewfinderview_container, readerFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

    @Override
    public void onScanned(Barcode barcode) {
		String scannedResult = barcode.rawValue;
		Intent returnIntent = new Intent();
		returnIntent.putExtra(TAG_SCAN_RESULT, scannedResult);
		setResult(RESULT_OK, returnIntent);
		// Finishing right after setResult delivers the intent to the starting activity's
		// onActivityResult.
		finish();
    }

    /**
     * Multiple-barcode and bitmap scans are ignored, and the scanner stays open.
     */
    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {}

	@Override
	public void onBitmapScanned(SparseArray<Barcode> barcodes) {}

	@Override
	public void onScanError(String errorMessage) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra(TAG_ERROR_TYPE, ERROR_SCANNER);
		returnIntent.putExtra(TAG_ERROR_MESSAGE, errorMessage);
		setResult(RESULT_CANCELED, returnIntent);
		finish();
    }

    @Override
    public void onCameraPermissionDenied() {
		// Shows only a toast. The activity is not finished and no result is set here.
		Toast.makeText(BarCodeScannerActivity.this, "Camera permission denied!", 0).show();
    }

	/**
	 * Returns true if the device has auto focus camera
	 */
	public static boolean hasAutofocusCamera(Context context)
	{
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_AUTOFOCUS) ? true : false;
	}
	
	/**
	 * Returns true if the device has a back facing camera
	 */
	public static boolean hasBackFacingCamera(Context context)
	{
		boolean hasCamera = false;
		PackageManager pm = context.getPackageManager();
		int cameraCount = Camera.getNumberOfCameras();
		boolean hasFrontCamera = pm
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		
		// One camera counts as back-facing only when the device lacks the front-camera feature,
		// and two or more are assumed to include one. Zero cameras gives false. For example, a
		// count of 1 with FEATURE_CAMERA_FRONT present gives false.
		if (cameraCount == 1) {
			if (hasFrontCamera == false) {
				hasCamera = true;
			}
		}
		else if (cameraCount > 1) {
			hasCamera = true;
		}
		
 		return hasCamera;
	}

	@Override
	public void onBackPressed(){
		// Replaces the default back behaviour so the caller always receives the error extras, not
		// an empty cancel.
		FinishWithoutScanning();
	}

	/***
     * Returns a cancelled scan result and closes the scanner.
     */
	private void FinishWithoutScanning()
	{
		Intent returnIntent = new Intent();
		returnIntent.putExtra(TAG_ERROR_TYPE, ERROR_SCANNER);
		returnIntent.putExtra(TAG_ERROR_MESSAGE, "Unable to scan barcode");
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}

}
