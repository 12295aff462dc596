/*
 * Posts client metrics as a single request outside the normal load cycle: postClientMetrics
 * creates a short-lived instance, and postMetrics wraps the map in a POST call with id 0 and no
 * parser for postActivityMetrics. The load-cycle hooks do nothing here.
 */
package com.cisco.cts_framework.business;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;

import java.util.Map;

public class MetricsBL extends BaseBL{
	public MetricsBL(Base context) {
		super(context);
	}

	public ObjectForAPICall[] getDetailsForAPICall() {
		return null;
	}

	public void afterParsingCompleted(ObjectForAPICall[] objAPICall) {
		
	}

    public void postMetrics(String url, Map<String, String> metricsReport) {
        ObjectForAPICall metricsObjForAPICall = new ObjectForAPICall(0, url,
                "POST", metricsReport, null);
        postActivityMetrics(getContext(), metricsObjForAPICall);
    }

    public static void postClientMetrics(Base context, String url, Map<String, String> metricsReport){
        MetricsBL obj = new MetricsBL(context);
        obj.postMetrics(url, metricsReport);
    }
}
