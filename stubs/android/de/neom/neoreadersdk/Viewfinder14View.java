/*
 * Stand-in for the NeoReader barcode scanner SDK (proprietary, served by no registry), in the
 * package ScanCodeActivity imports. The viewfinder: a view over the device camera
 * (android.hardware.Camera) that shows the decoding frame. The SDK's decoding engines are not to
 * be had; decoding needs a valid License, and none is (see License), so startLivestreamDecoding
 * refuses with InsufficientLicenseException and nothing is decoded.
 */
package de.neom.neoreadersdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class Viewfinder14View extends View {

	private final List<ViewfinderListener> listeners = new ArrayList<ViewfinderListener>();
	private final Paint framePaint = new Paint();
	private Camera camera;
	private License license;
	private int rectWidthPercent = 100;
	private int rectHeightPercent = 100;
	private int resolution;
	private boolean debugOverlay;
	private boolean oneD, dataMatrix, qr, aztec, pdf417;

	public Viewfinder14View(Context context) {
		super(context);
		framePaint.setColor(Color.BLACK);
		framePaint.setAlpha(0xFF);
	}

	public void setDecodingRectangleSize(int widthPercent, int heightPercent) {
		rectWidthPercent = widthPercent;
		rectHeightPercent = heightPercent;
		invalidate();
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	/** Opacity (0-255) of the shade around the decoding rectangle. */
	public void setDecodingFrameOpacity(int opacity) {
		framePaint.setAlpha(opacity);
		invalidate();
	}

	public void setDebugOverlayEnabled(boolean enabled) {
		debugOverlay = enabled;
	}

	public void addViewfinderListener(ViewfinderListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeViewfinderListener(ViewfinderListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Opens the back camera; returns 0 when it is open, 1 when no camera can be opened.
	 */
	public int openCamera() {
		if (camera == null) {
			try {
				camera = Camera.open();
			} catch (RuntimeException e) {
				camera = null;
			}
		}
		if (camera == null) {
			return 1;
		}
		for (ViewfinderListener listener : new ArrayList<ViewfinderListener>(listeners)) {
			listener.onViewfinderInitialized();
		}
		return 0;
	}

	public Camera getCamera() {
		return camera;
	}

	public void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public List<String> getFocusModes() {
		return camera != null ? camera.getParameters().getSupportedFocusModes() : null;
	}

	public void setFocusMode(String focusMode) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFocusMode(focusMode);
			camera.setParameters(parameters);
		}
	}

	public void autofocus() {
		if (camera != null) {
			camera.autoFocus(null);
		}
	}

	public void use1DEngine(boolean use) {
		oneD = use;
	}

	public void useDMEngine(boolean use) {
		dataMatrix = use;
	}

	public void useQREngine(boolean use) {
		qr = use;
	}

	public void useAztecEngine(boolean use) {
		aztec = use;
	}

	public void usePDF417Engine(boolean use) {
		pdf417 = use;
	}

	public void startLivestream() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	public void stopLivestream() {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	public void setLicense(License license) {
		this.license = license;
	}

	/**
	 * Starts decoding the preview; refused unless the licence is valid.
	 */
	public void startLivestreamDecoding(License license) throws InsufficientLicenseException {
		if (license == null || !license.isValid()) {
			throw new InsufficientLicenseException("No valid licence: decoding is not unlocked.");
		}
		this.license = license;
	}

	public void stopLivestreamDecoding() {
		license = null;
	}

	/** Shades the view around the decoding rectangle, which sits in the centre. */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int left = width * (100 - rectWidthPercent) / 200;
		int top = height * (100 - rectHeightPercent) / 200;
		canvas.drawRect(0, 0, width, top, framePaint);
		canvas.drawRect(0, height - top, width, height, framePaint);
		canvas.drawRect(0, top, left, height - top, framePaint);
		canvas.drawRect(width - left, top, width, height - top, framePaint);
	}
}
