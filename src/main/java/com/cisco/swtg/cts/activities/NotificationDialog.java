/*
 * Shows an incoming push notification as a small two-button dialog built from the intent extras
 * "title", "message" and "actionTitle". CTSIntentHandler classifies the intent, and onCreate and
 * onClick each test the same types in the same order. SRM, PSIRT, EoX and field-notice
 * notifications get an active action button, and any other type gets only the dismiss button.
 * Pressing the action button posts a client metric and hands the intent to the matching
 * CTSIntentHandler method, whose result decides whether the dialog closes or shows an error. A
 * login-complete event that reports the user as logged out also closes the dialog.
 */
package com.cisco.swtg.cts.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.business.MetricsBL;
import com.cisco.cts_framework.events.EventInterface;
import com.cisco.cts_framework.events.EventSupport;
import com.cisco.cts_framework.events.LoginCompleteEvent;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg_android.R;

public class NotificationDialog extends CTSBase
{

    @Override
    public void onCreate(android.os.Bundle savedInstanceState)
    {
        // The window feature has to be requested before any content is added, which is why this
        // comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_dialog_content);
        Bundle extras = getIntent().getExtras();

        String title = extras.getString("title");
        String message = extras.getString("message");
        String actionTitle = extras.getString("actionTitle");

        Button btnNo = (Button) findViewById(R.id.idButton1);
        Button btnYes = (Button) findViewById(R.id.idButton2);
        TextView notifDialogTitle = (TextView) findViewById(R.id.notifDialogTitle);
        TextView notifDialogMessage = (TextView) findViewById(R.id.notifDialogMessage);

        notifDialogMessage.setText(message);
        btnNo.setOnClickListener(new DefaultClickListener(this));

        // SRM notifications set no title here, so the title and the action button keep the text
        // from the layout.
        if (CTSIntentHandler.isSRMNotification(this.getIntent()))
        {
            // Srm Notification
            btnYes.setOnClickListener(new DefaultClickListener(this));
        }
        else if (CTSIntentHandler.isPsirtNotification(this.getIntent()) || 
                 CTSIntentHandler.isEoxNotification(this.getIntent())||
                 CTSIntentHandler.isFieldNoticesNotification(this.getIntent()))
        {
            // PSIRT or EOX or FieldNotices Notification
            notifDialogTitle.setText(title);
            // The action button's label comes from the "actionTitle" extra for these three types.
            btnYes.setOnClickListener(new DefaultClickListener(this));
            btnYes.setText(actionTitle);
        }
        else
        {
            // Do not handle any other type of Notifications
            notifDialogTitle.setText(title);
            // INVISIBLE still reserves the button's space, so the dismiss button's layout rules
            // are changed next.
            btnYes.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) btnNo.getLayoutParams();
            // A subject of 0 clears the START_OF anchor to the hidden button, and the dismiss
            // button is then pinned to the parent's end edge.
            rlp.addRule(RelativeLayout.START_OF, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_END);
        }

        
        // The extra spacer view is shown only on Lollipop and later.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            findViewById(R.id.postKitKatAddedSpace).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The dismiss button only closes the dialog; no metric is posted.
        if (v.getId() == R.id.idButton1)
        {
            this.finish();
        }
        else if (v.getId() == R.id.idButton2)
        {
            // Each branch below posts its metric before handling the intent, so the metric is sent
            // even when no activity can handle it. SUCCESS closes the dialog, FAILURE shows an
            // alert whose OK button closes it, and any other result leaves it open.
            if (CTSIntentHandler.isSRMNotification(this.getIntent()))
            {
                // Only SRM notifications send metric parameters taken from the intent; the other
                // types pass null.
                MetricsBL.postClientMetrics(this, GlobalWebServices.getLoadDetailsFromPushNotifMetricsURL(this), CTSIntentHandler.getMetricsParams(this));
                final CTSIntentHandler.Result result = CTSIntentHandler.handleSRMNotificationIntent(this);
                if (result == CTSIntentHandler.Result.SUCCESS)
                {
                    this.finish();
                }
                else if (result == CTSIntentHandler.Result.FAILURE)
                {
                    showAlertMessage(getString(R.string.Error),
                            getString(R.string.no_activities_found), null, getString(R.string.Ok),
                            null, new Runnable(){@Override public void run()
                            {
                                NotificationDialog.this.finish();
                            }});
                }
            }
            else if (CTSIntentHandler.isPsirtNotification(this.getIntent()))
            {
                // Same pattern as the SRM branch, with the PSIRT metrics URL and handler.
                MetricsBL.postClientMetrics(this, GlobalWebServices.getLoadRssFeedFromPsirtMetricsURL(this), null);
                final CTSIntentHandler.Result result = CTSIntentHandler.handlePsirtNotificationIntent(this);
                if (result == CTSIntentHandler.Result.SUCCESS)
                {
                    this.finish();
                }
                else if (result == CTSIntentHandler.Result.FAILURE)
                {
                    showAlertMessage(getString(R.string.Error),
                            getString(R.string.no_activities_found), null, getString(R.string.Ok),
                            null, new Runnable(){@Override public void run()
                            {
                                NotificationDialog.this.finish();
                            }});
                }
            }
            else if (CTSIntentHandler.isEoxNotification(this.getIntent()))
            {
                // Same pattern, with the EoX metrics URL and handler.
                MetricsBL.postClientMetrics(this, GlobalWebServices.getLoadRSSFeedFromEoXURL(this), null);
                final CTSIntentHandler.Result result = CTSIntentHandler.handleEoxNotificationIntent(this);
                if (result == CTSIntentHandler.Result.SUCCESS)
                {
                    this.finish();
                }
                else if (result == CTSIntentHandler.Result.FAILURE)
                {
                    showAlertMessage(getString(R.string.Error),
                            getString(R.string.no_activities_found), null, getString(R.string.Ok),
                            null, new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    NotificationDialog.this.finish();
                                }
                            });
                }
            }
            else if (CTSIntentHandler.isFieldNoticesNotification(this.getIntent()))
            {
                // Same pattern, with the field-notices metrics URL and handler.
                MetricsBL.postClientMetrics(this, GlobalWebServices.getLoadRSSFeedFromFieldNoticesURL(this), null);
                final CTSIntentHandler.Result result = CTSIntentHandler.handleFieldNoticesNotificationIntent(this);
                if (result == CTSIntentHandler.Result.SUCCESS)
                {
                    this.finish();
                }
                else if (result == CTSIntentHandler.Result.FAILURE)
                {
                    showAlertMessage(getString(R.string.Error),
                            getString(R.string.no_activities_found), null, getString(R.string.Ok),
                            null, new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    NotificationDialog.this.finish();
                                }
                            });
                }
            }
        }
    }

    @Override
    /**
     *  launchCaseManagementDialog which launches the caseManagement dialog
     *  
     *  @param context the activity that is finished when the dialog completes
     */
    public void launchCaseManagementDialog( final Base context )
    {
        // Delegates to the three-argument overload with null as the middle argument.
        CTSLogger.logDebugMessage("NotificationDialog.launchCaseManagementDialog() :" + context.getComponentName());
        // The completion callback finishes the activity passed in, which need not be this dialog.
        launchCaseManagementDialog(context, null, new Runnable() {@Override public void run()
        {
            // Close the given activity once the dialog completes
            context.finish();
        }});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent)
    {
        CTSLogger.logDebugMessage("NotificationDialog.onActivityResult requestcode=" + requestCode + ", result code=" + resultCode);
        super.onActivityResult(requestCode, resultCode, dataIntent);
        
        // A result for request code 91 closes the dialog; results for other codes only go through
        // the base handling.
        if (requestCode == 91)
        {
            this.finish();    
        }
    }
    
    @Override
    public void handleEvent( EventInterface e )
    {
        CTSLogger.logDebugMessage("NotificationDialog.handleEvent - type:" + e.getType());
        // The base class handles the event before the listener is dropped below.
        super.handleEvent(e);
        
        // 1 is the login complete event type
        EventSupport.getInstance().removeEventListener(this, 1);
        if (e.getType() == 1)
        {
            LoginCompleteEvent loginCompleteEvent = (LoginCompleteEvent) e;
            // A logged-out result closes the dialog; a successful login leaves it open.
            if (!loginCompleteEvent.getIsLoggedIn())
            {
                // User not Logged In
                finish();
            }
        }
    }
}
