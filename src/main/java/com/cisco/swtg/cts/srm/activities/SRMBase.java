/*
 * Common base for the SRM screens. It holds the service request number, severity and TAC engineer
 * contact details. initialize hides the search icon and enables refresh. onActivityResult posts a
 * client-activity metric for the phone and email request codes before passing the result to
 * CTSBase. callSupport and emailSupport start those phone and email activities with the codes. The
 * dialog helpers inflate the empty_popup layout into a CustomDialog and show or hide its two
 * buttons depending on which titles are given.
 */
package com.cisco.swtg.cts.srm.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.CustomDialog;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.activities.CTSBase;
import com.cisco.swtg.cts.srm.business.CasesBL;
import com.cisco.swtg.cts.srm.dataobjects.OpenCaseDao;
import com.cisco.swtg_android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/*
 * Base class for SRM activities
 */

@SuppressLint("SimpleDateFormat")
public abstract class SRMBase extends CTSBase {
    /**
     * The pattern gives month/day/two-digit year and a 12-hour time with an AM/PM marker. The
     * single-argument constructor uses the default locale.
     */
    protected static final SimpleDateFormat FOOTER_DATE_FORMAT = new SimpleDateFormat("MM/dd/yy hh:mm a");
    /**
     * Stays null until set; the getter maps null to "" for the header and email subject.
     */
    private String serviceRequestNumber;
    private int serviceRequestSeverity;
    protected String tacEngineerPhoneNumber;
    protected String tacEngineerEmail;
    protected boolean pushNotificationFlag = false;

    /**
     * Called from initialize after CTSBase has set up the screen.
     */
    public void initializeIcons() {
        setSearchIconVisible(false);
        setRefreshEnabled(true);
    }

    @Override
    public void initialize() {
        super.initialize();
        initializeIcons();
    }

    @Override
    public String getFriendlyName() {
        return "Cases";
    }

    public String getServiceRequestNumber() {
        // Returning "" instead of null keeps string concatenation and the "srid" metric parameter
        // free of the text "null".
        return serviceRequestNumber == null ? "" : serviceRequestNumber;
    }

    public void setServiceRequestNumber(String serviceRequestNumber) {
        this.serviceRequestNumber = serviceRequestNumber;
    }

    public int getServiceRequestSeverity() {
        return serviceRequestSeverity;
    }

    public void setServiceRequestSeverity(int servicerequestseverity) {
        this.serviceRequestSeverity = servicerequestseverity;
    }

    public String getTacEngineerPhoneNumber() {
        return tacEngineerPhoneNumber;
    }

    public void setTacEngineerPhoneNumber(String tacEngineerPhone) {
        this.tacEngineerPhoneNumber = tacEngineerPhone;
    }

    public String getTacEngineerEmail() {
        return tacEngineerEmail;
    }

    public void setTacEngineerEmail(String tacEngineerEmail) {
        this.tacEngineerEmail = tacEngineerEmail;
    }

    /**
     * Does nothing, so SRM screens leave the search box hint unchanged.
     */
    @Override
    public void setSearchBoxHint(boolean searchVisiblity) {
    }

