package com.cisco.swtg.cts.srm.business;

import android.net.Uri;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.CTSBaseBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.srm.parsers.EntitlementParser;

import java.util.HashMap;

/**
 * Handles the entitlement lookup by serial number through startLoadData. The scan metric posts go
 * straight to postActivityMetrics and never pass through getDetailsForAPICall.
 */
public class SerialNumberBL extends CTSBaseBL {

	private String baseServiceUrl = "";

	public SerialNumberBL(Base context) {
		super(context);
	}

	public void getEntitlement(String serialNumber) {
		// The serial number is URI-encoded because it is placed into the URL. The user name fills
		// the first two format slots.
		baseServiceUrl = String.format(GlobalWebServices.getOpenCaseEntitlementURL(getContext()),
				AppConstants.authUserName, AppConstants.authUserName, Uri.encode(serialNumber));

		startLoadData();

	}

	@Override
	public ObjectForAPICall[] getDetailsForAPICall() {

		// Entitlement lookups always use request id 94 and GET with no parameters, and each call
		// gets a new parser.
		ObjectForAPICall objectForAPICall = new ObjectForAPICall(94, baseServiceUrl,
				"GET", null, new EntitlementParser());

		return new ObjectForAPICall[] { objectForAPICall };

	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
		getContext().afterParsingCompleted(objAPICall);
	}

	/**
	 * Post metrics when the serial number was obtained successfully from the
	 * camera.
	 * 
	 * @param srSerialNumber
	 * @param screen
	 */
	public void postScanSuccessfulMetrics(String srSerialNumber, String screen) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("srSerialNumber", srSerialNumber);
		params.put("screen", screen);
		params.put("source", "camera");

		// Metric posts use request id 0 with no parser, and all values go in the POST parameters.
		ObjectForAPICall openCaseScanMetrics = new ObjectForAPICall(0,
				GlobalWebServices.getScanSuccessfulMetricsURL(getContext()), "POST", params, null);

		postActivityMetrics(getContext(), openCaseScanMetrics);
	}

	/**
	 * Post metrics when a license scan with the camera fails.
	 * 
	 * @param screen
	 * @param errorMessage
	 */
	public void postScanLicenseFailMetrics(String screen, String errorMessage) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("source", "camera");
		params.put("screen", screen);
		// The error message is sent under the "errorcode" key.
		params.put("errorcode", errorMessage);

		ObjectForAPICall scanLicenseFailMetrics = new ObjectForAPICall(0,
				GlobalWebServices.getScanLicenseFailMetricsURL(getContext()), "POST", params, null);

		postActivityMetrics(getContext(), scanLicenseFailMetrics);
	}

	/**
	 * Post metrics when the serial number could not be obtained from the
	 * camera.
	 * 
	 * @param screen
	 * @param errorMessage
	 */
	public void postScanErrorMetrics(String screen, String errorMessage) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("source", "camera");
		params.put("screen", screen);
		params.put("errorcode", errorMessage);

		ObjectForAPICall scanErrorMetrics = new ObjectForAPICall(0,
				GlobalWebServices.getScanErrorMetricsURL(getContext()), "POST", params, null);

		postActivityMetrics(getContext(), scanErrorMetrics);
	}

	/**
	 * Post metrics when user clicks on cancel option while getting the serial
	 * number from Camera
	 * 
	 * @param screen
	 */
	public void postScanCanceledMetrics(String screen) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("source", "camera");
		params.put("screen", screen);

		ObjectForAPICall openCaseCanceledMetrics = new ObjectForAPICall(0,
				GlobalWebServices.getScanCanceledMetricsURL(getContext()), "POST", params, null);

		postActivityMetrics(getContext(), openCaseCanceledMetrics);
	}

}
