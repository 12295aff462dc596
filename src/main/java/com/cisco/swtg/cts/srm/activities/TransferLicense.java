/*
 * Runs a license transfer for an RMA. On every resume it asks the business layer for a lookup, and
 * afterParsingCompleted routes each response by request id. A lookup that returns records inflates
 * the transfer layout, shows the first record and keeps its product and serial numbers for the
 * transfer button. When MultipleRMAException holds its code instead, a search form is inflated,
 * and a successful search opens TransferLicenseStatus with the found record as extras. Error codes
 * are read through static getErrorName calls, so they are shared state rather than part of the
 * response, and the telephony flag set in initialize decides whether the error dialogs dial or
 * show a toast.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.exceptions.InvalidRMAException;
import com.cisco.cts_framework.exceptions.LicenseTransferServerException;
import com.cisco.cts_framework.exceptions.MultipleRMAException;
import com.cisco.cts_framework.exceptions.NoRMAFoundException;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.swtg.cts.srm.business.TransferLicenseBL;
import com.cisco.swtg.cts.srm.dataobjects.TransferLicenseDao;
import com.cisco.swtg.cts.srm.dataobjects.TransferLicenseStatusDao;
import com.cisco.swtg_android.R;

import java.util.Vector;

/**
 * This class display the Transfer License
 *
 */
public class TransferLicense extends SRMBase {


    /**
     * Search RMA
     */
    private EditText editTextRMANumber;
    private Button searchRmaButton;
    /**
     * Root of the search form; inflated only when the lookup has no records and the
     * MultipleRMAException code matches.
     */
    private LinearLayout llInflatedTransferLicenseForRMA;

    /**
     * Root of the transfer layout; inflated only when the lookup returns at least one record.
     */
    private RelativeLayout RlInflatedTransferProductLicense;

    /**
     * Transfer Product license
     */
    private Button transferLicenseButton;
    private TextView serviceRequest,RMA;
    private TextView snFrom;
    private TextView productIDFrom;
    private TextView snTo;
    private TextView productIDTo;
    /**
     * Lookup result; only its first element is shown and used.
     */
    private Vector<TransferLicenseDao> transferLicenseDaos;
    /**
     * True when the device reports the telephony feature; every error dialog reads it to choose
     * between opening the dialer and showing a toast.
     */
    private Boolean tel;
    /**
     * These four values are copied from the first lookup record and sent by the transfer button;
     * they stay null until a lookup with records arrives.
     */
    private String productNumFrom;
    private String productNumTo;
    private String serialNumFrom;
    private String serialNumTo;
    /*
    *
    * Business Logic
    * */
    private TransferLicenseBL transferBL;

    @Override
    public void initialize() {
        super.initialize();

        this.setRefreshEnabled(false);
        setHeaderText(getString(R.string.tll_transfer_license));
        // Every request below goes through this business object, which is bound to this activity.
        transferBL = new TransferLicenseBL(TransferLicense.this);
        // Checked once per initialize; devices without telephony get a toast instead of the dialer
        // in every error dialog.
        tel=getBaseContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lookup is issued on every resume, including when the user comes back from
        // TransferLicenseStatus or from the dialer.
        this.getRMAForLicenseTransfer();
    }

