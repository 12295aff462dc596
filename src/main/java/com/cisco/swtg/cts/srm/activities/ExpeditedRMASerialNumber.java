/*
 * Collects the serial numbers for an expedited RMA in two passes of the same activity. Launched
 * with the expeditedRMA extra, it takes the part to return, typed or scanned, and checks its
 * entitlement. When the part is entitled, it starts a second copy of itself that carries that
 * serial as expeditedRMAOldPart and asks for the replacement part. The second copy shows a
 * duplicate dialog for a serial equal to the old one, ignoring case; otherwise it confirms and
 * submits the RMA, then finishes two seconds after a successful response. The static rmaSubmitted
 * flag, reset in every initialize, lets the first copy close itself when the second returns after
 * a submit.
 */
package com.cisco.swtg.cts.srm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.BarCodeScannerActivity;
import com.cisco.cts_framework.controls.ClearableEdit;
import com.cisco.cts_framework.controls.CustomDialog;
import com.cisco.cts_framework.controls.TipOfTheDay;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.srm.business.CasesBL;
import com.cisco.swtg.cts.srm.business.SerialNumberBL;
import com.cisco.swtg.cts.srm.dataobjects.EntitlementDao;
import com.cisco.swtg.cts.srm.dataobjects.OpenNewCaseDao;
import com.cisco.swtg_android.R;

import java.lang.ref.WeakReference;

public class ExpeditedRMASerialNumber extends SRMBase implements TextWatcher {

    /**
     * Shortest accepted serial length, checked against the untrimmed text in isValidSerialNumber.
     */
    private static final int MIN_LENGTH = 3;
    private LinearLayout llopenCases;
    private ClearableEdit etProductSerialNumber;
    private TextView tvOrString;
    private TextView tvExpeditedRMA;
    private Button nextButton;
    private Button scanButton;
    /**
     * True on the return-part pass and false on the replacement-part pass; it comes only from the
     * expeditedRMA extra, which continueToNextScanActivity does not set.
     */
    private boolean isExpeditedRMA=false;
    /**
     * Serial of the part being returned. On the first pass it is set from the field or a scan and
     * then overwritten by the entitlement response; on the second pass it is read from
     * expeditedRMAOldPart and compared with the new serial.
     */
    private String returnPart;
    /**
     * Static so it is shared between the two stacked copies: the replacement pass sets it on
     * submit and the return pass reads it in onActivityResult. Each initialize resets it,
     * including the second copy's.
     */
    private static boolean rmaSubmitted = false;
    /**
     * Source tag sent with every scan metric posted from this screen.
     */
    private static String SCREEN_SOURCE = "openCase";

    @Override
    public void initialize()
    {
        super.initialize();
        setRefreshEnabled(false);

        Intent intent = getIntent();
        if(intent!=null){
            Bundle extras = intent.getExtras();
            if(extras!=null){
                // Missing extras leave both fields at their defaults, false and null.
                isExpeditedRMA = extras.getBoolean("expeditedRMA");
                returnPart = extras.getString("expeditedRMAOldPart");
            }
        }

        rmaSubmitted=false;

        llopenCases = (LinearLayout) inflater.inflate(R.layout.open_case_serial_number, null);
        getContentView().addView(llopenCases, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));


        etProductSerialNumber = (ClearableEdit) llopenCases.findViewById(R.id.et_product_serial_number);
        etProductSerialNumber.setTypeface(Tools.getCustomTypeface(0));
        tvOrString = (TextView) llopenCases.findViewById(R.id.tv_scan_or);
        tvOrString.setTypeface(Tools.getCustomTypeface(4));
        nextButton = (Button) llopenCases.findViewById(R.id.next_button);
        nextButton.setTypeface(Tools.getCustomTypeface(0));
        scanButton = (Button) llopenCases.findViewById(R.id.scan_button);
        scanButton.setTypeface(Tools.getCustomTypeface(0));

        if(isExpeditedRMA)
        	setHeaderText(getResources().getString(R.string.return_part));
        else
            setHeaderText(getResources().getString(R.string.replacement_part));

        // Every edit re-runs validation, so Next is enabled only while the field holds a valid
        // serial.
        etProductSerialNumber.addTextChangedListener(this);
        nextButton.setOnClickListener(new DefaultClickListener(this));
        boolean showScanButton = true;

