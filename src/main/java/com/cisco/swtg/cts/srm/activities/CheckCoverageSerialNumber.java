/*
 * Lets the user type or scan a device serial number and look up the contracts that cover it.
 * Typing is tracked by the activity's own TextWatcher, which turns the search button on and off. A
 * search click or a successful scan stores the serial in the static
 * ContractDetailDao.productSerialNumber and calls ContractsBL.loadDeviceCoverage. Parsed results
 * are handled in afterParsingCompleted, which either shows a no-contracts dialog or publishes the
 * contracts and opens CheckDeviceCoverage. Scanning first checks the camera permission (request
 * 905), then starts the scanner for result (request 131).
 */
package com.cisco.swtg.cts.srm.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.BarCodeScannerActivity;
import com.cisco.cts_framework.controls.ClearableEdit;
import com.cisco.cts_framework.controls.TipOfTheDay;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.exceptions.RestrictedUserException;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.srm.business.ContractsBL;
import com.cisco.swtg.cts.srm.business.SerialNumberBL;
import com.cisco.swtg.cts.srm.dataobjects.ContractDetailDao;
import com.cisco.swtg.cts.srm.dataobjects.EntitlementDao;
import com.cisco.swtg_android.R;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Vector;

/**
 * The activity is its own TextWatcher, registered on the serial field in initialize, so the search
 * button's enabled state follows the field.
 */
public class CheckCoverageSerialNumber extends SRMBase implements TextWatcher {

    private ClearableEdit etProductSerialNumber;
    private LinearLayout llopenCases;
    private TextView tvOrString;
    private Button nextButton, scanButton;
    /**
     * Contract list from the latest request-98 response; copied to ContractDetailDao.vecContracts
     * just before the coverage screen is opened.
     */
    protected Vector<ContractDetailDao> vecContracts;
    Context context;
    protected ContractsBL contractsBL;
    /**
     * onTextChanged enables search at 3 or more characters, while the prefill check in initialize
     * needs more than 3.
     */
    private static final int MIN_LENGTH = 3;
    /**
     * Preference key whose value names the user in the restricted-user email subject; "user" is
     * used when it is absent.
     */
    private String USER_ID = "user_id";
    /**
     * Screen tag sent with every scan success, error and cancel metrics post.
     */
    private static String SCREEN_SOURCE = "contractsBySN";
    private SharedPreferences prefs;

    /**
     * Taken from the "sntc" intent extra (default false); decides where the back button goes.
     */
    private boolean sntcDevice = false;