    /**
     * This method is handling the back button action
     */
    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK even when the user simply leaves with back.
        setResult(RESULT_OK);
        finish();
    }


    private void getRMAForLicenseTransfer() {
        transferBL.getRMAForLicenseTransfer();
    }

    private void searchRMAWithTransferProductDetails(String ediTextValue) {
        transferBL.searchRMAWithTransferProductDetails(ediTextValue);
    }

    @Override
    public void onClick(View v) {

        // The search button exists only after the search form is inflated, and the transfer button
        // only after the transfer layout, so each branch runs only in its matching screen state.
        if (v.getId() == R.id.search_rma_criteria_button) {
            // Only emptiness is checked here; the numeric input type set on the field limits what
            // can be typed.
            if (editTextRMANumber.getText().toString().isEmpty()) {
                Toast.makeText(TransferLicense.this, "Please enter valid RMA number", Toast.LENGTH_LONG).show();
            } else {
                searchRMAWithTransferProductDetails(editTextRMANumber.getText().toString());
            }
        } else if (v.getId() == R.id.transfer_license_button) {

            // Sends the numbers kept from the first lookup record, not the text shown in the
            // views.
            transferBL.transferLicense(productNumFrom, productNumTo, serialNumFrom, serialNumTo);

        }
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        // Each call in the batch is handled on its own; request ids other than the three below are
        // ignored.
        for (ObjectForAPICall objApiCall : objAPICalls) {
            switch (objApiCall.reqForAPI) {
                case 130: // RMA lookup for license transfer
                    afterParsingCompletedForRMALicenseTransfer(objApiCall);
                    break;

                case 131: // search by RMA number
                    afterParsingCompletedForSearchRMALicenseTransfer(objApiCall);
                    break;

                case 132: // transfer license status
                    afterParsingCompletedForTransferLicenseStatus(objApiCall);
                    break;

                default:
                    break;
            }
        }
    }


    private void afterParsingCompletedForRMALicenseTransfer(ObjectForAPICall objApiCall) {
        try {
            // A response that arrives while another activity is in front is dropped, so no layout
            // or dialog is built behind it.
            if (!isContextOntopOfStack(TransferLicense.this)) { // check whether Activity is on top of stack or not
                // if it is not on top of stack do not do any thing just return.
                return;
            }
            // Unchecked cast: for this request id the response vector is taken to hold
            // TransferLicenseDao items.
            transferLicenseDaos = (Vector<TransferLicenseDao>) objApiCall.getResponseVector();
            // A null or empty vector falls through to the shared error-code checks in the order
            // shown; the first code that matches decides the screen, and if none matches nothing
            // is shown.
            if (transferLicenseDaos != null && transferLicenseDaos.size() > 0) {
                setHeaderText(getString(R.string.transfer_product_license));
                RlInflatedTransferProductLicense = (RelativeLayout) inflater.inflate(R.layout.transfer_product_license, null);
                // FILL_PARENT on both axes makes the inflated layout fill the content view.
                getContentView().addView(RlInflatedTransferProductLicense, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

                serviceRequest = (TextView) findViewById(R.id.tv_item_service_request);
                RMA = (TextView) findViewById(R.id.tv_item_rma);
                snFrom = (TextView) findViewById(R.id.tv_detail_sn_from);
                productIDFrom = (TextView) findViewById(R.id.tv_detail_product_id_from);
                snTo = (TextView) findViewById(R.id.tv_detail_sn_to);
                productIDTo = (TextView) findViewById(R.id.tv_detail_product_id_to);
                transferLicenseButton = (Button) findViewById(R.id.transfer_license_button);
                // The transfer_license_button branch of onClick handles clicks on this id.
                transferLicenseButton.setOnClickListener(new DefaultClickListener(this));
                // Only the first record is displayed, even when the lookup returns several.
                serviceRequest.setText(transferLicenseDaos.get(0).caseNumber);
                RMA.setText(transferLicenseDaos.get(0).rmaNumber);
                snFrom.setText(transferLicenseDaos.get(0).serialNumFrom);
                productIDFrom.setText(transferLicenseDaos.get(0).productNumFrom);
                snTo.setText(transferLicenseDaos.get(0).serialNumTo);
                productIDTo.setText(transferLicenseDaos.get(0).productNumTo);
               // The same first-record values are stored in fields for the transfer request sent
               // from onClick.
               productNumFrom = transferLicenseDaos.get(0).productNumFrom;
               productNumTo = transferLicenseDaos.get(0).productNumTo;
                 serialNumFrom = transferLicenseDaos.get(0).serialNumFrom;
                 serialNumTo = transferLicenseDaos.get(0).serialNumTo;

            } else if (MultipleRMAException.getErrorName().equals("607")) {
                // Reached when the lookup had no records and the shared MultipleRMAException code
                // matches; the user then types an RMA number instead.
                MultipleRMAException multipleRMAException = new MultipleRMAException();
                // This new instance is created only to call setErrorName with an empty string and
                // is not kept.
                multipleRMAException.setErrorName("");
                setHeaderText(getString(R.string.search_rma_for_license_transfer));
                llInflatedTransferLicenseForRMA = (LinearLayout) inflater.inflate(R.layout.search_rma, null);
                getContentView().addView(llInflatedTransferLicenseForRMA, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                editTextRMANumber = (EditText) findViewById(R.id.et_searchRMA);
                // Numeric input only, so the search text holds digits; onClick still rejects an
                // empty value.
                editTextRMANumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                searchRmaButton = (Button) findViewById(R.id.search_rma_criteria_button);
                searchRmaButton.setOnClickListener(new DefaultClickListener(this));
            } else if (NoRMAFoundException.getErrorName().equals("608")) {
                // The three remaining codes all go to invalidORNoRMAException, which shows the
                // same no-RMA alert for each of them.
                invalidORNoRMAException(NoRMAFoundException.getErrorName());

            } else if (InvalidRMAException.getErrorName().equals("606")) {
                invalidORNoRMAException(InvalidRMAException.getErrorName());
            } else if (LicenseTransferServerException.getErrorName().equals("610")) {
                invalidORNoRMAException(LicenseTransferServerException.getErrorName());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles the search result. A non-null TransferLicenseDao opens TransferLicenseStatus with
     * the record's fields as string extras; otherwise the shared InvalidRMAException or
     * NoRMAFoundException code picks an error dialog.
     */
    private void afterParsingCompletedForSearchRMALicenseTransfer(ObjectForAPICall objApiCall) {
        try {
            if (!isContextOntopOfStack(TransferLicense.this)) { // check whether Activity is on top of stack or not
                // if it is not on top of stack do not do any thing just return.
                return;
            }
            // Unchecked cast; a null object means the shared error codes decide what is shown.
            TransferLicenseDao transferLicenseDao = (TransferLicenseDao) objApiCall.getResponseObject();

            if (transferLicenseDao != null) {
                Intent transferProductLicenseStatus = new Intent(TransferLicense.this, TransferLicenseStatus.class);
                // These extra keys must match the names read in TransferLicenseStatus.initialize,
                // because a key that differs arrives there as null.
                transferProductLicenseStatus.putExtra("caseNumber", transferLicenseDao.caseNumber);
                transferProductLicenseStatus.putExtra("rmaNumber", transferLicenseDao.rmaNumber);
                transferProductLicenseStatus.putExtra("serialNumFrom", transferLicenseDao.serialNumFrom);
                transferProductLicenseStatus.putExtra("productNumFrom", transferLicenseDao.productNumFrom);
                transferProductLicenseStatus.putExtra("serialNumTo", transferLicenseDao.serialNumTo);
                transferProductLicenseStatus.putExtra("productNumTo", transferLicenseDao.productNumTo);
                // This activity is not finished, so returning to it runs onResume and the lookup
                // again.
                startActivity(transferProductLicenseStatus);
            } else if (InvalidRMAException.getErrorName().equals("606")) {
                // The invalid-RMA code is checked before the no-RMA code, so when both are set
                // only this dialog appears.
                InvalidRMAException invalidRMAException = new InvalidRMAException();
                invalidRMAException.setErrorName("");
                invalidRMAException.setErrorDescription("");
                // With telephony, the Call button opens the dialer with the number from
                // call_TAC_Number and closes this screen; ACTION_DIAL only fills in the number,
                // and the user still places the call.
                if(tel)
                {
                    Runnable positiveTask = new Runnable() {
                        @Override
                        public void run()
                        {
                            String TACNumber= getString(R.string.call_TAC_Number);
                            Intent callTAC = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                                    "tel", TACNumber, null));
                            startActivity(callTAC);
                            finish();

                        }
                    };

                    // No negative task is passed, so cancel runs no code of this class.
                    showAlertMessage(getString(R.string.title_rma_lookup_error), getString(R.string.body_rma_lookup_error), getString(R.string.cancel_rma_lookup_error), getString(R.string.call_TAC), null, positiveTask, true);
                }
                else
                {
                    // Without telephony, Call only shows a toast and leaves this screen open.
                    Runnable positiveTask = new Runnable() {
                        @Override
                        public void run()
                        {
                            Toast.makeText(TransferLicense.this,"This device is unable to call TAC at 18005550100",Toast.LENGTH_LONG).show();

                        }
                    };
                    showAlertMessage(getString(R.string.title_rma_lookup_error), getString(R.string.body_rma_lookup_error), getString(R.string.cancel_rma_lookup_error), getString(R.string.call_TAC), null, positiveTask, true);
                }
            } else if (NoRMAFoundException.getErrorName().equals("608")) {
                // Same dialog and buttons as the invalid-RMA branch; only the checked code
                // differs.
                NoRMAFoundException noRMAFoundException = new NoRMAFoundException();
                noRMAFoundException.setErrorName("");
                if(tel)
                {
                    Runnable positiveTask = new Runnable() {
                        @Override
                        public void run()
                        {
                            String TACNumber= getString(R.string.call_TAC_Number);
                            Intent callTAC = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                                    "tel", TACNumber, null));
                            startActivity(callTAC);
                            finish();

                        }
                    };

                    showAlertMessage(getString(R.string.title_rma_lookup_error), getString(R.string.body_rma_lookup_error), getString(R.string.cancel_rma_lookup_error), getString(R.string.call_TAC), null, positiveTask, true);
                }
                else
                {
                    Runnable positiveTask = new Runnable() {
                        @Override
                        public void run()
                        {
                            Toast.makeText(TransferLicense.this,"This device is unable to call TAC at 18005550100",Toast.LENGTH_LONG).show();

                        }
                    };
                    showAlertMessage(getString(R.string.title_rma_lookup_error), getString(R.string.body_rma_lookup_error), getString(R.string.cancel_rma_lookup_error), getString(R.string.call_TAC), null, positiveTask, true);
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles the transfer response. A non-null status object shows a completion alert whose OK
     * closes this screen; the LicenseTransferServerException codes 609, 608 or 610 show a
     * server-down dialog instead.
     */
    private void afterParsingCompletedForTransferLicenseStatus(ObjectForAPICall objApiCall) {
        try {
            if (!isContextOntopOfStack(TransferLicense.this)) { // check whether Activity is on top of stack or not
                // if it is not on top of stack do not do any thing just return.
                return;
            }

            // Unchecked cast; a null object leads to the shared-code check, and a code outside the
            // three listed shows nothing.
            TransferLicenseStatusDao transferLicenseStatusDao = (TransferLicenseStatusDao) objApiCall.getResponseObject();
            if (transferLicenseStatusDao != null) {
                Runnable positiveTask = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                };
                showAlertMessage(getString(R.string.license_transfer_complete), getString(R.string.license_transfer_complete_desc), null, getString(R.string.positive_button_ok), null, positiveTask, false);

            } else if (LicenseTransferServerException.getErrorName().equals("609") || LicenseTransferServerException.getErrorName().equals("608") || LicenseTransferServerException.getErrorName().equals("610")) {
                // Unlike the lookup dialogs, cancel here closes the screen through negativetask,
                // while Call behaves as in the search handler.
                LicenseTransferServerException licenseTransferServerException = new LicenseTransferServerException();
                licenseTransferServerException.setErrorName("");
                if(tel)
                {
                    Runnable positiveTask = new Runnable() {
                        @Override
                        public void run()
                        {
                            String TACNumber= getString(R.string.call_TAC_Number);
                            Intent callTAC = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                                    "tel", TACNumber, null));
                            startActivity(callTAC);
                            finish();

                        }
                    };
                    Runnable negativetask = new Runnable() {
                        @Override
                        public void run()
                        {
                            finish();

                        }
                    };

                    showAlertMessage(getString(R.string.title_license_server_down), getString(R.string.body_license_server_down), getString(R.string.cancel_rma_lookup_error), getString(R.string.call_TAC), negativetask, positiveTask, false);

                }
                else
                {
                    Runnable positiveTask = new Runnable() {
                        @Override
                        public void run()
                        {
                            Toast.makeText(TransferLicense.this,"This device is unable to call TAC at 18005550100",Toast.LENGTH_LONG).show();

                        }
                    };
                    Runnable negativetask = new Runnable() {
                        @Override
                        public void run()
                        {
                            finish();
                        }
                    };
                    showAlertMessage(getString(R.string.title_license_server_down), getString(R.string.body_license_server_down), getString(R.string.cancel_rma_lookup_error), getString(R.string.call_TAC), negativetask, positiveTask, false);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Maps the three lookup codes to the same no-RMA-found alert, whose OK closes the screen; any
     * other code shows nothing. For example, "610" takes the last branch yet gets the same title
     * and body as "606".
     */
    private void invalidORNoRMAException(String errorName) {
        if (errorName.equals("606")) {
            // Each branch creates the matching exception only to call its setters with empty
            // strings.
            InvalidRMAException invalidRMAException = new InvalidRMAException();
            invalidRMAException.setErrorName("");
            invalidRMAException.setErrorDescription("");
            Runnable positiveTask = new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            };
            showAlertMessage(getString(R.string.title_no_rma_found), getString(R.string.body_no_rma_found), null, getString(R.string.positive_button_ok), null, positiveTask, false);

        } else if (errorName.equals("608")) {
            NoRMAFoundException noRMAFoundException = new NoRMAFoundException();
            noRMAFoundException.setErrorName("");
            Runnable positiveTask = new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            };
            showAlertMessage(getString(R.string.title_no_rma_found), getString(R.string.body_no_rma_found), null, getString(R.string.positive_button_ok), null, positiveTask, false);
        } else if (errorName.equals("610")) {
            LicenseTransferServerException licenseTransferServerException = new LicenseTransferServerException();
            licenseTransferServerException.setErrorName("");
            Runnable positiveTask = new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            };
            showAlertMessage(getString(R.string.title_no_rma_found), getString(R.string.body_no_rma_found), null, getString(R.string.positive_button_ok), null, positiveTask, false);
        }
    }
}
