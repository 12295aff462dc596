/*
 * Manages one shared, reference-counted progress dialog for the app. showLoader and hideLoader
 * first check that the calling activity is the one on top of the stack (hideLoader can skip this
 * with force), then post the real work to the UI thread, where it runs under a lock object. The
 * first show creates the dialog and records the owning activity class with a count of 1. Further
 * shows from that owner update the message and raise the count, and its hides lower it until the
 * last hide dismisses and clears the state. Cancelling a cancelable dialog clears the state and
 * fires a ProgressCancelledEvent for the activity.
 */
package com.cisco.cts_framework.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.events.EventSupport;
import com.cisco.cts_framework.events.ProgressCancelledEvent;
import com.cisco.cts_framework.logging.CTSLogger;

public class ShowProgressDialog {

	private static CustomProgressDialog progressDialog = null;
	/**
	 * Outstanding showLoader calls from dialogOwner; a non-forced hide at a count of 1 or less
	 * dismisses the dialog.
	 */
	private static int dialogCount = 0;
	/**
	 * Created lazily by the first show or hide; the class-level synchronized methods ensure it is
	 * created once.
	 */
	private static Object lock;
	/**
	 * Class name of the activity that created the current dialog; only that activity's calls
	 * change the count.
	 */
	private static String dialogOwner = null;

	/**
	 * Shows a dialog the user can cancel.
	 */
	public synchronized static void showLoader(final Activity activity, final String msg) {
		showLoader(activity, msg, true);
	}

	public synchronized static void showLoader(final Activity activity, final String msg, final boolean cancelable) {

		if (lock == null)
			lock = new Object();

		if (activity == null)
			CTSLogger.logErrorMessage("ShowProgressDialog: ShowLoader(): Activity is null");
		else if (!activity.getClass().getName().equals(Base.getClassNameOnTopOfStack())) {
                    CTSLogger.logDebugMessage("ShowProgressDialog: ShowLoader() class is not on top of the stack" +
                            " - requesting activity:" + activity.getClass().getName() +
                            " current activity:" + Base.getClassNameOnTopOfStack());
                     Log.d("activity.getName()", activity.getClass().getName());
                     Log.d("current activity:", Base.getClassNameOnTopOfStack());
                     
                }
		else {
                    // The dialog must be built on the UI thread, so the check and creation run
                    // later there, after this method has returned.
                    activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					synchronized (lock) {
						CTSLogger.logDebugMessage("ShowProgressDialog: ShowLoader() " + activity.getClass().getName());

						try {
							// Only a new dialog sets the count to 1; a show from another activity
							// while a dialog is up changes nothing.
							if (!isProgressDialogShowing()) {

								CTSLogger.logDebugMessage("ShowLoader() showing dialog");
								progressDialog = CustomProgressDialog.show(activity, "", msg, true, true,
									new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(DialogInterface dialogInterface) {
											CTSLogger.logInfoMessage("User cancelled progress dialog");
											// Cancellation is delivered only for a cancelable
											// dialog; clearing the state makes the next show build
											// a fresh dialog.
											if (cancelable) {
                                                                                                resetDialog();
												notifyListenersProgressCancelled(activity);
											}
										}

									});

								progressDialog.setCanceledOnTouchOutside(false);
								progressDialog.setCancelable(cancelable);
								dialogOwner = activity.getClass().getName();
								dialogCount = 1;

							} else if (Tools.isValidString(dialogOwner) && activity.getClass().getName().equals(dialogOwner)) {
                                                                progressDialog.setMessage(msg);

								dialogCount++;
								CTSLogger.logDebugMessage("ShowProgressDialog: ShowLoader() incrementing dialog count for activity " + activity.getClass().getName() + " Dialog count:" + dialogCount);

							}
						} catch (Exception e) {
							CTSLogger.logErrorMessage("ShowProgressDialog: ShowLoader() Exception:" +
								e.getLocalizedMessage(), e);
							// On any failure the state is cleared so later calls start as if no
							// dialog existed.
							resetDialog();
						} finally {
							CTSLogger.logDebugMessage("ShowProgressDialog: ShowLoader() reset pending flags");
						}
					}
				}

			});
		}
	}

	private static boolean isProgressDialogShowing() {
		return (progressDialog != null && progressDialog.isShowing());
	}

	private static void notifyListenersProgressCancelled(Activity activity) {
		if (activity != null)
			EventSupport.getInstance().fireEvent(new ProgressCancelledEvent(activity));
	}

	/**
	 * Forgets the dialog without dismissing it; callers dismiss first where needed.
	 */
	private static void resetDialog() {
		progressDialog = null;
		dialogCount = 0;
		dialogOwner = null;
	}

	/**
	 * With force, the top-of-stack check and the count are both skipped, so the dialog is
	 * dismissed at once.
	 */
	public synchronized static void hideLoader(final Activity activity, final boolean force) {

		if (lock == null)
			lock = new Object();

		if (activity == null)
			CTSLogger.logErrorMessage("ShowProgressDialog: HideLoader(): Activity is null");
		else if (!force && !activity.getClass().getName().equals(Base.getClassNameOnTopOfStack())) {
			CTSLogger.logDebugMessage("ShowProgressDialog: HideLoader() class is not on top of the stack" +
				" - requesting class:" + activity.getClass().getName() +
				" current class:" + Base.getClassNameOnTopOfStack());
		}

		else {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					synchronized (lock) {

						if (dialogCount < 0) {
							CTSLogger.logErrorMessage("ShowProgressDialog: HideLoader(): Dialog count less than 0");
							dialogCount = 0;
						}

						CTSLogger.logDebugMessage("ShowProgressDialog: HideLoader() " + activity.getClass().getName() + " Dialog Count:" + dialogCount);

						// After two shows from the owner the count is 2, so the first hide drops
						// it to 1 and the second hide dismisses the dialog.
						if (!force && Tools.isValidString(dialogOwner) && activity.getClass().getName().equals(dialogOwner) && dialogCount > 1) {
							CTSLogger.logDebugMessage("ShowProgressDialog: HideLoader() decrementing dialog count to " + (dialogCount - 1));
							dialogCount--;

						} else {
							try {
								if (isProgressDialogShowing())
									progressDialog.dismiss();
								else
									CTSLogger.logDebugMessage("ShowProgressDialog: hideLoader() dialog not showing");

							} catch (Exception e) {
								CTSLogger.logErrorMessage("ShowProgressDialog: HideLoader() Exception:" +
									e.getLocalizedMessage(), e);
							}

							// The state is cleared even if dismissing failed or no dialog was
							// showing.
							resetDialog();

						}
					}
				}
			});
		}
	}
}
