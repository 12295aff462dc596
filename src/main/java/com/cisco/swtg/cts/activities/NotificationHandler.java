/*
 * Sends an incoming notification intent to one of four CTSIntentHandler handlers, picked by the
 * first of the SRM, Psirt, EoX and field notices checks that matches, after posting a client
 * metrics call for that kind. Each handler returns a Result. SUCCESS finishes the activity at
 * once, and FAILURE shows an error alert whose OK action finishes it. While the activity stays
 * open, it also finishes when a started activity returns request code 91, or when a type 1 event
 * reports that the user is not logged in.
 */
package com.cisco.swtg.cts.activities;

import android.content.Intent;
import android.os.Bundle;

import com.cisco.cts_framework.business.MetricsBL;
import com.cisco.cts_framework.events.EventInterface;
import com.cisco.cts_framework.events.EventSupport;
import com.cisco.cts_framework.events.LoginCompleteEvent;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg_android.R;

public class NotificationHandler extends CTSBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        bundle.getString("title");
        bundle.getString("message");
        bundle.getString("actionTitle");

        // The checks run in this order, so an intent that matches more than one kind is handled
        // only as the first. Only the SRM branch passes metrics parameters; the other three pass
        // null.
        if(CTSIntentHandler.isSRMNotification(getIntent())) {
        	// Metrics are posted before the handler runs, so they are recorded even when handling
        	// fails.
        	MetricsBL.postClientMetrics(this,GlobalWebServices.getLoadDetailsFromPushNotifMetricsURL(this), CTSIntentHandler.getMetricsParams(this));
            CTSIntentHandler.Result result = CTSIntentHandler.handleSRMNotificationIntent(this);
            // A result that is neither SUCCESS nor FAILURE does nothing here and leaves the
            // activity open.
            if (result == CTSIntentHandler.Result.SUCCESS) {
                finish();
            } else if (result == CTSIntentHandler.Result.FAILURE) {
                // The Runnable runs when OK is pressed. Inside the anonymous class, plain this
                // would be the Runnable, so the outer activity is named explicitly to finish it.
                showAlertMessage(getString(R.string.Error), getString(R.string.no_activities_found), null, getString(R.string.Ok), null, new Runnable() {
                                public void run() {
                                	NotificationHandler.this.finish();
                                }
                            }
                );
            }
        } else if(CTSIntentHandler.isPsirtNotification(getIntent())) {
        	MetricsBL.postClientMetrics(this,GlobalWebServices.getLoadRssFeedFromPsirtMetricsURL(this), null);
            CTSIntentHandler.Result result = CTSIntentHandler.handlePsirtNotificationIntent(this);
            if (result == CTSIntentHandler.Result.SUCCESS) {
                finish();
            } else if (result == CTSIntentHandler.Result.FAILURE) {
                showAlertMessage(getString(R.string.Error), getString(R.string.no_activities_found), null, getString(R.string.Ok), null, new Runnable() {
                            public void run() {
                                NotificationHandler.this.finish();
                            }
                        }
                );
            }
        } else if(CTSIntentHandler.isEoxNotification(getIntent())) {
        	MetricsBL.postClientMetrics(this,GlobalWebServices.getLoadRSSFeedFromEoXURL(this), null);
            CTSIntentHandler.Result result = CTSIntentHandler.handleEoxNotificationIntent(this);
            if (result == CTSIntentHandler.Result.SUCCESS) {
                finish();
            } else if (result == CTSIntentHandler.Result.FAILURE) {
                showAlertMessage(getString(R.string.Error), getString(R.string.no_activities_found), null, getString(R.string.Ok), null, new Runnable() {
                            public void run() {
                                NotificationHandler.this.finish();
                            }
                        }
                );
            }
        } else if(CTSIntentHandler.isFieldNoticesNotification(getIntent())) {
        	MetricsBL.postClientMetrics(this,GlobalWebServices.getLoadRSSFeedFromFieldNoticesURL(this), null);
            CTSIntentHandler.Result result = CTSIntentHandler.handleFieldNoticesNotificationIntent(this);
            if (result == CTSIntentHandler.Result.SUCCESS) {
                finish();
            } else if (result == CTSIntentHandler.Result.FAILURE) {
                showAlertMessage(getString(R.string.Error), getString(R.string.no_activities_found), null, getString(R.string.Ok), null, new Runnable() {
                            public void run() {
                                NotificationHandler.this.finish();
                            }
                        }
                );
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CTSLogger.logDebugMessage("NotificationDialog.onActivityResult requestcode=" + requestCode + ", result code=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 91 closes the activity; any other code just reaches the superclass
        // handling above.
        if (requestCode == 91) {
            finish();
        }
    }

    @Override
    public void handleEvent(EventInterface e) {
        CTSLogger.logDebugMessage("NotificationDialog.handleEvent - type:" + e.getType());
        super.handleEvent(e);
        // The listener for 1 is removed before the type test, so this runs for every delivered
        // event, whatever its type.
        EventSupport.getInstance().removeEventListener(this, 1);
        if (e.getType() == 1) {
            // Relies on type 1 events being LoginCompleteEvent instances; any other class here
            // would throw ClassCastException.
            LoginCompleteEvent loginCompleteEvent = (LoginCompleteEvent) e;
            // A successful login leaves the activity open; only a not-logged-in result closes it.
            if (!loginCompleteEvent.getIsLoggedIn()) {
                finish();
            }
        }
    }
}
