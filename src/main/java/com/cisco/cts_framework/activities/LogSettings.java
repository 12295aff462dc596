/*
 * Shows a log settings screen where a radio group picks the logging level and a button emails the
 * log file to support. initialize inflates the layout, checks the radio matching
 * CTSLogger.logLevel and attaches a listener that applies and saves any new level in shared
 * preferences. A click scans the log with LogScanner: if it finds no errors the user confirms in a
 * dialog first, otherwise the email step starts at once. That step runs a ReachabilityTest against
 * the login, web-service and OAuth2 hosts on port 443, using the credentials passed in the intent.
 * Its callback builds an ACTION_SEND intent with device details, any failure text and the log file
 * attached.
 */
package com.cisco.cts_framework.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cisco.cts_framework.common.FileStorage;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.ReachabilityTest;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.logging.LogScanner;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.cts_msdk.security.MsdkSSLUtil;
import com.cisco.swtg_android.R;

import java.io.File;

public class LogSettings extends Base
{
    private RadioGroup logLevelGroup;
    private String user;
    private String pwd;
    /**
     * These hosts are set again on each send and are read by the test callback, so they always
     * hold the hosts of the latest send.
     */
    static String loginHost, wsgxHost, cloudSsoHost;
    static boolean reachable;

    @Override
    public void initialize() {
        setSearchEnabled(false);
        setHeaderText(getResources().getString(R.string.log_settings));
        Bundle bundle = getIntent().getExtras();
        // A missing key gives an empty string, but if the intent has no extras at all both
        // credentials stay null.
        if (bundle != null) {
            user = bundle.getString("user", "");
            pwd = bundle.getString("pwd", "");
        }
        LinearLayout linearLayout = (LinearLayout) inflater.inflate( R.layout.log_settings, null);
        contentLayout.addView(linearLayout, new ViewGroup.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        logLevelGroup = (RadioGroup) linearLayout.findViewById(R.id.logLevelGroupId);

        // Levels 1 to 4 map to radio children 0 to 3; any other level leaves no radio checked.
        RadioButton currentLevel = getCurrentLevelRadio(CTSLogger.logLevel);
        if (currentLevel != null) {
                currentLevel.setChecked(true);
        }
        // The listener is attached only after the initial setChecked, so showing the current level
        // does not trigger a save.
        logLevelGroup.setOnCheckedChangeListener(new LogLevelChecked(this));

        View emailButton = linearLayout.findViewById(R.id.emailLogId);
        emailButton.setOnClickListener( new DefaultClickListener(this) );
    }

    @Override
    public void onClick(View v){
        // The confirmation dialog appears only when the log has no errors; a log with errors is
        // sent without asking.
        boolean errorReTest = new LogScanner(this).hasErrors();
        if (!errorReTest) {
            AlertDialog.Builder reTestAlert = new AlertDialog.Builder(this);
            reTestAlert.setTitle(getString(R.string.email_alert));
            reTestAlert.setCancelable(true);
            reTestAlert.setMessage(getString(R.string.send_log_message));
            reTestAlert.setPositiveButton(getString(R.string.send_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    sendEmailToCisco();
                }
            });
            reTestAlert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            reTestAlert.show();
        } else {
            sendEmailToCisco();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // This screen is the settings page, so its own settings item is hidden; a null menu
        // returns false and nothing is shown.
        boolean isPrepared = false;
        if (menu != null) {
            MenuItem usernameItem = menu.findItem(R.id.menuSettings);
            usernameItem.setVisible(false);
            isPrepared = true;
        }
        return isPrepared;
    }

    @Override
    public String getFriendlyName() {
        return "";
    }

    @Override
    public void setSearchBoxHint(boolean visiblity){
    }

    private void sendEmailToCisco() {
        // Only the domain of each base URL goes to the reachability test, which checks all three
        // hosts on port 443.
        loginHost = Tools.getUrlDomainName(GlobalWebServices.baseLoginUrl);
        wsgxHost = Tools.getUrlDomainName(GlobalWebServices.baseWebServiceUrl);
        cloudSsoHost = Tools.getUrlDomainName(MsdkSSLUtil.OAUTH2_LOGIN_URL);
        // Both outcomes lead to the same email, so the log can be sent even when the network test
        // fails; only the body text differs.
        new ReachabilityTest(getBaseContext(), loginHost, wsgxHost, cloudSsoHost, 443, user, pwd, new ReachabilityTest.Callback() {
            @Override
            public void onReachabilityTestPassed() {
                composeEmailWithResults(loginHost, true, null);
            }

            @Override
            public void onReachabilityTestFailed(String result) {
                composeEmailWithResults(loginHost, false, result);
            }
        }).execute();
    }

    private void composeEmailWithResults(String loginHost, boolean reachable, String result) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        // The recipient comes from the server settings value when it is a valid string, and falls
        // back to a built-in support address otherwise.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{Tools.isValidString(AppSettingsDao.mobileFeedbackEmail) ? AppSettingsDao.mobileFeedbackEmail : "support@app.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.cisco_support));

        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = conMan.getActiveNetworkInfo();
        String errorMessage = "";
        // result is read only when the test failed, since a pass supplies null. For example, "Not
        // able to obtain token" becomes "Authorization Error: Not able to obtain token\n", and any
        // other text gets the "NETWORK ERROR: " prefix.
        if (!reachable) {
            if (result.equals("Not able to obtain token")) {
                errorMessage = "Authorization Error: " + result + "\n";
            } else {
                errorMessage = "NETWORK ERROR: " + result + "\n";
            }
        }
        // The type stays "Unknown" when there is no active network or when it is neither connected
        // nor connecting.
        String networkType = "Unknown";
        if (ni != null && ni.isConnectedOrConnecting()) {
            networkType = ni.getTypeName();
        }

        String user;
        if (Tools.isValidString(FrameworkConstants.authUserName)) {
            user = FrameworkConstants.authUserName;
        } else {
            user = getString(R.string.not_available);
        }
        // Each body line has the form "label : value", and any error line comes last.
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.cts_android_signature) + "\n"
                + getString(R.string.ccoid) + " : " + user + "\n"
                + getString(R.string.versionTitle) + " : " + getString(R.string.strVersion)  + "\n"
                + getString(R.string.android_ver) + " : " + android.os.Build.VERSION.RELEASE + "\n"
                + getString(R.string.device_mfg) + " : " + android.os.Build.MANUFACTURER + "\n"
                + getString(R.string.device_model) + " : " + android.os.Build.MODEL + "\n"
                + getString(R.string.nw_type) + " : " + networkType + "\n"
                + errorMessage);

        String fileName = getResources().getString(R.string.logFileName);
        if (Build.VERSION.SDK_INT > 23) {
            // Shared through the app's FileProvider, with read access for the mail app
            emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", new File(FileStorage.ROOT_DIR + fileName)));
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+ FileStorage.ROOT_DIR + fileName));
        }
        // startActivity throws when no app can handle the send intent; the user then sees an error
        // dialog instead of a crash.
        try {
            startActivity(emailIntent);
        } catch (Exception ex) {
            showDialog(this, getString(R.string.Error), getString(R.string.email_log_to_cisco_failed));
        }
        // The slide transition runs even when starting the activity failed.
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
    }

    /**
     * Example: level 2 returns child index 1, the second radio button.
     */
    private RadioButton getCurrentLevelRadio(int level) {
        RadioButton currentLevel = null;
        if ((level >=1) && (level <= 4)) {
            currentLevel = (RadioButton)logLevelGroup.getChildAt(level-1);
        }
        return currentLevel;
    }

    /**
     * The listener is a static class holding the activity only through a weak reference, so it
     * does not keep a finished screen in memory.
     */
    private static class LogLevelChecked extends WeakBaseContext implements RadioGroup.OnCheckedChangeListener {
        LogLevelChecked(LogSettings context) {
            super(context);
        }
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Example: if the third child is checked, i is 2 and level 3 is set. An id that
            // matches no child leaves level at 0, which is saved as level 1.
            int level = 0;
            for (int i = 0; i < group.getChildCount(); i++) {
                int childId = group.getChildAt(i).getId();
                if (checkedId == childId) {
                    level = i;
                    break;
                }
            }
            CTSLogger.setLogLevel(getContext(), (level+1));
            SharedPreferences applicationPreference = getContext().getSharedPreferences(FrameworkConstants.appPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor preferencesEditor = applicationPreference.edit();
            // The value saved is read back from CTSLogger after setLogLevel, so the preference
            // stores the level the logger actually holds; commit writes synchronously.
            preferencesEditor.putInt(CTSLogger.pref_logLevel, CTSLogger.logLevel);
            preferencesEditor.commit();
        }
    }
}
