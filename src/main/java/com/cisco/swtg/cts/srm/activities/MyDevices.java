/*
 * Opens the My Devices web page in ShowWebView and then reports a client activity metric for the
 * screen. initialize starts the web view activity, which finishes this activity, and then posts
 * the metric through CasesBL.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;

import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.activities.CTSBase;
import com.cisco.swtg.cts.srm.business.CasesBL;
import com.cisco.swtg_android.R;

import java.util.HashMap;

public class MyDevices extends CTSBase {

	@Override
	public void initialize() {
		// The metric is still posted after loadMyDevicesWebView has called finish(), because
		// finish() only schedules the close and this method keeps running.
		loadMyDevicesWebView();
		postClientActivityMetrics(GlobalWebServices.getMyDevicesMetricsURL(this), null);
	}
	
	
	/**
	 * The page URL comes from the loaded app settings and not from the intent, so the page cannot
	 * be changed per launch.
	 */
	private void loadMyDevicesWebView() {
		Intent i = new Intent (this, ShowWebView.class);
		i.setClass(this, ShowWebView.class);
		i.putExtra("PageTitle", "My Devices");
		i.putExtra("externalBrowserDisabled", true);
		i.putExtra("useObssoCookie", true);
		String myDevicesURLfromSettings = AppSettingsDao.apolloMyDevicesUrl;
		CTSLogger.logDebugMessage("My Devices: loading my devices from URL");
		i.putExtra("LoadUrl", myDevicesURLfromSettings);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
		// This activity closes right after the launch, so the web view replaces it on the back
		// stack and pressing back skips it.
		finish();
	}


	/**
	 * Wraps the URL and optional parameters (null here) in a POST request and hands it to CasesBL
	 * for sending.
	 */
	public void postClientActivityMetrics(String url, HashMap<String, String> param){
		CTSLogger.logDebugMessage(getClass().getName()+".postClientActivityMetrics- url:"+url+", params="+param);
		ObjectForAPICall clientActivity = new ObjectForAPICall(0,url,"POST",param,null);

		  CasesBL matricsBL = new CasesBL(this);
	  	  matricsBL.postActivityMetrics(this, clientActivity);	

	}
	
	
}
