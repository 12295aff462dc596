/*
 * Lets the user type a contract number, checks it against the shared list
 * HTContractNumberNotificationSettings.vecHtAccounts, and registers it through NotificationBL. The
 * result arrives in afterParsingCompleted, which shows an error or inserts the returned contract
 * into the list in ascending numeric order. onTextChanged keeps the field numeric and at most 15
 * characters long, and enables the add button from 4 characters. The button stays disabled while a
 * request is pending and is re-enabled from the error dialogs. The activity result starts as
 * RESULT_CANCELED and becomes RESULT_OK once any registration response has been handled.
 */
package com.cisco.swtg.cts.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cisco.cts_framework.controls.ClearableEdit;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.business.NotificationBL;
import com.cisco.swtg.cts.dataobjects.HTAccountItemDao;
import com.cisco.swtg.cts.parser.HTAccountSingleContractParser;
import com.cisco.swtg_android.R;

import java.util.Locale;
import java.util.Vector;

/**
 * "Add Contracts" screen of HT Contract Notifications.
 */
public class HTAddContracts extends CTSBase implements TextWatcher {

	/**
	 * Layout inflated for adding a contract by number
	 */
	private LinearLayout llInflated;
	/**
	 * Button for adding new contract item to list
	 */
	private Button addContractButton;

	/**
	 * Validated on every edit by onTextChanged, and read when the add button is pressed.
	 */
	private ClearableEdit contractNumberClearableEdit; // "New Contract #"

	private NotificationBL htBL;

	/**
	 * The same extras-free Intent is passed to both setResult calls.
	 */
	private Intent addContracts = new Intent();

	@SuppressLint("InflateParams")
	@Override
	public void initialize() {
		// The shared list is created when absent, so the duplicate scan and the sorted insert can
		// iterate it.
		if (HTContractNumberNotificationSettings.vecHtAccounts == null) {
			HTContractNumberNotificationSettings.vecHtAccounts = new Vector<>();
		}

		setHeaderText(getString(R.string.ht_account_notifications_add_contract));

		// Inflate custom view layout and add it to the activity's Content View
		llInflated = (LinearLayout) inflater.inflate(R.layout.ht_accounts_add_by_contract_number, null);
		getContentView().addView(llInflated,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Get a reference to the ClearableEdit that holds the contract number.
		contractNumberClearableEdit = (ClearableEdit) llInflated.findViewById(R.id.new_contract_number);
		contractNumberClearableEdit.addTextChangedListener(this);

		contractNumberClearableEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard immediately for the focused field.
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		addContractButton = (Button) llInflated.findViewById(R.id.addContractButton);
		addContractButton.setOnClickListener(new DefaultClickListener(this));

		htBL = new NotificationBL(this);

		// Default result, so leaving before any response arrives reports a cancel to the caller.
		setResult(Activity.RESULT_CANCELED, addContracts);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.addContractButton) {
			// disable the button; it is re-enabled when an error is reported
			addContractButton.setEnabled(false);

			String contractNumberToAdd = contractNumberClearableEdit.getText().toString();

			// Exact string comparison over the whole list: "0123" and "123" are not duplicates.
			boolean duplicate = false;
			for (Object vecHtAccount : HTContractNumberNotificationSettings.vecHtAccounts) {
				if (((HTAccountItemDao) vecHtAccount).contractNumber.equals(contractNumberToAdd)) {
					duplicate = true;
				}
			}

			// A duplicate keeps the button disabled until the alert's OK task re-enables it.
			if (duplicate) {
				Runnable positiveTask = new Runnable() {
					@Override
					public void run() {
						// re-enable button
						addContractButton.setEnabled(true);
					}
				};

				// open an alert dialog notifying the user of the error condition
				showAlertMessage(getString(R.string.ht_accounts_notifications_add_contract_error_already_in_list_title),
						String.format(Locale.getDefault(),
								getString(R.string.ht_accounts_notifications_add_contract_error_already_in_list_detail),
								contractNumberToAdd), null, getString(R.string.Ok), null, positiveTask, false);
			} else {
				Runnable closeKeyboard = new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(contractNumberClearableEdit.getWindowToken(), 0);
					}
				};
				// Run directly, not posted, so the keyboard closes before the request is sent.
				closeKeyboard.run();

				// The outcome is delivered asynchronously to afterParsingCompleted; the
				// added-contract metric is recorded at the time of the attempt.
				htBL.registerContract(contractNumberClearableEdit.getText().toString());
				htBL.updateContractAddedMetrics();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// setText inside this watcher re-enters onTextChanged. Clearing "12a" to "" therefore runs
		// another pass that disables the button, and the whole entry is dropped, not only the bad
		// character.
		final String strKeyword = contractNumberClearableEdit.getText().toString();
		if (strKeyword.length() > 0) {
			// contract number must be numeric
			if (!strKeyword.matches("^[0-9]+$")) {
				contractNumberClearableEdit.setText("");
				return;
			}
		}
		// contract number must be at most 15 characters
		if (strKeyword.length() > 15) {
			// For 17 digits, the first 15 are kept and the cursor is moved to the end.
			contractNumberClearableEdit.setText(strKeyword.substring(0, 15));
			contractNumberClearableEdit.setSelection(15);
		}


		// Four characters is the minimum: "123" keeps the button disabled, while "1234" enables
		// it.
		addContractButton.setEnabled((strKeyword.length() >= 4)); // Min: 4 chars

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restores focus to the field each time the screen returns, so typing resumes there.
		contractNumberClearableEdit.requestFocus();
	}

