/*
 * Exposes methods to a WebView page's JavaScript: a feature report, a blocking barcode scan, a
 * scroll adjustment and the device IP. scanBarcode launches BarCodeScannerActivity and waits on a
 * static lock and condition. It returns only after setResult, called from outside with the scan
 * outcome, stores a non-null result and signals. The result and error fields are static and shared
 * by every instance. After the wait, a success or cancel metric is posted and the result is
 * returned as escaped JSON.
 */
package com.cisco.cts_framework.controls;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.WeakBaseContext;
import com.cisco.cts_framework.business.MetricsBL;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CTSJavascriptInterface extends WeakBaseContext {

    /**
     * Guards the static result fields, and its condition is signalled each time setResult stores
     * new values.
     */
    private static Lock javascriptLock = new ReentrantLock();

    private static Condition resultCondition = javascriptLock.newCondition();

    private static String result = null;
    private static String errorType = null;
    private static String errorMessage = null;
    /**
     * %s becomes true or false, for example {"mobileServicesApp":true, "scanner":false}.
     */
    private static final String FEATURES_JSON_OUPUT = "{\"mobileServicesApp\":true, \"scanner\":%s}";
    private static final String SCAN_RETURN = "{\"value\":\"%s\"}";

    /**
     * Stores all three values under the lock and wakes one waiter. The wait loops exit only once
     * result is non-null, so a null resultIn leaves the waiter blocked.
     */
    public static void setResult(String resultIn, String errorTyp, String error)
    {
      	javascriptLock.lock();
      	try
      	{
      		result = resultIn;
      		errorType = errorTyp;
            errorMessage = error;
  			resultCondition.signal();
      	}
      	catch(Exception e)
      	{
      		CTSLogger.logErrorMessage("CTSJavascriptInterface.setResult error", e);
      	}
  		// Placed after the catch, so the lock is released even when storing or signalling failed.
  		javascriptLock.unlock();

    }

    private WebView wv = null;
    boolean responsive = false;
    public CTSJavascriptInterface(Base context, WebView wv, boolean responsive) {
        super(context);
        this.wv = wv;
        this.responsive = responsive;
    }


    /**
     * Determines if the initiating web view can scan barcodes.
     *
     * @return true if a barcode scan is available, false otherwise.
     */
    public boolean canScan()
    {
        // Needs a license key together with an autofocus camera and a back-facing camera.
        boolean result = AppSettingsDao.ScanLicenseKey != null
                && BarCodeScannerActivity.hasAutofocusCamera(getContext())
                && BarCodeScannerActivity.hasBackFacingCamera(getContext());
        return result;
    }

    /**
     * This function takes no arguments as input and returns a JSON object of
     * true/false vales that represents the features being requested.
     */
    @JavascriptInterface
    public String features()
    {
        CTSLogger.logDebugMessage("CTSJavascriptInterface.features()");
        return String.format( FEATURES_JSON_OUPUT, canScan() ? "true" : "false");
    }

    /**
     * This function takes no arguments as input and returns the results of a
     * barcode scan as a JSON object.
     */
    @JavascriptInterface
    public String scanBarcode()
    {
        CTSLogger.logDebugMessage("CTSJavascriptInterface.scanBarcode()");
        if (canScan())
        {
            // Clearing result first makes the wait loop block for a fresh value instead of
            // returning the previous scan at once.
            result = null;
            errorType = null;
            String permission = Manifest.permission.CAMERA;
            if (ActivityCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                permittedActivity(new WeakReference<>(getContext()));
                CTSLogger.logDebugMessage("CTSJavascriptInterface.scanBarcode returing result=" + result);
            }
            else
            {
                // Asks for the camera permission with request code 907, then blocks until
                // setResult supplies a non-null result. The permission is then checked again; if
                // granted, result is cleared and the scan runs. If not granted, the returned value
                // is whatever setResult stored.
                ActivityCompat.requestPermissions(getContext(), new String[]{permission}, 907);
                waitForScanResult();
                if (ActivityCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                    result=null;
                    permittedActivity(new WeakReference<>(getContext()));
                    CTSLogger.logDebugMessage("CTSJavascriptInterface.scanBarcode returing result=" + result);
                }
            }
        }
        else
        {
            // Gives the page {"value":""} when scanning is unavailable.
            result = "";
        }
        postClientActivityMetrics();
        // Backslashes are escaped before quotes, so the value stays a valid JSON string; a result
        // of a"b becomes {"value":"a\"b"}. A null result is formatted as the text null.
        return String.format(SCAN_RETURN, result == null ? null : result.replace("\\", "\\\\").replace("\"", "\\\""));
    }

    /**
     * Starts the scanner with request code 90, passes the license key under "scan_license", then
     * waits like waitForScanResult. The caller must clear result first, or the loop returns at
     * once.
     */
    public static void permittedActivity(WeakReference<Base> contextRef) {
        contextRef.get().callActivityForResult(contextRef.get(), BarCodeScannerActivity.class, 90,
                "scan_license", AppSettingsDao.ScanLicenseKey);

        CTSLogger.logDebugMessage("CTSJavascriptInterface.waitForScanResult before lock");
        javascriptLock.lock();
        CTSLogger.logDebugMessage("CTSJavascriptInterface.waitForScanResult after lock");
        while (result == null) {
            try {
                CTSLogger.logDebugMessage("CTSJavascriptInterface.waitForScanResult waiting for result");
                // await releases the lock while waiting. An interrupt is only logged and the loop
                // repeats, so the wait ends only on a non-null result.
                resultCondition.await();
            } catch (InterruptedException e) {
                CTSLogger.logInfoMessage("CTSJavascriptInterface.waitForScanResult waiting for result faild");
            }
        }
        javascriptLock.unlock();
    }

    @JavascriptInterface
    public void showHTML(String html) {
        CTSLogger.logDebugMessage("html == " + html);
        // Takes the argument as a number, multiplies it by the screen density and adds 1, then
        // scrolls the page vertically by that many pixels after 500 ms. For example, "120" at
        // density 2.0 scrolls 241 pixels. Non-numeric text is logged and ignored, and nothing
        // happens unless responsive is set.
        if (responsive) {
            final String val = html;
            final WebView webView = wv;
            // JavaScript interface calls arrive off the main thread, so the WebView is scrolled
            // from a main-looper handler.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getContext().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    float logicalDensity = metrics.density;
                    try {
                        CTSLogger.logDebugMessage("logicalDensity == " + logicalDensity);
                        float scrollVal = Float.parseFloat(val) * logicalDensity + 1;
                        CTSLogger.logDebugMessage("scrollVal == " + scrollVal);
                        webView.scrollBy(0, (int) scrollVal);
                    } catch (NumberFormatException e) {
                        CTSLogger.logDebugMessage("showHTML unexpected number format", e);
                    }
                }
            }, 500);
        }
    }

    private void postClientActivityMetrics()
    {
        HashMap<String, String> params = new HashMap<>();
        // Requires the context to be a ShowWebView; any other Base fails this cast.
        params.put("screen", ((ShowWebView) getContext()).getWebViewTitle());
        params.put("source", "camera");

        String metricsUrl = null;
        // A non-empty result posts to the success URL with the value as srSerialNumber. Otherwise
        // a blank errorType posts to the cancel URL. Any other errorType posts nothing and only
        // logs an error.
        if (result != null && !result.isEmpty())
        {
            params.put("srSerialNumber", result);
            metricsUrl = GlobalWebServices.getScanSuccessfulMetricsURL(getContext());
        }
        else if ((errorType == null) || (errorType.trim().length() == 0))
            metricsUrl = GlobalWebServices.getScanCanceledMetricsURL(getContext());

        if (metricsUrl != null)
            MetricsBL.postClientMetrics(getContext(), metricsUrl, params);
        else
            CTSLogger.logErrorMessage("CTSJavascriptInterface.postClientActivityMetrics - could not post metrics");
    }


    /**
     * Used after the permission request, where setResult is expected to deliver the outcome.
     */
    private void waitForScanResult()
    {
        CTSLogger.logDebugMessage("CTSJavascriptInterface.waitForScanResult before lock");
        javascriptLock.lock();
        CTSLogger.logDebugMessage("CTSJavascriptInterface.waitForScanResult after lock");
        while (result == null) {
            try {
                CTSLogger.logDebugMessage("CTSJavascriptInterface.waitForScanResult waiting for result");
                resultCondition.await();
            } catch (InterruptedException e) {
                CTSLogger.logInfoMessage("CTSJavascriptInterface.waitForScanResult waiting for result faild");
            }
        }
        javascriptLock.unlock();
    }

    @JavascriptInterface
    public String getDeviceIP()
    {
        return Tools.getIPAddress(true);
    }

}
