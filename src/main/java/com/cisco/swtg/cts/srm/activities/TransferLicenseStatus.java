/*
 * Shows one RMA record passed in as intent extras and sends the license transfer for it.
 * initialize reads the product and serial numbers from the extras, inflates the transfer layout
 * and fills its text views. A click on the transfer button calls transferLicense with those stored
 * values. The response comes back through afterParsingCompleted, which handles only the
 * transfer-status request: a status object gives a completion alert, and the shared
 * LicenseTransferServerException codes give a server-down dialog whose Call button depends on
 * telephony.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.exceptions.LicenseTransferServerException;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.swtg.cts.srm.business.TransferLicenseBL;
import com.cisco.swtg.cts.srm.dataobjects.TransferLicenseStatusDao;
import com.cisco.swtg_android.R;

/**
 * This class display the Transfer License Status
 *
 */
public class TransferLicenseStatus extends SRMBase {

    /**
     * Transfer license status
     */
    private RelativeLayout RlInflatedTransferProductLicense;
    private TextView serviceRequest, RMA;
    private TextView snFrom;
    private TextView productIDFrom;
    private TextView snTo;
    /**
     * Copied from the extras in initialize; null when the starting intent lacks the key.
     */
    private String productNumFrom;
    private String productNumTo;
    private String serialNumFrom;
    private String serialNumTo;
    private TextView productIDTo;
    private Button transferLicense;
    /**
     * True when the device reports the telephony feature; the server-down dialog reads it to
     * choose between the dialer and a toast.
     */
    private Boolean tel;
   /*
   *
   * Business Logic
   * */
    private TransferLicenseBL transferBL;


    @Override
    public void initialize() {
        super.initialize();
        this.setRefreshEnabled(false);
        tel=getBaseContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        // The extra names match those written by TransferLicense before it starts this screen.
        Intent intent = getIntent();
        productNumFrom = intent.getStringExtra("productNumFrom");
        productNumTo = intent.getStringExtra("productNumTo");
        serialNumFrom = intent.getStringExtra("serialNumFrom");
        serialNumTo = intent.getStringExtra("serialNumTo");

        setHeaderText(getString(R.string.transfer_product_license));
        // Inflated unconditionally, unlike in TransferLicense, because the record is already known
        // from the extras.
        RlInflatedTransferProductLicense = (RelativeLayout) inflater.inflate(R.layout.transfer_product_license, null);
        getContentView().addView(RlInflatedTransferProductLicense, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        serviceRequest = (TextView) findViewById(R.id.tv_item_service_request);
        RMA = (TextView) findViewById(R.id.tv_item_rma);
        snFrom = (TextView) findViewById(R.id.tv_detail_sn_from);
        productIDFrom = (TextView) findViewById(R.id.tv_detail_product_id_from);
        snTo = (TextView) findViewById(R.id.tv_detail_sn_to);
        productIDTo = (TextView) findViewById(R.id.tv_detail_product_id_to);
        transferLicense = (Button) findViewById(R.id.transfer_license_button);
        transferLicense.setOnClickListener(new DefaultClickListener(this));
        // The text views are filled straight from the extras, while the fields above feed the
        // transfer request; both read the same keys.
        serviceRequest.setText(intent.getStringExtra("caseNumber"));
        RMA.setText(intent.getStringExtra("rmaNumber"));
        snFrom.setText(intent.getStringExtra("serialNumFrom"));
        productIDFrom.setText(intent.getStringExtra("productNumFrom"));
        snTo.setText(intent.getStringExtra("serialNumTo"));
        productIDTo.setText(intent.getStringExtra("productNumTo"));
        // Created last in initialize; onClick uses it when the transfer button is pressed.
        transferBL = new TransferLicenseBL(TransferLicenseStatus.this);

    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
        for (ObjectForAPICall objApiCall : objAPICalls) {
            switch (objApiCall.reqForAPI) {

                case 132: // transfer license status
                    // This calls the private overload that takes a single ObjectForAPICall, not
                    // this method again.
                    afterParsingCompleted(objApiCall);
                    break;

                default:
                    break;
            }
        }
    }

    private void afterParsingCompleted(ObjectForAPICall objApiCall) {
        try {
            // A response that arrives while another activity is in front is dropped, so no dialog
            // is shown behind it.
            if (!isContextOntopOfStack(TransferLicenseStatus.this)) { // check whether Activity is on top of stack or not
                // if it is not on top of stack do not do any thing just return.
                return;
            }

            TransferLicenseStatusDao transferLicenseStatusDao = (TransferLicenseStatusDao) objApiCall.getResponseObject();
            // When the status object is null, the shared code is checked next; if it is none of
            // 609, 608 or 610, nothing is shown and the screen stays open.
            if (transferLicenseStatusDao != null) {

                Runnable positiveTask = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                };
                showAlertMessage(getString(R.string.license_transfer_complete), getString(R.string.license_transfer_complete_desc), null, getString(R.string.positive_button_ok), null, positiveTask, false);

            } else if (LicenseTransferServerException.getErrorName().equals("609") || LicenseTransferServerException.getErrorName().equals("608") || LicenseTransferServerException.getErrorName().equals("610")) {
                // This new instance is created only to call setErrorName with an empty string and
                // is not kept.
                LicenseTransferServerException licenseTransferServerException = new LicenseTransferServerException();
                licenseTransferServerException.setErrorName("");
                // With telephony, Call opens the dialer with the number from call_TAC_Number and
                // closes this screen; without it, Call only shows a toast.
                if(tel)
                {
                    Runnable positiveTask = new Runnable() {
                        @Override
                        public void run() {
                            String TACNumber= getString(R.string.call_TAC_Number);
                            Intent callTAC = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                                    "tel", TACNumber, null));
                            startActivity(callTAC);
                            finish();

                        }
                    };
                    // In both branches cancel closes this screen.
                    Runnable negativetask = new Runnable() {
                        @Override
                        public void run() {
                            finish();

                        }
                    };
                    showAlertMessage(getString(R.string.title_license_server_down), getString(R.string.body_license_server_down), getString(R.string.cancel_rma_lookup_error), getString(R.string.call_TAC), negativetask, positiveTask, false);

                }
                else
                {
                    Runnable positiveTask = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TransferLicenseStatus.this, "This device is unable to call TAC at 18005550100", Toast.LENGTH_LONG).show();

                        }
                    };
                    Runnable negativetask = new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    };
                    showAlertMessage(getString(R.string.title_license_server_down), getString(R.string.body_license_server_down), getString(R.string.cancel_rma_lookup_error), getString(R.string.call_TAC), negativetask, positiveTask, false);

                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.transfer_license_button) {

            // Sends the values read from the extras, so pressing the button again repeats the same
            // request.
            transferBL.transferLicense(productNumFrom, productNumTo, serialNumFrom, serialNumTo);

        }
    }
}
