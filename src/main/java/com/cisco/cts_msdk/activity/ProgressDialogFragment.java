/*
 * Builds a non-cancellable indeterminate ProgressDialog whose message is chosen by a numeric type
 * that newInstance stores in the fragment arguments.
 */
package com.cisco.cts_msdk.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.cisco.swtg_android.R;

/**
 * Extract helper class to initiate a new ProgressDialog window simple on id
 *
 */

public class ProgressDialogFragment extends DialogFragment {
    private ProgressDialog dialog;

    /**
     * The type travels in arguments so a fragment re-created by the framework still reads it in
     * onCreateDialog.
     */
    public static ProgressDialogFragment newInstance(int type) {
        ProgressDialogFragment pdf = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("pdfId", type);
        pdf.setArguments(args);
        return pdf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user cannot dismiss it, so code must remove it, e.g. through removeProgressDialog.
        setCancelable(false);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int pdfType = getArguments().getInt("pdfId");
        dialog = new ProgressDialog(getActivity());

        // Types 0, 1 and 2 select the please-wait, sign-out and cancel texts; any other value
        // leaves the dialog with no message.
        switch(pdfType) {
            case 0:
                dialog.setMessage(getResources().getString(R.string.please_wait_dialog_txt));
                break;
            case 1:
                dialog.setMessage(getResources().getString(R.string.sign_out_dialog_txt));
                break;
            case 2:
                dialog.setMessage(getResources().getString(R.string.cancel_dialog_txt));
                break;
        }

        dialog.setIndeterminate(true);
        return dialog;
    }
}