        // Next starts disabled unless the check below finds a valid serial already in the field.
        nextButton.setEnabled(false);
        // with a valid serial number already present in expedited mode,
        // skip straight to the entitlement check
        boolean callSerialNoApi = isExpeditedRMA && isValidSerialNumber(etProductSerialNumber.getText().toString());
        CTSLogger.logDebugMessage("ExpeditedRMASerialNumber.initialize - callSerialNoApi="  + callSerialNoApi);

        if (callSerialNoApi) {
            nextButton.setEnabled(true);
            if (showScanButton) {
                scanButton.setVisibility(LinearLayout.VISIBLE);
                scanButton.setOnClickListener(new DefaultClickListener(this));
                tvOrString.setVisibility(LinearLayout.VISIBLE);
            }
            // Runs the next_button branch of onClick at once, which in expedited mode starts the
            // entitlement request.
            nextButton.performClick();
        } else {
            if (showScanButton) {
                // shows scanner tip
                TipOfTheDay.show(ExpeditedRMASerialNumber.this, "showScannerTip", getString(R.string.scannerTipTitle), getString(R.string.scannerTip));
                scanButton.setVisibility(LinearLayout.VISIBLE);
                scanButton.setOnClickListener(new DefaultClickListener(this));
                tvOrString.setVisibility(LinearLayout.VISIBLE);
            } else {
                scanButton.setVisibility(LinearLayout.GONE);
                tvOrString.setVisibility(LinearLayout.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String mPermission = "android.permission.CAMERA";
        int mRequestCode = 0;

        switch(v.getId())
        {
            case R.id.scan_button:
                mRequestCode = 905;
                 // checkSelfPermission returns 0 for PackageManager.PERMISSION_GRANTED, so any
                 // other value asks for the camera; request code 905 must match the check in
                 // onRequestPermissionsResult.
                 if (ActivityCompat.checkSelfPermission(v.getContext(), mPermission) != 0)
                    ActivityCompat.requestPermissions((Activity) v.getContext(),new String[]{mPermission}, mRequestCode);
                else {
                     // Camera already granted, so the scanner opens directly.
                     permittedActivity(new WeakReference<>(this));
                 }
                break;

            case R.id.next_button:
                if(isExpeditedRMA){
                    // The entitlement reply comes back through afterParsingCompleted with
                    // reqForAPI 94.
                    SerialNumberBL serialNumberBL = new SerialNumberBL(this);
                    returnPart = etProductSerialNumber.getText().toString();
                    serialNumberBL.getEntitlement(returnPart);

                    CTSLogger.logDebugMessage("ExpeditedRMASerialNumber.onClick - validating serial number...");
                }else {
                    String newPart = etProductSerialNumber.getText().toString();
                    // On the replacement pass, a new serial equal to the return serial ignoring
                    // case (for example ABC123 and abc123) gets the duplicate dialog instead of
                    // the confirmation.
                    if(returnPart.equalsIgnoreCase(newPart))
                        showDuplicateDialog(returnPart,newPart);
                    else
                        showRmaConfirmationDialog(returnPart, newPart);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Opens the scanner only when the first requested permission was granted for request 905;
        // denials and other request codes go to the base class.
        if (grantResults.length > 0 && grantResults[0] == 0 && requestCode == 905) {
            permittedActivity(new WeakReference<>(this));
            permissionsLogEntry(true);
        }else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts BarCodeScannerActivity with request code 131 and the scan license extra, using the
     * activity held by the weak reference; the scanned text returns through onActivityResult.
     */
    public static void permittedActivity(WeakReference<ExpeditedRMASerialNumber> mContextRef)
    {
        mContextRef.get().callActivityForResult(mContextRef.get(), BarCodeScannerActivity.class,
                131 ,
                "scan_license", AppSettingsDao.ScanLicenseKey);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean bRet = false;
        // Hides the settings item; returns true, so the menu is shown, only when a menu was
        // passed.
        if (menu != null) {

            menu.findItem(R.id.menuSettings).setVisible(false);
            bRet = true;
        }
        return bRet;
    }
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s, so the check matches what Next will submit.
        nextButton.setEnabled(isValidSerialNumber(etProductSerialNumber.getText().toString()));
    }


    /**
     * Valid when the text is not blank and its untrimmed length is at least MIN_LENGTH: "ab"
     * fails, "abc" passes, and "  a" also passes because trimming is only used to test for
     * blankness.
     */
    private boolean isValidSerialNumber(String serialNumber){
        String trimmedSerialNumber = (serialNumber == null) ? "" : serialNumber.trim();

        return trimmedSerialNumber.length() > 0 && serialNumber.length() >= MIN_LENGTH;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void initializeIcons() {
        setSearchIconVisible(false);
    }

    /**
     * Continue to next activity which is to enter the serial number to replace the given rma parts
     */
    private void continueToNextScanActivity(String returnPart){
        // The new copy gets only expeditedRMAOldPart, so its isExpeditedRMA stays false and it
        // asks for the replacement part; request code 134 routes its result back to
        // onActivityResult here.
        Intent intent = new Intent(this, ExpeditedRMASerialNumber.class);
        intent.putExtra("expeditedRMAOldPart", returnPart);
        startActivityForResult(intent, 134);
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls)
    {
        CTSLogger.logDebugMessage("OpenCaseSerialNumber afterParsingComplete() ");

        // Each response is matched by reqForAPI: 94 is the entitlement check and 102 is the
        // expedited RMA submit.
        for(ObjectForAPICall objApiCall : objAPICalls){
            if(objApiCall.reqForAPI == 94){
                // A null parsed object stops every remaining response in this batch, not just this
                // one.
                if(objApiCall.parser.getObject() == null){
                    CTSLogger.logErrorMessage("ExpeditedRMASerialNumber afterParsingComplete() null data returned");
                    return;
                }
                EntitlementDao entitlement = (EntitlementDao) objApiCall.getResponseObject();
                if(entitlement != null){
                    if(entitlement.isEntitled){
                        returnPart = entitlement.serialNumber;
                        // Prefers the serial returned by the entitlement service and falls back to
                        // the typed text when that serial is null.
                        continueToNextScanActivity(returnPart == null ? etProductSerialNumber.getText().toString() : returnPart);
                    }else {
                        // Not entitled: the return part is forgotten and the service's error is
                        // shown, keeping this screen open for another try.
                        returnPart = null;
                        showErrorDialog(entitlement.errorDescription,false);
                    }
                }
            }
            else if(objApiCall.reqForAPI == 102)
            {
                boolean submitted = false;
                OpenNewCaseDao caseDao = (OpenNewCaseDao)objApiCall.getResponseObject();
                if(caseDao!=null){
                    boolean ret = caseDao.isCaseOpened;
                    String caseNumber = caseDao.caseNumber;
                    // Success needs both the opened flag and a case number.
                    if(ret && caseNumber!=null){
                        etProductSerialNumber.setText(caseDao.replacedSN);
                        submitted = true;
                        Toast.makeText(this, R.string.case_submitted, Toast.LENGTH_SHORT).show();

                        // Delays finish by 2000 ms so the toast can be seen; the return-part
                        // screen then finishes too, because rmaSubmitted is set.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                ExpeditedRMASerialNumber.this.finish();
                            }
                        }, 2000);
                    }
                }

                // A failed or empty submit response shows an error whose OK button finishes this
                // screen.
                if(!submitted)
                    showErrorDialog(getString(R.string.case_not_submitted),true);
            }
        }
    }

    /**
     * Inflates the generic popup as an error with a single OK button; finishActivity decides
     * whether dismissing it also closes this screen.
     */
    private void showErrorDialog(String message, final boolean finishActivity){
        LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.empty_popup, null);
        TextView tvTitle =(TextView) popup.findViewById(R.id.tvTitle);
        TextView tvText =(TextView) popup.findViewById(R.id.tvText);
        tvTitle.setText(getString(R.string.Error));
        tvText.setText(message);
        Button btnOk = (Button) popup.findViewById(R.id.btnOk);
        btnOk.setText(R.string.Ok);
        btnOk.setVisibility(View.VISIBLE);
        final CustomDialog SerialNumberErrorDialog = new CustomDialog(this,popup);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerialNumberErrorDialog.dismiss();
                if(finishActivity){
                    ExpeditedRMASerialNumber.this.finish();
                }
            }
        });
        SerialNumberErrorDialog.show();
    }

    private void showRmaConfirmationDialog(final String oldSN, final String newSN){
        final CustomDialog moreDialog =new CustomDialog(this);
        final CasesBL casesBL = new CasesBL(this);

        // The confirmation text is formatted with the old serial first and the new one second;
        // oldSN and newSN are final so the listeners can capture them.
        showMoreDataDialog(moreDialog,
                getString(R.string.expedited_rma_confirm),
                String.format(getString(R.string.expedited_rma_submit_text), oldSN, newSN),
                getString(R.string.cancel), getString(R.string.submit),
                // left button only closes the dialog; right button submits the expedited RMA
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreDialog.dismiss();
                    }
                }
                ,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreDialog.dismiss();
                        // Set on tap, before any response, so that when this screen later closes,
                        // the return-part screen's onActivityResult finishes it too.
                        rmaSubmitted =true;
                        casesBL.createExpeditedRMA(oldSN, newSN);
                    }
                });
    }

    private void showDuplicateDialog(final String oldSN, final String newSN){
        final CustomDialog moreDialog =new CustomDialog(this);
        showMoreDataDialog(moreDialog,
                getString(R.string.title_same_serial_number),
                getString(R.string.text_same_serial_number),
                getString(R.string.button_reenter_last),getString(R.string.button_start_over),
                // left button clears the entry; right button returns and asks the caller to start over
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etProductSerialNumber.setText("");
                        moreDialog.dismiss();
                    }
                }
                ,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreDialog.dismiss();

                        // The start-over extra tells the return-part screen to clear its field and
                        // returnPart; only this extra is read there, not the result code 134.
                        Intent data = new Intent();
                        data.putExtra("rma_serial_start_over", true);
                        setResult(134, data);
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==131) {
            CTSLogger.logDebugMessage("BarCodeScannerActivity SCANNED: " + data.getStringExtra("scan result"));
            if (resultCode  == Activity.RESULT_OK) {

                // The scanner's text arrives under the "scan result" key and replaces the field's
                // contents.
                String result = data.getStringExtra("scan result") ;
                etProductSerialNumber.setText(result);

                // A scan takes the same path as tapping Next: an entitlement check on the return
                // pass, and the duplicate check and confirmation on the replacement pass.
                if(isExpeditedRMA) {
                    returnPart = result;
                    SerialNumberBL serialNumberBL = new SerialNumberBL(this);
                    serialNumberBL.getEntitlement(result);
                }else {
                    if(returnPart.equalsIgnoreCase(result))
                        showDuplicateDialog(returnPart,result);
                    else
                        showRmaConfirmationDialog(returnPart, result);

                    // Post Scan Success Metrics
                    SerialNumberBL serialNumberBL = new SerialNumberBL(this);
                    // Success metrics are posted only on the replacement pass.
                    serialNumberBL.postScanSuccessfulMetrics(result, SCREEN_SOURCE);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {

                SerialNumberBL serialNumberBL = new SerialNumberBL(this);
                String errorType = data.getStringExtra("error_type");
                String errorMessage = data.getStringExtra("error_message");

                // A ScanError type is posted as a scan failure, a blank or missing type counts as
                // a user cancel, and any other type posts nothing.
                if (errorType != null && errorType.trim().length() != 0) {
                    if(errorType.equalsIgnoreCase("ScanError")) {
                        // Post Scan Failed Metrics
                        serialNumberBL.postScanErrorMetrics(SCREEN_SOURCE, errorMessage);
                    }
                }
                else {
                    // Post User Cancelled Metrics
                    serialNumberBL.postScanCanceledMetrics(SCREEN_SOURCE);
                }
            }
        }else if(requestCode ==  134){
            // Only the start-over extra is read from the replacement pass's result; it resets this
            // pass so a new return part can be entered.
            if(data != null){
                boolean startRmaOver = data.getBooleanExtra("rma_serial_start_over", false);
                if(startRmaOver){
                    etProductSerialNumber.setText("");
                    returnPart = null;
                }
            }

            CTSLogger.logMessage("onActivityResult"," rma submitted == "+rmaSubmitted);

            // The replacement pass set this flag on submit, so the return-part screen closes as
            // well.
            if(rmaSubmitted){
                finish();
            }
        }
    }

}
