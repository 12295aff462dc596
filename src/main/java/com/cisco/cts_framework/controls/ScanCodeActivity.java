/*
 * Runs one barcode scan with the neoreader SDK viewfinder and returns the decoded text to the
 * calling activity. A LicenseDownloadTask first loads the license from shared preferences, or
 * downloads it from the license server. licenseDownLoadFinished then opens the camera and turns on
 * the engines the license unlocks, and a CameraInitializationTask picks a focus mode.
 * afterCameraInitializationTask starts livestream decoding and a repeating autofocus on the
 * main-thread handler. activityState and activityPaused are read and written through synchronized
 * accessors, both on the UI thread and in the tasks. onPause cancels every task and releases the
 * camera, and onResume starts again from licensing or from camera setup, depending on
 * licenseObtained.
 */
package com.cisco.cts_framework.controls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg_android.R;

import de.neom.neoreadersdk.Base64;
import de.neom.neoreadersdk.Code;
import de.neom.neoreadersdk.InsufficientLicenseException;
import de.neom.neoreadersdk.License;
import de.neom.neoreadersdk.LicenseServerResponse;
import de.neom.neoreadersdk.SDK;
import de.neom.neoreadersdk.Viewfinder14View;
import de.neom.neoreadersdk.ViewfinderListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScanCodeActivity  extends Activity implements ViewfinderListener, Handler.Callback, Runnable {

    static {
        // Loaded once, when the class is first initialized, before any instance exists; if the
        // library cannot be found the class fails to initialize.
        System.loadLibrary("lavalib");
    }

    // b. static final fields (constants)
    // the condition to hide/show the transparent rectangle
    private final static boolean showDebugOverlay = false;

    /**
     * Extra keys and values for the result intent: TAG_SCAN_RESULT carries the decoded text with
     * RESULT_OK, while TAG_ERROR_TYPE (ERROR_LICENSE or ERROR_SCANNER) and TAG_ERROR_MESSAGE go
     * with RESULT_CANCELED.
     */
    public final static String TAG_DOWNLOAD_LICENSE = "download_license";
    public final static String TAG_SCAN_RESULT = "scan result";
    public final static String TAG_ERROR_TYPE = "error_type";
    public final static String TAG_ERROR_MESSAGE = "error_message";
    public final static String ERROR_LICENSE = "license";
    public final static String ERROR_SCANNER = "scanner";

    // App id at the license server
    static final String appId = "YOUR_APP_ID";
    /**
     * Static, and overwritten in each onCreate from the "scan_license" byte-array extra, which is
     * null when the extra is absent; it is passed both to License.download and to the License
     * constructor.
     */
    static byte[] customerKey = null;

    // The constant DEFAULT_RESOLUTION_TYPE specifies the desired preview resolution of the viewfinder
    public final static int DEFAULT_RESOLUTION_TYPE = 5;
    // The constant DEFAULT_SCALE_TYPE specifies the scale type used to display the image of
    // the viewfinder
    public final static int DEFAULT_SCALE_TYPE = 2;
    public static final int DEFAULT_CAMERA_TYPE = 0;
    // Autofocus modes
    public static final String FOCUS_MODE_AUTO = "auto";
    /**
     * These strings are matched exactly, via List.contains, against viewFinder.getFocusModes() in
     * checkFocusMode, which then passes the matching string to setFocusMode.
     */
    public static final String FOCUS_MODE_FIXED= "fixed";
    public static final String FOCUS_MODE_INFINITY = "infinity";
    public static final String FOCUS_MODE_MACRO = "macro";

    // Autofocus Interval(default value)
    public static final int DEFAULT_AUTO_FOCUS_INTERVAL = 3;

    // d. fields
    private ActivityState activityState;

    /**
     * Created lazily in initializeViewFinder and set to null by cleanUp, so every resume after a
     * pause builds a fresh view.
     */
    private Viewfinder14View viewFinder;

    /**
     * Set true in onPause and false in onResume; the tasks' callbacks check it so that they don't
     * start the camera work while the activity is in the background.
     */
    private boolean activityPaused;

    /**
     * Cleared by launchFlashLightTask and set again by afterSetFlashLightTask, so at most one
     * flash toggle runs at a time and taps made in between are ignored.
     */
    private boolean flashToggleReady;

    private LinearLayout viewFinderContainer;
    /**
     * Kept so that onResume can see whether the error dialog is still showing and, if so, skip
     * restarting the scanner.
     */
    private CustomDialog customDialog;
    private ImageButton flashButton;
    /**
     * Each task reference is kept so that stopAllAsyncTasks can cancel it; that method sets the
     * reference to null afterwards.
     */
    LicenseDownloadTask licenseTask;
    CameraInitializationTask initTask;
    SetFlashLightTask setFlashLightTask;
    /**
     * Bound to the main looper, so run() and its autofocus calls happen on the UI thread.
     */
    private Handler handler;
    /**
     * Set by doCameraInitialization; the autofocus timer runs only when this is AUTO or MACRO.
     */
    private FocusMode focusMode;
    /**
     * Built by LicenseDownloadTask. Its unlock flags choose the decoding engines in
     * initializeViewFinder, and it is handed to the viewfinder when decoding starts.
     */
    private License license;
    /**
     * Given in seconds; run() multiplies it by 1000, so the default of 3 repeats autofocus every
     * 3000 ms after the first 500 ms delay.
     */
    private int autofocusInterval;
    private boolean hasFlash;
    private boolean flashOn;
    /**
     * Copies of the license unlock flags that are passed to the viewfinder engines; qr is always
     * forced to false.
     */
    private boolean oneD;
    private boolean dm;
    private boolean qr;
    private boolean aztec;
    private boolean pdf417;
    /**
     * Set only when a license task succeeds and reset only in onCreate, so a resume after a pause
     * goes straight to camera setup.
     */
    private boolean licenseObtained;
    /**
     * Raw license bytes, either decoded from preferences or downloaded; this field is written from
     * the license task's background thread.
     */
    private byte[] licenseBuffer;

    /**
     * Progress dialog shown while the license downloads; it is dismissed on progress value 1 and
     * again in licenseDownLoadFinished.
     */
    private ProgressDialog dialog;

    // The decoding rectangle size, given in percent of the preview image width/height
    private static final int BARCODE_RECT_WIDTH_PERCENTAGE = 70;
    /**
     * For a 1280x720 preview, 70 and 20 percent give a decoding area of 896 by 144 pixels.
     */
    private static final int BARCODE_RECT_HEIGHT_PERCENTAGE  = 20;

    /**
     * 0xBF is 191 out of 255, so the frame is about 75 percent opaque.
     */
    private static final int DECODING_FRAME_OPACITY = 0xBF; // 0 (transparent) - 255 (opaque)

    private static final int MSG_RESUME = 2;

    /**
     * Last error recorded before the error dialog is shown; both values are sent back as extras
     * when the activity finishes without a decode, and both are null on a plain back press.
     */
    String errorType;
    String errorMessage;

    /**
     * Must run on the UI thread, because it adds the view to the layout, and it needs license to
     * be set already because the engine flags are read from it. A non-zero openCamera result
     * throws with the camera-in-use text, which callers turn into a scanner error dialog. Only the
     * livestream starts here; decoding starts later, once the focus mode is chosen.
     */
    private void initializeViewFinder() throws Exception {
        autofocusInterval = DEFAULT_AUTO_FOCUS_INTERVAL;

        // reuse the viewfinder if it still exists
        if (viewFinder == null) {
            viewFinder = new Viewfinder14View(this);
        }
        if (viewFinderContainer == null) {
            viewFinderContainer = (LinearLayout)findViewById(R.id.viewfinderview_container);
        }

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        params1.gravity = Gravity.CENTER;
        viewFinder.setLayoutParams(params1);

        viewFinder.setDecodingRectangleSize(BARCODE_RECT_WIDTH_PERCENTAGE, BARCODE_RECT_HEIGHT_PERCENTAGE);
        viewFinder.setResolution(DEFAULT_RESOLUTION_TYPE);
        viewFinder.setDecodingFrameOpacity(DECODING_FRAME_OPACITY);
        viewFinder.setDebugOverlayEnabled(showDebugOverlay);

        // Receive decoding results and errors from the viewfinder.
        viewFinder.addViewfinderListener(this);

        // Open the camera; a non-zero result means it is not available.
        int cameraInt = viewFinder.openCamera();

        if (cameraInt != 0) {
            throw new Exception(getResources().getString(R.string.scanner_error_camera_in_use_message));
        }

        // The view is added to the container only after the camera opened without error.
        viewFinderContainer.addView(viewFinder, params1);

        // Enable the code systems unlocked by the license; QR stays disabled.
        oneD = license.is1DUnlocked();
        dm = license.isDataMatrixUnlocked();
        qr = false;
        aztec = license.isAztecUnlocked();
        pdf417 = license.isPDF417Unlocked();

        viewFinder.use1DEngine(oneD);
        viewFinder.useDMEngine(dm);
        viewFinder.useQREngine(qr);
        viewFinder.useAztecEngine(aztec);
        viewFinder.usePDF417Engine(pdf417);

        // While paused the preview is not started; the next onResume rebuilds everything anyway.
        if (!isActivityPaused()) {
            viewFinder.startLivestream();
        }
    }

    /**
     * Resets the per-launch state and enters LICENSING; the camera is not touched here, because
     * onResume starts the license task.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        CTSLogger.logDebugMessage("onCreate");
        super.onCreate(savedInstanceState);

        licenseObtained = false;

        Intent intent = getIntent();
        // read the license and assign it to customerKey
        customerKey = intent.getByteArrayExtra("scan_license");

        errorType = null;
        errorMessage = null;

        setActivityState(ActivityState.LICENSING);

        // requestWindowFeature has to be called before setContentView below, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setActivityPaused(false);
        handler = new Handler(Looper.getMainLooper());

        setContentView(R.layout.scanner);

        flashOn = false;
        flashButton = (ImageButton) findViewById(R.id.button_flash);
        // set invisible until license was downloaded
        flashButton.setVisibility(View.GONE);
        // The click handler is attached only when the device reports a flash; it asks for the
        // opposite of flashOn with keepOn true, so flashOn follows each tap.
        hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        flashToggleReady = true;

        if (hasFlash) {
            flashButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                launchFlashLightTask(!flashOn, true);
            }});
        }
    }

    // It's important to understand the difference between activity being paused and user pausing
    @Override
    protected void onPause() {
        // The paused flag is set first, so that task callbacks arriving later won't start
        // decoding; then the tasks are cancelled and the camera is released.
        super.onPause();
        setActivityPaused(true);
        handler.removeMessages(MSG_RESUME);
        stopAllAsyncTasks();
        cleanUp();
    }

    @Override
    public void onResume() {
        CTSLogger.logDebugMessage("onResume");
        super.onResume();
        setActivityPaused(false);

        // While the error dialog is showing nothing restarts, because dismissing the dialog
        // finishes the activity.
        if ((customDialog != null) && (customDialog.isShowing())) {
            // do nothing
        } else {

            // Old tasks are cancelled first, so only one license task or camera task is active at
            // a time.
            stopAllAsyncTasks();

            // download the license first, or initialize the camera if it was already obtained
            if (!licenseObtained) {
                CTSLogger.logDebugMessage("onResume: LICENSING");
                CTSLogger.logDebugMessage("licenseTask started!");
                // The result arrives in licenseDownLoadFinished through the task's onPostExecute.
                licenseTask = (LicenseDownloadTask)new LicenseDownloadTask(this).execute();
            } else {
                CTSLogger.logDebugMessage("onResume: INITIALIZING");
                try {
                    // The license is already held, so the viewfinder is rebuilt at once on the UI
                    // thread and only the focus setup runs in the background.
                    initializeViewFinder();

                    CTSLogger.logDebugMessage("initTask started!");
                    initTask = (CameraInitializationTask)new CameraInitializationTask(this).execute();
                } catch (Exception e) {
                    errorType = ERROR_SCANNER;
                    errorMessage = e.getMessage();
                    showErrorDialog(null, errorMessage);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // cleanUp checks viewFinder for null, so running it after onPause has already cleaned up
        // only cancels the tasks again.
        cleanUp();
        super.onDestroy();
    }

    /**
     * cancel(true) interrupts a running background thread; the 100 ms sleeps in the camera polling
     * loops then end early. The autofocus runnable is removed here too.
     */
    protected void stopAllAsyncTasks() {

        if (initTask != null) {
            initTask.cancel(true);
            initTask = null;
        }
        if (licenseTask != null) {
            licenseTask.cancel(true);
            licenseTask = null;
        }

        if (setFlashLightTask != null) {
            setFlashLightTask.cancel(true);
            setFlashLightTask = null;
        }

        stopAutoFocussingTimer();
    }

    /**
     * Detaches the view, stops decoding before stopping the livestream, releases the camera if one
     * is held and unregisters the listener. viewFinder is then set to null so that
     * initializeViewFinder builds a new one.
     */
    protected void cleanUp() {
        stopAllAsyncTasks();
        if (viewFinder != null) {
            viewFinderContainer.removeView(viewFinder);
            CTSLogger.logDebugMessage("onPause: stopLivestream and stopLivestreamDecoding");
            viewFinder.stopLivestreamDecoding();
            viewFinder.stopLivestream();
            try {
                Camera camera = viewFinder.getCamera();
                if (camera != null) {
                    viewFinder.releaseCamera();
                }
            } catch (Exception e) {
                // A failed release is only logged, so that unregistering the listener and dropping
                // the view still happen.
                CTSLogger.logErrorMessage("onPause: camera could not be released. most likely camera is held by another app.");
            }
            viewFinder.removeViewfinderListener(this);
            viewFinder = null;
        }
    }

    /**
     * Only error code 6 ends the scan; it is recorded as "code:message" (code 6 with message "x"
     * becomes "6:x") and leads to the error dialog, and every other code is only logged.
     */
    public void onError(int error, String message) {
        if (error == 6) {
            CTSLogger.logErrorMessage("ScanCodeActivity.onError. " + error + " " + message);
            String errorMsg = String.format(Locale.ENGLISH, "%d:%s", error, message);
            errorType = ERROR_SCANNER;
            errorMessage = errorMsg;
            showErrorDialog(null, errorMsg);
        } else {
            CTSLogger.logDebugMessage("ScanCodeActivity.onError. " + error + " " + message);
        }
    }

    /**
     * Empty callbacks that the ViewfinderListener interface requires.
     */
    public void onViewfinderInitialized() {}

    public void onDecodingRectChanged(Rect boundingRect) {}

    public void onPermissionNotGranted(int permission) {}

    // This method will only be called if decoding in livestream was enabled by
    // startLivestreamDecoding()
    public void onLivestreamDecodingSucceeded(final Code decodingResult) {
        CTSLogger.logDebugMessage("ScanCodeActivity.ViewfinderView.onLivestreamDecodingSucceeded. " + decodingResult.toString());

        // Only the first successful result counts: switching to FINISHING makes any later
        // callbacks that arrive before finish() skip this block. The result is sent back with
        // RESULT_OK after a 150 ms vibration.
        if  (getActivityState() != ActivityState.FINISHING) {

            setActivityState(ActivityState.FINISHING);
            viewFinder.stopLivestreamDecoding();

            // Get instance of Vibrator from current Context and vibrate for 150 milliseconds
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(150);
            }

            final String scannedResult = decodingResult.toString();

            Intent returnIntent = new Intent();
            returnIntent.putExtra(TAG_SCAN_RESULT, scannedResult);
            setResult(Activity.RESULT_OK, returnIntent);

            finish();
        }
    }

    // This method will only be called if decoding in livestream was enabled by
    // startLivestreamDecoding()
    public void onLivestreamDecodingFailed() {
    }

    /**
     * Snapshot results are only logged; the result comes from the livestream callback.
     */
    public void onSnapshotDecodingSucceeded(final Code decodingResult){

        CTSLogger.logDebugMessage("ScanCodeActivity.ViewfinderView.onSnapshotDecodingSucceeded.");
    }

    public void onSnapshotDecodingFailed(){

        CTSLogger.logDebugMessage("ScanCodeActivity.ViewfinderView.onSnapshotDecodingFailed.");
    }

    /**
     * Back cancels the scan and returns true, so the default back handling does not run. The focus
     * key triggers autofocus only while SCANNING, the camera key is consumed without action, and
     * every other key goes to the default handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        boolean handled = true;
        CTSLogger.logDebugMessage( "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setActivityStateAndFinishWithoutDecoding();
        } else if (keyCode == KeyEvent.KEYCODE_FOCUS) {
            if (getActivityState() == ActivityState.SCANNING) {
                viewFinder.autofocus();
            }
        } else if (keyCode != KeyEvent.KEYCODE_CAMERA) {
            // the camera key is consumed, everything else goes to the default handling
            handled = super.onKeyDown(keyCode, keyEvent);
        }
        return handled;
    }

    /**
     * Runs only in AUTO or MACRO mode with a positive interval. Removing the pending runnable
     * first keeps repeated calls from stacking several autofocus loops; the first autofocus comes
     * after 500 ms, and run() takes over from there.
     */
    private void startAutoFocussingTimer() {

        if ((focusMode == FocusMode.AUTO) || (focusMode  == FocusMode.MACRO)) {
            if (autofocusInterval > 0 ) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, 500);
            }
        }
    }

    /**
     * Removes any pending run(); it is called from stopAllAsyncTasks and before each flash change.
     */
    private void stopAutoFocussingTimer() {
        handler.removeCallbacks(this);
    }

    /**
     * Any exception raised while starting decoding is reported as a license error, which shows the
     * dialog and ends the scan when the dialog is dismissed.
     */
    private void startLivestreamDecoding() {
        CTSLogger.logDebugMessage("in startLivestreamDecoding()");
        try {
            viewFinder.setLicense(license);
            viewFinder.startLivestreamDecoding(license);
        } catch (Exception e) {
            CTSLogger.logErrorMessage("ScanCodeActivity.startLivestreamDecoding ERROR:", e);
            errorType = ERROR_LICENSE;
            errorMessage = e.getMessage();
            showErrorDialog(null, errorMessage);
        }
    }

    /**
     * Synchronized because doSetFlashLightTask reads the state on a background thread while the UI
     * thread changes it.
     */
    private synchronized void setActivityState(ActivityState decodingState) {
        activityState = decodingState;
    }

    private synchronized ActivityState getActivityState() {
        return activityState;
    }

    /**
     * Synchronized for the same reason as the state accessors; the flag is read by code that task
     * callbacks start.
     */
    private synchronized void setActivityPaused(boolean pause) {
        activityPaused = pause;
    }

    private synchronized boolean isActivityPaused() {
        return activityPaused;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Autofocus loop: each pass focuses and posts itself again after autofocusInterval seconds.
     * Once the state leaves SCANNING or the view is gone, it stops posting itself and the loop
     * ends.
     */
    @Override
    public void run() {

        if (getActivityState() == ActivityState.SCANNING) {
            if (viewFinder != null) {
                viewFinder.autofocus();
                handler.postDelayed(this, autofocusInterval * 1000);
            }
        }
    }

    /**
     * LICENSING is set in onCreate, INITIALIZING after the license succeeds, SCANNING after the
     * camera task finishes, and FINISHING when a result or a cancel is returned.
     */
    private enum ActivityState {
        LICENSING,
        INITIALIZING,
        SCANNING,
        FINISHING
    }

    /**
     * Returns null when the "neoreaderScanLicense" preference is missing, which makes the license
     * task download a license.
     */
    private byte[] loadLicense() {
        byte[] licenseBuff = null;

        SharedPreferences applicationPreference = getSharedPreferences(FrameworkConstants.appPreferenceName, 0);
        String storedLicense = applicationPreference.getString("neoreaderScanLicense", null);
        if (storedLicense != null) {
            licenseBuff = Base64.decode(storedLicense, 0);
        }

        return licenseBuff;
    }

    /**
     * A null buffer is ignored. commit() writes synchronously, which is acceptable here because
     * this runs on the license task's background thread.
     */
    private void saveLicense(byte[] licenseBuff) {
        if (licenseBuff != null) {
            String encodedLicense = Base64.encodeToString(licenseBuff, 0);
            SharedPreferences applicationPreference = getSharedPreferences(FrameworkConstants.appPreferenceName, 0);
            SharedPreferences.Editor appPrefEditor = applicationPreference.edit();
            appPrefEditor.putString("neoreaderScanLicense", encodedLicense);
            appPrefEditor.commit();
        }
    }

    /**
     * Setting FINISHING first stops later decode callbacks from replacing this cancel result with
     * RESULT_OK.
     */
    private void setActivityStateAndFinishWithoutDecoding() {
        setActivityState(ActivityState.FINISHING);

        Intent returnIntent = new Intent();
        returnIntent.putExtra(TAG_ERROR_TYPE, errorType);
        returnIntent.putExtra(TAG_ERROR_MESSAGE, errorMessage);
        setResult(Activity.RESULT_CANCELED, returnIntent);

        finish();
    }

    /**
     * A null title falls back to the default title. The shown text is the generic message unless
     * errorMessageNeu equals the camera-in-use string, ignoring case, so other exception texts
     * reach the caller only through the result extras.
     */
    private void showErrorDialog(String errorTitleNeu, String errorMessageNeu) {

        // custom dialog
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout popup = (LinearLayout)inflater.inflate(R.layout.empty_popup, null);

        // Below API 21 (Lollipop) the extra spacer view in the popup is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View postKitKatAddedSpace = popup.findViewById(R.id.postKitKatAddedSpace);
            postKitKatAddedSpace.setVisibility(View.GONE);
        }
        TextView tvTitle = (TextView) popup.findViewById(R.id.tvTitle);
        TextView tvText = (TextView) popup.findViewById(R.id.tvText);
        tvTitle.setText( (errorTitleNeu == null) ? getResources().getString(R.string.scanner_error_dialog_title) : errorTitleNeu);
        String message = getResources().getString(R.string.scanner_error_dialog_message);
        if (errorMessageNeu != null) {
            String cameraInUseErrorMessage = getResources().getString(R.string.scanner_error_camera_in_use_message);
            if (errorMessageNeu.equalsIgnoreCase(cameraInUseErrorMessage)) {
                message = cameraInUseErrorMessage;
            }
        }
        tvText.setText(message);

        Button okButton = (Button) popup.findViewById(R.id.btnOk);
        Button cancelButton = (Button) popup.findViewById(R.id.btnCancel);

        cancelButton.setVisibility(View.GONE);

        customDialog = new CustomDialog(this, popup);

        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        // Finishing is tied to dismissal, not to the OK click, so every way of closing the dialog
        // returns RESULT_CANCELED with the recorded error.
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface dialogInterface) {
                setActivityStateAndFinishWithoutDecoding();
            }
        });

        customDialog.show();
    }

    /**
     * One camera without the front-camera feature counts as back-facing, and more than one camera
     * is taken to include a back camera. Zero cameras, or a single camera when a front camera is
     * reported, give false.
     */
    public static boolean hasBackFacingCamera(Context context) {
        PackageManager pm = context.getPackageManager();

        boolean hasBackFacingCamera = false;
        int nCams = Camera.getNumberOfCameras();
        boolean hasFrontCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);

        if ((nCams == 1) && !hasFrontCamera)
        {
            hasBackFacingCamera = true;
        }

        else if (nCams > 1)
        {
            hasBackFacingCamera = true;
        }

        return hasBackFacingCamera;
    }

    /**
     * Returns the package manager's autofocus camera feature flag.
     */
    public static boolean hasAutofocusCamera(Context context) {
        PackageManager pm = context.getPackageManager();

        boolean hasAutofocusCamera = false;

        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS))
        {
            hasAutofocusCamera = true;
        }
        return hasAutofocusCamera;
    }

    /**
     * Holds the activity only through a WeakReference, so the running task does not keep a
     * destroyed activity alive. Exceptions are returned rather than thrown so that onPostExecute
     * can handle them on the UI thread.
     */
    private static class LicenseDownloadTask extends AsyncTask<Void, Integer, Exception> {

        WeakReference<ScanCodeActivity> context;

        public LicenseDownloadTask(ScanCodeActivity context) {
            this.context = new WeakReference<ScanCodeActivity>(context);
        }

        ScanCodeActivity getContext() { return context.get(); }

        protected Exception doInBackground(Void... param) {

            Thread.currentThread().setName(getClass().getSimpleName());

            Exception exception = null;
            String deviceId;
            try {
                deviceId = SDK.getDeviceIdentifier(getContext());
                CTSLogger.logDebugMessage("device id: " + deviceId);

                // These activity fields are written on the background thread;
                // licenseDownLoadFinished reads them after onPostExecute.
                getContext().licenseBuffer = getContext().loadLicense();

                LicenseServerResponse response = new LicenseServerResponse();

                if (getContext().licenseBuffer == null) {
                    // Progress value 0 shows the download dialog on the UI thread before the
                    // network call, and value 1 dismisses it.
                    publishProgress(0);
                    getContext().licenseBuffer = License.download(getContext(), appId, customerKey, true, true, false, true, true, true, true, true, response);
                    // A non-zero response code is only logged; the returned buffer is still saved
                    // and passed to the License constructor.
                    if (response.getResponseCode() != 0) {
                        CTSLogger.logDebugMessage("LicenseServer returned " + response.getResponseCode() + " " + ((response.getResponseMessage() != null) ?  response.getResponseMessage() : ""));
                    }
                    getContext().saveLicense(getContext().licenseBuffer);
                    publishProgress(1);
                }
                getContext().license = new License(getContext(), appId, getContext().licenseBuffer, customerKey);
                // Retrieve license expiration time in milliseconds
                long expire = getContext().license.getExpirationMilis();
                long now = System.currentTimeMillis();

                // UTC with the ROOT locale keeps these log lines the same on every device; the
                // formatted times are used only for logging.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ROOT);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                CTSLogger.logDebugMessage("ScanCodeActivity.LicenseDownloadTask now: " + now);
                CTSLogger.logDebugMessage("ScanCodeActivity.LicenseDownloadTask now: " + sdf.format(new Date(now)));
                CTSLogger.logDebugMessage("ScanCodeActivity.LicenseDownloadTask expire: " + sdf.format(new Date(expire)));

                // A stored license that is not valid is downloaded again, saved and loaded into
                // the existing License through refresh. The expiry is then checked: for example,
                // expire 1000 and now 1500 raise InsufficientLicenseException.
                if (!getContext().license.isValid()) {
                    publishProgress(0);
                    getContext().licenseBuffer = License.download(getContext(), appId, customerKey, true, true, false, true, true, true, true, true, response);
                    if (response.getResponseCode() != 0) {
                        CTSLogger.logDebugMessage("LicenseServer returned " + response.getResponseCode() + " " + ((response.getResponseMessage() != null) ?  response.getResponseMessage() : ""));
                    }
                    getContext().saveLicense(getContext().licenseBuffer);
                    getContext().license.refresh(getContext().licenseBuffer);
                    publishProgress(1);

                    expire = getContext().license.getExpirationMilis();
                    now = System.currentTimeMillis();

                    CTSLogger.logDebugMessage("ScanCodeActivity.LicenseDownloadTask now: " + now);
                    CTSLogger.logDebugMessage("ScanCodeActivity.LicenseDownloadTask now: " + sdf.format(new Date(now)));
                    CTSLogger.logDebugMessage("ScanCodeActivity.LicenseDownloadTask expire: " + sdf.format(new Date(expire)));

                    if (now > expire) {
                        throw new InsufficientLicenseException("License expired.");
                    }
                }
            } catch (Exception e) {
                CTSLogger.logErrorMessage("ScanCodeActivity.LicenseDownloadTask ERROR: ", e);
                exception = e;
            }
            return exception;
        }

        /**
         * Runs on the UI thread; the dialog is indeterminate and can be cancelled, and it is kept
         * in the activity's dialog field so that it can be dismissed later.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            String message;
            if (progress[0] == 0) {
                message = "Please wait while downloading license...";
                getContext().dialog = ProgressDialog.show(getContext(), "", message, true, true, null);
            } else if (progress[0] == 1) {
                if (getContext().dialog != null) {
                    getContext().dialog.dismiss();
                }
            }
        }

        /**
         * Runs on the UI thread and hands the result, either null or the exception, to
         * licenseDownLoadFinished.
         */
        protected void onPostExecute(Exception ex) {

            getContext().licenseDownLoadFinished(ex);
        }
    }

    /**
     * Called on the UI thread when the license task ends; it removes the progress dialog before
     * deciding anything else.
     */
    void licenseDownLoadFinished(Exception ex) {

        // dismiss the current dialog
        if (dialog != null) {
            if (dialog instanceof  ProgressDialog) {
                ((ProgressDialog)dialog).dismiss();
            }
        }

        // Acts only in LICENSING, so a result that arrives after a back press or an error, when
        // the state is FINISHING, changes nothing.
        if (getActivityState() == ActivityState.LICENSING) {

            if (ex != null) {
                errorType = ERROR_LICENSE;
                errorMessage = ex.getMessage();
                showErrorDialog(null, errorMessage);
            } else {
                licenseObtained = true;

                setActivityState(ActivityState.INITIALIZING);
                if (hasFlash) {
                    flashButton.setImageResource(R.drawable.scan_flashdown);
                    flashButton.setVisibility(View.VISIBLE);
                }
                try {
                    initializeViewFinder();
                    // When paused at this point, the camera task is skipped; the next onResume
                    // finds licenseObtained set and runs camera setup again.
                    if (!isActivityPaused()) {
                        initTask = (CameraInitializationTask)new CameraInitializationTask(this).execute();
                    }
                } catch (Exception e) {
                    errorType = ERROR_SCANNER;
                    errorMessage = e.getMessage();
                    showErrorDialog(null, errorMessage);
                }
            }
        }
    }

    /**
     * Runs doCameraInitialization off the UI thread and passes its outcome to
     * afterCameraInitializationTask.
     */
    private static class CameraInitializationTask extends AsyncTask<Void, Integer, Exception> {

        WeakReference<ScanCodeActivity> context;

        CameraInitializationTask(ScanCodeActivity context) {
            this.context = new WeakReference<ScanCodeActivity>(context);
        }

        ScanCodeActivity getContext() { return context.get(); }

        @Override
        protected Exception doInBackground(Void... params) {

            Thread.currentThread().setName(getClass().getSimpleName());

            Exception exception = null;
            try {
                exception = getContext().doCameraInitialization(this);
            } catch(Exception e) {
                CTSLogger.logErrorMessage("ScanCodeActivity.CameraInitializationTask ERROR: ", e);
                exception = e;
            }
            return exception;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            Thread.currentThread().setName(getClass().getSimpleName());
            getContext().afterCameraInitializationTask(exception);
        }
    }

    private enum FocusMode {
        NA,
        AUTO,
        MACRO,
        CONTINUOUS,
        FIXED,
        INFINITY;
    }

    /**
     * Polls viewFinder.getCamera() every 100 ms and returns null early if the task is cancelled
     * during a wait. An interrupted sleep ends the poll, and a camera that is still null then
     * throws the camera-in-use error. After that it picks the first supported mode in the order
     * macro, auto, fixed, infinity; for example, ["auto","continuous-picture"] selects AUTO, and
     * no match sets NA.
     */
    Exception doCameraInitialization(CameraInitializationTask task) throws Exception {

        Camera camera = null;

        if (!task.isCancelled()) {
            int loops = 0;
            while (true) {
                camera = viewFinder.getCamera();
                if (camera == null) {
                    CTSLogger.logDebugMessage("ScanCodeActivity.CameraInitializationTask: camera is not yet available");
                    try {
                        Thread.sleep(100);
                        if (task.isCancelled()) {
                            return null;
                        }
                    } catch (InterruptedException ex) {
                        break;
                    }
                } else {
                    break;
                }

                loops++;
                // 50 polls of 100 ms each give the camera about 5 seconds to appear.
                if (loops >= 50) {
                    throw new Exception( getResources().getString(R.string.scanner_error_camera_in_use_message) );
                }
            }
            CTSLogger.logDebugMessage("ScanCodeActivity.CameraInitializationTask: ");
            camera = viewFinder.getCamera();
            CTSLogger.logDebugMessage("ScanCodeActivity.CameraInitializationTask: getting camera from viewFinder ");
            if (camera == null) {
                throw new Exception(getResources().getString(R.string.scanner_error_camera_in_use_message));
            }

            if (!task.isCancelled()) {

                List<String> modes = viewFinder.getFocusModes();
                boolean modeSet = false;
                if (modes != null) {
                    for (int j = 0; j < modes.size(); j++) {
                        String mode = modes.get(j);
                        CTSLogger.logDebugMessage("* available focus mode: " + mode);
                    }

                    // The else-if chain fixes the order of preference: once one mode matches, the
                    // later modes are not checked.
                    if (checkFocusMode(modes, ScanCodeActivity.FocusMode.MACRO, FOCUS_MODE_MACRO)) {
                        modeSet = true;
                    } else if (checkFocusMode(modes, ScanCodeActivity.FocusMode.AUTO, FOCUS_MODE_AUTO)) {
                        modeSet = true;
                    } else if (checkFocusMode(modes, ScanCodeActivity.FocusMode.FIXED, FOCUS_MODE_FIXED)) {
                        modeSet = true;
                    } else if (checkFocusMode(modes, ScanCodeActivity.FocusMode.INFINITY, FOCUS_MODE_INFINITY)) {
                        modeSet = true;
                    }
                }
                if (!modeSet) {
                    focusMode = FocusMode.NA;
                }

                if (task.isCancelled()) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Sets both focusMode and the viewfinder's mode only when the exact name is in the list, and
     * reports whether it did.
     */
    private boolean checkFocusMode(List<String> modes, ScanCodeActivity.FocusMode mode, String modeName) {

        boolean modeSet = false;
        if (modes.contains(modeName)) {
            focusMode = mode;
            viewFinder.setFocusMode(modeName);
            CTSLogger.logDebugMessage("* mode set: " + mode);
            modeSet = true;
        }
        return modeSet;
    }


    // layouts can only be altered from the ui thread
    // either set the responsible members here or in onPostExecute
    void afterCameraInitializationTask(Exception ex) {

        // Runs on the UI thread. On success, and when not paused, it enters SCANNING and starts
        // decoding and autofocus; any exception becomes a scanner error dialog.
        if (ex == null)
        {
            if (activityPaused) {
            } else {
                setActivityState(ActivityState.SCANNING);
                if (!isActivityPaused()) {
                    startLivestreamDecoding();
                    startAutoFocussingTimer();
                }
                // flashOn survives a pause, but the reopened camera starts with the torch off, so
                // the torch is switched on again with keepOn true.
                if (flashOn) {
                    launchFlashLightTask(flashOn, true);
                }
            }
        } else
        {
            errorType = ERROR_SCANNER;
            errorMessage = ex.getMessage();
            showErrorDialog(null, errorMessage);
        }
    }

    /**
     * Requests made while a toggle is running are dropped instead of queued.
     */
    private void launchFlashLightTask(boolean on, boolean keepOn) {
        if (flashToggleReady) {
            flashToggleReady = false;
            setFlashLightTask = new SetFlashLightTask(this, on, keepOn);
            setFlashLightTask.execute();
        }
    }

    /**
     * Sets the torch mode on the camera parameters and swaps the button icon to match. flashOn is
     * updated only when keepItOn is true, and failures are logged without changing any state.
     */
    private synchronized void setFlashLight(View view, boolean turnItOn, boolean keepItOn) {

        if (viewFinder != null) {

            ImageButton button = (ImageButton)view;
            try {
                Camera camera = viewFinder.getCamera();
                Camera.Parameters params = camera.getParameters();
                String flashMode;
                int drawableId;
                if (turnItOn) {
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                    drawableId = R.drawable.scan_flashup;
                } else {
                    flashMode = Camera.Parameters.FLASH_MODE_OFF;
                    drawableId = R.drawable.scan_flashdown;
                };
                params.setFlashMode(flashMode);
                camera.setParameters(params);
                button.setImageResource(drawableId);
                if (keepItOn) {
                    flashOn = turnItOn;
                }
            } catch (Exception e) {
                CTSLogger.logDebugMessage("ScanCodeActivity.flashLightOn ERROR:", e);
            }
        }
    }

    /**
     * Prepares the camera in the background, then applies the flash on the UI thread in
     * onPostExecute, with the requested state and the keep flag.
     */
    private static class SetFlashLightTask extends AsyncTask<Void, Integer, Exception> {

        WeakReference<ScanCodeActivity> context;
        boolean turnFlashOn;
        boolean saveState;

        ScanCodeActivity getContext() { return context.get(); }

        private SetFlashLightTask(ScanCodeActivity context, boolean turnFlashOn, boolean saveState) {
            this.context = new WeakReference<ScanCodeActivity>(context);
            this.turnFlashOn = turnFlashOn;
            this.saveState = saveState;
        }

        @Override
        protected Exception doInBackground(Void... params) {

            Thread.currentThread().setName(getClass().getSimpleName());

            Exception exception = null;
            try {
                exception = getContext().doSetFlashLightTask(this);
            } catch (Exception e) {
                exception = e;
                CTSLogger.logDebugMessage("ScanCodeActivity.SetFlashTask ERROR: ", e);
                CTSLogger.logDebugMessage("NOTE: If it is a null pointer exception, most likely some other app is not releasing the camera--which is a shared system resource." );
            }
            return exception;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            Thread.currentThread().setName(getClass().getSimpleName());
            getContext().afterSetFlashLightTask(exception, turnFlashOn, saveState);
        }
    };

    /**
     * The preparation runs only while SCANNING: it waits up to 50 times 100 ms for a camera, going
     * on even without one after the timeout, stops the autofocus timer and cancels any focus in
     * progress.
     */
    Exception doSetFlashLightTask(SetFlashLightTask task) throws Exception {

        Camera camera = null;

        if (getActivityState() == ActivityState.SCANNING) {
            int loops = 0;
            while (true) {
                camera = viewFinder.getCamera();
                if (camera == null) {
                    CTSLogger.logDebugMessage("ScanCodeActivity.CameraInitializationTask: camera is not yet available");
                    try {
                        Thread.sleep(100);
                        if (task.isCancelled()) {
                            return null;
                        }
                    } catch (InterruptedException ex) {
                        break;
                    }
                } else {
                    break;
                }

                loops++;
                if (loops >= 50) {
                    break;
                }
            }
            camera = viewFinder.getCamera();

            stopAutoFocussingTimer();
            camera.cancelAutoFocus();
            // Returns only 100 ms after cancelAutoFocus, so the flash parameters are changed at
            // least that long after focusing was cancelled.
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Applies the flash only when the preparation raised no exception, restarts the autofocus
     * timer that the preparation stopped unless the activity is paused, and then allows the next
     * toggle.
     */
    void afterSetFlashLightTask(Exception e, boolean turnFlashOn, boolean saveState) {

        if (e == null) {
            setFlashLight(flashButton, turnFlashOn, saveState);
        }
        if (!isActivityPaused()) {
            startAutoFocussingTimer();
        }
        flashToggleReady = true;
    }
}