    @Override
    public void initialize() {

        super.initialize();

        // Read later, in afterParsingCompleted, for the user id.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Inflated without a parent, so the layout params are given explicitly to addView.
        llopenCases = (LinearLayout) inflater.inflate(R.layout.open_case_serial_number, null);
        getContentView().addView(llopenCases, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        etProductSerialNumber = (ClearableEdit) llopenCases.findViewById(R.id.et_product_serial_number);
        etProductSerialNumber.setTypeface(Tools.getCustomTypeface(0));

        tvOrString = (TextView) llopenCases.findViewById(R.id.tv_scan_or);
        tvOrString.setTypeface(Tools.getCustomTypeface(4));

        nextButton = (Button) llopenCases.findViewById(R.id.next_button);
        nextButton.setTypeface(Tools.getCustomTypeface(0));
        nextButton.setText(R.string.search_button_title);

        scanButton = (Button) llopenCases.findViewById(R.id.scan_button);
        scanButton.setTypeface(Tools.getCustomTypeface(0));

        //Header Title
        setHeaderText(getResources().getString(R.string.check_coverage_serial_number_title));

        // Restores the serial kept from an earlier search; the button is enabled only if it has
        // more than MIN_LENGTH characters, so "ABCD" enables it here and "ABC" does not.
        if (Tools.isValidString(ContractDetailDao.productSerialNumber)) {
            etProductSerialNumber.setText(ContractDetailDao.productSerialNumber);

            if (ContractDetailDao.productSerialNumber.length() > MIN_LENGTH) {
                nextButton.setEnabled(true);
            }

        } else {
            nextButton.setEnabled(false);
        }

        etProductSerialNumber.setText("");
        // The watcher is added after both setText calls, so neither the prefill nor the clearing
        // runs onTextChanged, and the button keeps the state set above.
        etProductSerialNumber.addTextChangedListener(this);
        nextButton.setOnClickListener(new NextButtonOnClickListener(this));

        sntcDevice = getIntent().getBooleanExtra("sntc", false);

        //check whether show scan bar code
        boolean showScanButton = true;
        if (showScanButton) {
            TipOfTheDay.show(this,
                "showScannerTip",
                getString(R.string.scannerTipTitle),
                getString(R.string.scannerTip));

            scanButton.setVisibility(View.VISIBLE);
            scanButton.setOnClickListener(new ScanButtonOnClickListener(this));
            tvOrString.setVisibility(View.VISIBLE);
        } else {
            scanButton.setVisibility(View.GONE);
            tvOrString.setVisibility(View.GONE);
        }
    }

    /**
     * Static nested class holding the activity only through a WeakReference.
     */
    private static class NextButtonOnClickListener implements View.OnClickListener {
        WeakReference<CheckCoverageSerialNumber> contextRef;

        NextButtonOnClickListener(CheckCoverageSerialNumber context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onClick(View v) {
            // Saves the typed serial to the static DAO before the lookup starts; a new ContractsBL
            // is made on every click.
            contextRef.get().updateValues();
            contextRef.get().contractsBL = new ContractsBL(contextRef.get());
            contextRef.get().contractsBL.loadDeviceCoverage(contextRef.get().etProductSerialNumber.getText().toString());
        }
    }

    /**
     * If the camera permission is missing it requests it with code 905, and
     * onRequestPermissionsResult finishes the launch; otherwise it starts the scanner at once.
     */
    private class ScanButtonOnClickListener implements View.OnClickListener {
        WeakReference<CheckCoverageSerialNumber> contextRef;

        ScanButtonOnClickListener(CheckCoverageSerialNumber context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onClick(final View view) {
            // Check for camera permissions
            String[] permissions = new String[] {
                Manifest.permission.CAMERA };

            int permissionCheck = ActivityCompat.checkSelfPermission(view.getContext(),
                Manifest.permission.CAMERA);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // 905: camera permission request code
                ActivityCompat.requestPermissions(((Activity) view.getContext()),
                    permissions,
                    905);
            } else {
                permittedActivity(contextRef);
            }
        }
    }

    /**
     * Starts BarCodeScannerActivity through the base helper with request code 131, passing
     * AppSettingsDao.ScanLicenseKey under "scan_license"; onActivityResult handles the result.
     */
    public void permittedActivity(WeakReference<CheckCoverageSerialNumber> contextRef) {
        // 131: bar code scan request code
        contextRef.get().callActivityForResult(contextRef.get(),
            BarCodeScannerActivity.class,
            131,
            "scan_license",
            AppSettingsDao.ScanLicenseKey);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s; both hold the same text at this point.
        String serialNumber = etProductSerialNumber.getText().toString();
        String trimmedSerialNumber = serialNumber.trim();

        // Needs a non-blank value and a raw length of at least 3: "  A" enables the button, while
        // "   " and "AB" do not.
        nextButton.setEnabled(trimmedSerialNumber.length() > 0 && serialNumber.length() >= MIN_LENGTH);
    }

    @Override
    public void initializeIcons() {

        // The search icon and refresh have no use on this entry screen.
        setSearchIconVisible(false);
        setRefreshEnabled(false);

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void updateValues() {
        // Keeps the serial in static state so that other screens and the next visit to this one
        // can read it.
        ContractDetailDao.productSerialNumber = etProductSerialNumber.getText().toString();
    }

    @Override
    public void onBackPressed() {

        // When opened for an sntc device, back returns to the caller; otherwise it goes to the
        // support cases list.
        if (sntcDevice) {
            super.onBackPressed();
        } else {
            continueToSupportCasesListScreen();
        }
    }

    private void continueToNextActivity(Class<?> cls, boolean slide_right_to_left) {

        // The intent carries no extras, so the contracts reach the next screen through the static
        // DAO field.
        ContractDetailDao.vecContracts = vecContracts;
        Intent intent = new Intent(CheckCoverageSerialNumber.this, cls);
        startActivity(intent);
        if (slide_right_to_left) {
            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        } else {
            overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
        }

    }

    public void continueToSupportCasesListScreen() {

        // Clears the stored serial so that a later visit starts with nothing to prefill.
        ContractDetailDao.productSerialNumber = null;

        finish();

        Intent intent = new Intent(CheckCoverageSerialNumber.this, SupportCasesList.class);
        // CLEAR_TOP reuses an existing SupportCasesList in the task instead of stacking a new
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);

    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void afterParsingCompleted(ObjectForAPICall[] apiCalls) {

        // An error name of "605" marks the user as restricted for serial-number lookups.
        String restrictedUserErrorCode = "605"; //Restricted user error code
        if (RestrictedUserException.getErrorName().equals(restrictedUserErrorCode)) {
            //show email compose box
            String userName = prefs.getString(USER_ID, "user");
            final String supportEmailBlackListedUsers = AppSettingsDao.supportEmailBlackListedUsers;
            final String subject = "Access Suspended for " + userName;
            // Builds an email intent to AppSettingsDao.supportEmailBlackListedUsers, with a
            // subject such as "Access Suspended for user" when no id is stored.
            Runnable yesRunnableTask = new Runnable() {
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { supportEmailBlackListedUsers });
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);

                    intent.setType("text/html");
                    startActivity(intent);
                }
            };
            showAlertMessage(getString(R.string.Restricted_SerialNumber_Error),
                getString(R.string.Restricted_SerialNumber_Error_Desc),
                getString(R.string.Restricted_SerialNumber_Cancel),
                getString(R.string.Restricted_SerialNumber_Email),
                null,
                yesRunnableTask,
                true);

            RestrictedUserException exception = new RestrictedUserException();
            exception.setErrorName("");
        }

        // Runs even after the restricted alert; only request 98 is handled, and other request
        // codes fall through the switch.
        for (ObjectForAPICall apiCall : apiCalls) {
            switch (apiCall.reqForAPI) {
                // 98: contracts containing serial number
                case 98:
                    // Unchecked cast of the response vector, which is why the method suppresses
                    // unchecked warnings.
                    vecContracts = (Vector<ContractDetailDao>) apiCall.getResponseVector();
                    EntitlementDao objDao = (EntitlementDao) apiCall.getResponseObject();
                    // A serial returned by the server replaces both the typed text and the stored
                    // value.
                    if (objDao != null) {
                        etProductSerialNumber.setText(objDao.serialNumber);
                        ContractDetailDao.productSerialNumber = objDao.serialNumber;
                    }

                    // A null list is only logged: no dialog is shown and nothing is opened.
                    if (vecContracts == null) {
                        CTSLogger.logDebugMessage("afterParsingCompleted  vecContracts == null");
                    } else {
                        if (vecContracts.size() == 0) {
                            // Locale.ENGLISH keeps the upper-casing the same on every device
                            // locale (for example, a Turkish locale would otherwise map "i" to a
                            // dotted capital).
                            String serialNumber = etProductSerialNumber.getText().toString().toUpperCase(Locale.ENGLISH);
                            showDialog(this,
                                getString(R.string.device_coverage_no_contracts_title),
                                String.format(getString(R.string.device_coverage_no_contracts_error), serialNumber));
                        } else {
                            // A non-empty list opens the coverage screen with the right-to-left
                            // slide.
                            continueToNextActivity(CheckDeviceCoverage.class, true);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void continueToHomeScreen(String dataUri, String uriScheme) {

        // Clears the stored serial before leaving for home, as the back path does.
        ContractDetailDao.productSerialNumber = null;

        super.continueToHomeScreen(dataUri, uriScheme);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 131) {
            if (resultCode == RESULT_OK) {
                // The scanned text comes back under the extra key "scan result".
                CTSLogger.logDebugMessage("BarCodeScannerActivity SCANNED: "
                    + data.getStringExtra("scan result"));
                String scanResult = data.getStringExtra("scan result");
                SerialNumberBL serialNumberBL = new SerialNumberBL(this);
                serialNumberBL.postScanSuccessfulMetrics(scanResult, SCREEN_SOURCE);

                if (etProductSerialNumber != null) {
                    etProductSerialNumber.setText(scanResult);
                }

                // After recording scan metrics, follows the same path as the search button: store
                // the serial, then load coverage.
                updateValues();
                contractsBL = new ContractsBL(this);
                contractsBL.loadDeviceCoverage(scanResult);
            } else if (resultCode == RESULT_CANCELED) {

                CTSLogger.logDebugMessage("BarCodeScannerActivity CANCELED: "
                    + data.getStringExtra("error_type"));

                SerialNumberBL serialNumberBL = new SerialNumberBL(this);
                String errorType = data.getStringExtra("error_type");
                String errorMessage = data.getStringExtra("error_message");
                // A non-blank "ScanError" type posts error metrics, any other non-blank type posts
                // nothing, and a null or blank type counts as a user cancel.
                if (errorType != null && errorType.trim().length() != 0) {
                    if (errorType.equalsIgnoreCase("ScanError")) {
                        serialNumberBL.postScanErrorMetrics(SCREEN_SOURCE, errorMessage);
                    }
                } else {
                    serialNumberBL.postScanCanceledMetrics(SCREEN_SOURCE);
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Hides the settings item; returns false when there is no menu.
        boolean result = false;

        if (menu != null) {

            MenuItem menuItem = menu.findItem(R.id.menuSettings);
            menuItem.setVisible(false);
            result = true;
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a grant for request 905 launches the scanner and logs the permission; a denial or
        // any other request code goes to the base class.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
            && requestCode == 905) {

            permittedActivity(new WeakReference<>(this));
            permissionsLogEntry(true);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