	/**
	 * Handles the result of registering a contract: shows an error, or inserts
	 * the contract into the list and shows a confirmation.
	 * 
	 * @param objectForAPICalls
	 *            results of the API calls
	 */
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objectForAPICalls) {
		// Only responses with request id 114 are handled; if none is present, obj stays null, no
		// confirmation appears, and the result is still set to OK.
		HTAccountItemDao obj = null;
		for (ObjectForAPICall objApiCall : objectForAPICalls) {
			switch (objApiCall.reqForAPI) {
				case 114:
					obj = (HTAccountItemDao) objApiCall.getResponseObject();

					CTSLogger.logMessage("afterParsingCompleted ", objApiCall.getResponseBoolean() + "");

					// handle the result
					Runnable negativeTask = new Runnable() {
						public void run() {
							// re-enable add contract button
							addContractButton.setEnabled(true);

							// pop up the soft keyboard
							InputMethodManager imm = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(contractNumberClearableEdit, InputMethodManager.SHOW_IMPLICIT);
						}
					};

					// A parser error shows "not found"; a true response boolean shows "not saved";
					// both use negativeTask, which re-enables the button and the keyboard. Only
					// the remaining case inserts the contract.
					if (((HTAccountSingleContractParser) objApiCall.parser).getErrorObj() != null) {
						// if an exception has been returned
						htBL.updateContractErrorMetrics();

                        showAlertMessage(getString(R.string.ht_accounts_notifications_add_contract_error_not_found_title),
                                getString(R.string.ht_accounts_notifications_add_contract_error_not_found_detail),
                                null, getString(R.string.Ok), null,
                                negativeTask, false);

                    } else if (objApiCall.getResponseBoolean()) {

                        htBL.updateContractErrorMetrics();

						showAlertMessage(getString(R.string.ht_accounts_notifications_add_contract_error_not_saved_title),
								getString(R.string.ht_accounts_notifications_add_contract_error_not_saved_detail),
								null, getString(R.string.Ok), null, negativeTask, false);

                    } else {
                        // insert newly registered contract in the list
                        long contractNumberToAdd = Long.parseLong(obj.contractNumber);
                        int insertWhere = -1;



                        for (Object vecHtAccount : HTContractNumberNotificationSettings.vecHtAccounts) {
                            if (Long.parseLong(((HTAccountItemDao) vecHtAccount).contractNumber) > contractNumberToAdd) {

                                insertWhere = HTContractNumberNotificationSettings.vecHtAccounts.indexOf(vecHtAccount);
                                break;
                            }
                        }

                        if (insertWhere != -1) {
                            HTContractNumberNotificationSettings.vecHtAccounts.insertElementAt(obj, insertWhere);
                        } else {
                            HTContractNumberNotificationSettings.vecHtAccounts.add(obj);
                        }
                    }
                    break;
            }
        }



        // The confirmation depends only on the last response object carrying a contract number.
        // "Add another" keeps the screen open with an empty field; "Finished" closes it.
        if (obj != null && obj.contractNumber != null) {
            // a contract was returned

            // Set listener for "Finished" button
            Runnable negativeTask = new Runnable() {
                public void run() {
                    // close "Add contract" activity
                    finish();
                    overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
                }
            };

            // Set listener for "Add another" button
            Runnable positiveTask = new Runnable() {
                public void run() {
                    // pop up the soft keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(contractNumberClearableEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            };

            // clear Contract # text field
            contractNumberClearableEdit.setText("");

			// show success/confirmation message
			showAlertMessage(null, String.format(Locale.getDefault(),
					getString(R.string.ht_accounts_notifications_add_contract_confirmation), obj.contractNumber),
					getString(R.string.ht_accounts_notifications_add_contract_add_another),
					getString(R.string.ht_accounts_notifications_add_contract_add_finished), positiveTask, negativeTask,
					false);
		}

		// Set after any handled response, replacing the initial RESULT_CANCELED.
		setResult(Activity.RESULT_OK, addContracts);
	}

    @Override
    public void onBackPressed() {

        // Hides the keyboard before finishing, and uses the same slide animation as the "Finished"
        // button.
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(contractNumberClearableEdit.getWindowToken(), 0);

        HTAddContracts.this.finish();
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A null menu returns false; otherwise Settings is hidden and the up indicator becomes an
        // X icon.
        if (menu != null) {
            // Hide "Settings" option menu
            MenuItem menuItem = menu.findItem(R.id.menuSettings);
            menuItem.setVisible(false);

            // Show the "X" instead of the hamburger
            actionBar.setHomeAsUpIndicator(R.drawable.home_as_up_indicator_w_padding_x);

            return true;
        } else {
            return false;
        }
    }


}