    /**
     * Does nothing, so item loading by index is not used on these screens.
     */
    @Override
    public void loadItemData(int theindex) {
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // The metric is posted whatever the resultCode is. Codes 114 and 115 are TAC engineer call
        // and email, and they send param1 and srid. Codes 141 and 142 are account team call and
        // email, and they send no parameters. super runs afterwards.
        if (requestCode == 114) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("param1", "TAC Engineer");
            params.put("srid", getServiceRequestNumber());
            postClientActivityMetrics(GlobalWebServices.getPhoneCallMetricsURL(this), params);
        } else if (requestCode == 115) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("param1", "TAC Engineer");
            params.put("srid", getServiceRequestNumber());
            postClientActivityMetrics(GlobalWebServices.getEmailSentMetricsURL(this), params);
        } else if (requestCode == 141) {
            postClientActivityMetrics(GlobalWebServices.getAccountTeamPhoneMetricsURL(this), null);
        } else if (requestCode == 142) {
            postClientActivityMetrics(GlobalWebServices.getAccountTeamEmailMetricsURL(this), null);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void updatedFooterText(Date date) {
        // Fills the footer_bar_updated template with the date formatted by FOOTER_DATE_FORMAT.
        setFooterText(String.format(getString(R.string.footer_bar_updated), FOOTER_DATE_FORMAT.format(date)));
    }

    /**
     * When callPossible is true, the phone call starts with requestCode, so onActivityResult can
     * post the matching metric. Otherwise a dialog shows the formatted number. Its Call button
     * only reports the missing-SIM error, and Cancel just closes it.
     */
    protected void callSupport(final Base context, String phoneNumber, final int requestCode, boolean callPossible) {
        CTSLogger.logDebugMessage("SRMBase.callSupport() phone:" + phoneNumber);
        if (callPossible) {
            Tools.startPhoneCallActivityForResult(context, phoneNumber, requestCode);
        } else {
            android.app.AlertDialog.Builder callDialog = new android.app.AlertDialog.Builder(this);
            // The single-argument formatNumber is the only choice below Lollipop. Newer versions
            // format for the default locale's country.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                callDialog.setMessage(PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry()));
            } else {
                callDialog.setMessage(PhoneNumberUtils.formatNumber(phoneNumber));
            }
            callDialog.setPositiveButton(R.string.call, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    context.showDialog(context, getString(R.string.Error), getString(R.string.no_sim_card));
                }
            });
            callDialog.setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            callDialog.show();
        }
    }

    protected void emailSupport(Base context, String emailId, int requestCode) {
        CTSLogger.logDebugMessage("SRMBase.emailSupport()-TAC Email :" + emailId);
        CTSLogger.logDebugMessage("SRMBase.emailSupport()-SRM TAC Email :" + AppSettingsDao.SRMEmailTacCCAddress);
        // The subject is the open-case title plus the service request number. The CC address comes
        // from AppSettingsDao.SRMEmailTacCCAddress, and requestCode routes the result to
        // onActivityResult.
        Tools.startEmailActivityForResult(context, emailId, getString(R.string.open_case_title) + " "
                + getServiceRequestNumber(), AppSettingsDao.SRMEmailTacCCAddress, null,
                null, requestCode,null);
    }

    public void postClientActivityMetrics(String metricsUrl, HashMap<String, String> param) {
        CTSLogger.logDebugMessage(this.getClass().getName() + ".postClientActivityMetrics- url:" + metricsUrl + ", params=" + param);
        // Builds a POST request with request id 0; param may be null. A new CasesBL sends it for
        // this activity.
        ObjectForAPICall clientActivity = new ObjectForAPICall(0, metricsUrl,
                "POST", param, null);
        CasesBL matricsBL = new CasesBL(this);
        matricsBL.postActivityMetrics(this, clientActivity);
    }

    /**
     * Asks the user to confirm. On Yes it clears the static OpenCaseDao state and finishes this
     * screen. Unless the case came from the intent handler, it also opens nextActivity with
     * CLEAR_TOP and the reverse slide animation.
     */
    protected void cancelNewCaseDialog(Context context, final Class<?> nextActivity) {
        showDialog(context, getString(R.string.cancel_new_case),
                getString(R.string.case_info_will_be_lost), getString(R.string.Yes), getString(R.string.No),
                new Runnable() {

                    @Override
                    public void run() {
                        // Read before resetCase so that navigation depends on the value in place
                        // before the reset.
                        boolean fromIntentHandler = OpenCaseDao.fromIntentHandler;
                        OpenCaseDao.resetCase();
                        OpenCaseDao.initialized = false;
                        SRMBase.this.finish();
                        if (!fromIntentHandler) {
                            Intent intent = new Intent(context, nextActivity);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            SRMBase.this.startActivity(intent);
                            SRMBase.this.overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
                        }
                    }
                }
                , null);
    }

    /**
     * The single OK button dismisses the dialog and finishes the activity when finishActivity is
     * true. cancelable goes to the CustomDialog constructor.
     */
    public void showMoreDataDialog(String title, String message, final boolean finishActivity, final Class<? extends Activity> nextActivity, Boolean cancelable) {
        final CustomDialog tooManyRecordsErrorDialog = new CustomDialog(this, null,
                cancelable);
        showMoreDataDialog(tooManyRecordsErrorDialog, title, message,
                getString(R.string.Ok),
                null,
                new View.OnClickListener() {
                    public void onClick(View v) {
                          tooManyRecordsErrorDialog.dismiss();
                          if (finishActivity)
                              finish();
                    }
                },
                null);
    }

    /**
     * Shows an OK button and a "Go to SCM" button using a default CustomDialog.
     */
    public void showCustomErrorDialog(String title, String message) {
        final CustomDialog tooManyRecordsErrorDialog = new CustomDialog(this);

        showCustomErrorDialog(tooManyRecordsErrorDialog, title, message,
                getString(R.string.Ok),
                "Go to SCM");
    }

    /**
     * Same as the five-argument overload with cancelable set to true.
     */
    public void showMoreDataDialog(String title, String message, final boolean finishActivity, final Class<? extends Activity> nextActivity) {
        showMoreDataDialog(title, message, finishActivity, nextActivity, true);
    }

    /* This Utility method is used to show Error Dialog */
    public void showMoreDataDialog(final CustomDialog tooManyRecordsErrorDialog, String title, String message, String okBtnTitle, String cancelBtnTitle,
                                   View.OnClickListener viewCasesHandler, View.OnClickListener searchHandler) {

        ViewGroup.LayoutParams layoutParams;


        LinearLayout popup = (LinearLayout) inflater.inflate(com.cisco.swtg_android.R.layout.empty_popup, null);
        // The extra spacer is hidden below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            popup.findViewById(R.id.postKitKatAddedSpace).setVisibility(View.GONE);
        }

        TextView tvTitle = (TextView) popup.findViewById(R.id.tvTitle);
        TextView tvText = (TextView) popup.findViewById(R.id.tvText);
        tvTitle.setText(title);
        tvText.setText(message);

        // The popup width comes from the dialog itself, and its height wraps the content.
        layoutParams = new ViewGroup.LayoutParams(tooManyRecordsErrorDialog.getPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

        tooManyRecordsErrorDialog.addContentView(popup, layoutParams);


        // Each button is shown only when its title is non-null, and it gets a listener only when
        // one is passed.
        if (cancelBtnTitle != null) {
            Button btnCancel = (Button) popup.findViewById(R.id.btnCancel);
            btnCancel.setText(cancelBtnTitle);
            btnCancel.setVisibility(View.VISIBLE);

            if (searchHandler != null)
                btnCancel.setOnClickListener(searchHandler);
        }

        if (okBtnTitle != null) {
            Button btnOk = (Button) popup.findViewById(R.id.btnOk);
            btnOk.setText(okBtnTitle);
            btnOk.setVisibility(View.VISIBLE);

            if (viewCasesHandler != null)
                btnOk.setOnClickListener(viewCasesHandler);
        } else {
            // With only the cancel button shown, addRule(START_OF, 0) removes its anchor to the OK
            // button and aligns it to the parent's end.
            if (cancelBtnTitle != null) {
                Button btnCancel = (Button) popup.findViewById(R.id.btnCancel);

                // Changing layout requirements
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) btnCancel.getLayoutParams();
                rlp.addRule(RelativeLayout.START_OF, 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
        }

        tooManyRecordsErrorDialog.show();
    }

    public void showCustomErrorDialog(final CustomDialog tooManyRecordsErrorDialog, String title, String message,
                                      String okBtnTitle, String goSCMBtnTitle) {
        ViewGroup.LayoutParams layoutParams;

        LinearLayout popup = (LinearLayout) inflater
                .inflate(com.cisco.swtg_android.R.layout.empty_popup, null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            popup.findViewById(R.id.postKitKatAddedSpace).setVisibility(View.GONE);
        }

        TextView tvTitle = (TextView) popup.findViewById(R.id.tvTitle);
        TextView tvText = (TextView) popup.findViewById(R.id.tvText);
        tvTitle.setText(title);
        tvText.setText(message);

        layoutParams = new ViewGroup.LayoutParams(tooManyRecordsErrorDialog.getPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

        tooManyRecordsErrorDialog.addContentView(popup, layoutParams);


        // The layout's cancel button is reused as "Go to SCM". It dismisses the dialog, then opens
        // ShowWebView on AppSettingsDao.caseUrl with useObssoCookie set to true.
        Button btnGoSCM = (Button) popup.findViewById(R.id.btnCancel);
        if (goSCMBtnTitle != null) {
            btnGoSCM.setText(goSCMBtnTitle);
            btnGoSCM.setVisibility(View.VISIBLE);
            btnGoSCM.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    tooManyRecordsErrorDialog.dismiss();
                    Intent casesIntent = new Intent(SRMBase.this,
                            ShowWebView.class);
                    casesIntent.putExtra("LoadUrl", AppSettingsDao.caseUrl);
                    casesIntent.putExtra("useObssoCookie", true);
                    startActivity(casesIntent);
                }
            });
        }

        if (okBtnTitle != null) {
            Button btnOk = (Button) popup.findViewById(R.id.btnOk);
            btnOk.setText(okBtnTitle);
            btnOk.setVisibility(View.VISIBLE);

            // Unlike showMoreDataDialog, OK here always just dismisses.
            btnOk.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    tooManyRecordsErrorDialog.dismiss();
                }
            });
        } else {
            // As in showMoreDataDialog, a lone Go to SCM button is moved to the parent's end.
            if (goSCMBtnTitle != null) {
                // Changing layout requirements
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) btnGoSCM.getLayoutParams();
                rlp.addRule(RelativeLayout.START_OF, 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
        }
        tooManyRecordsErrorDialog.show();
    }
}
