/*
 * Activity base for a single support case: it takes a CaseDetailDao and a closed flag from the
 * launching Intent, then shows, hides or retitles the case options-menu items from the closed
 * state, bit value 4 of AppConstants.caseManagementMode and the loaded case. Selected items launch
 * note or attachment screens, a confirm dialog, an email draft, or watch-list and notification
 * calls. When those calls' results are parsed, afterParsingCompleted updates the shared case
 * object. processExtraBundle must run before any menu method, since they all read caseDetailsDao,
 * and onBackPressed hands the object and notesListUpdated back to the caller.
 */
package com.cisco.swtg.cts.srm.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.CustomDialog;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.media.business.ShortcutsBL;
import com.cisco.swtg.cts.srm.business.CaseDetailBL;
import com.cisco.swtg.cts.srm.business.NotesBL;
import com.cisco.swtg.cts.srm.business.WatchesBL;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;
import com.cisco.swtg_android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SRMMenuBase extends SRMBase {

	/**
	 * Stays null until processExtraBundle finds it in the extras. The parse handlers and
	 * processActivityResultForCaseDetails change it, onBackPressed returns it to the caller, and
	 * the menu methods hide or skip items while it is null.
	 */
	protected CaseDetailDao caseDetailsDao;
	/**
	 * Read from the "caseCloseFlag" extra, default false. A closed case hides the edit and
	 * notification items and may show the reopen item instead.
	 */
	protected boolean caseClosed = false;

	/**
	 * Set by a parsed note result (value 86) or taken over from a child activity, then returned to
	 * the caller so it can tell whether its notes changed.
	 */
	protected boolean notesListUpdated = false;

	protected boolean isCaseClosed() {
		return caseClosed;
	}

	/**
	 * The launching Intent is expected to carry an extras Bundle, because it is read without a
	 * null check.
	 */
	public void processExtraBundle() {
		Bundle extras = getIntent().getExtras();
		caseDetailsDao = (CaseDetailDao) extras
				.getSerializable("caseDetailDao");
		caseClosed = getIntent().getBooleanExtra("caseCloseFlag",
				false);
		if (caseDetailsDao != null) {

			String callingCaseID = caseDetailsDao.requestNumber;
			String tacEmailId = caseDetailsDao.TACEngineerEmail;
			String tacPhoneNumber = caseDetailsDao.TACEngineerPhone;

			// Passes the request number and engineer contacts to the inherited setters; when no
			// case object is present these setters are not called at all.
			setServiceRequestNumber(callingCaseID);
			setTacEngineerEmail(tacEmailId);
			setTacEngineerPhoneNumber(tacPhoneNumber);
		}

	}

	/**
	 * When the back button is pressed on this page, we send back the CaseDetailDao Object we received
	 */
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("caseDetailDao", caseDetailsDao);
		returnIntent.putExtra("notesListUpdated", notesListUpdated);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Takes over the notes-updated flag and, if the returned Intent carries a
	 * CaseDetailDao, its watch list and notification state
	 * 
	 * @param data
	 *            -> Intent, which may or may not have a CaseDetailDao Object
	 */
	protected void processActivityResultForCaseDetails(Intent data) {
		// A null Intent leaves every field unchanged.
		if (data != null) {
			// The value is overwritten rather than combined, so a child that returns false clears
			// an earlier true.
			notesListUpdated = data.getBooleanExtra(
					"notesListUpdated", false);
			CaseDetailDao returnedObj = (CaseDetailDao) data
					.getSerializableExtra("caseDetailDao");
			// Only the watch-list and notification flags come from the returned copy. Other fields
			// of the local object stay as they were, and the local object must already be set.
			if (returnedObj != null) {
				// copy attributes that this class/activity modifies
				caseDetailsDao.isInWatchlist = returnedObj.isInWatchlist;
				caseDetailsDao.pushNotification = returnedObj.pushNotification;

			}
		}
	}

	/**
	 * Applies the edit, notification, reopen and watch-list rules in that order, then always hides
	 * the settings item.
	 */
	public void prepareCaseDetailsMenu(Menu menu) {
		prepareCaseEditMenu(menu);
		prepareSRMNotificationMenu(menu);
		prepareCaseReOpenMenu(menu);
		prepareWatchListMenu(menu);
		hideSettingsMenu(menu);

	}

	public void prepareCaseEditMenu(Menu menu) {
		// Edit items show only for an open, loaded case whose mode has bit value 4 set. For
		// example, mode 5 (binary 101) passes the bit test and mode 3 (binary 011) fails it.
		boolean attachCRMOption = true;
		if (isCaseClosed()
				|| (AppConstants.caseManagementMode & 4) == 0
				|| caseDetailsDao == null)
			attachCRMOption = false;

		MenuItem addNote = menu.findItem(R.id.menuAddNote);
		MenuItem attachPhoto = menu.findItem(R.id.menuAttachPhoto);
		MenuItem statusUpdate = menu.findItem(R.id.menuStatusUpdate);

		MenuItem caseClose = menu.findItem(R.id.menuCaseClose);

		// Each lookup is null-checked because the inflated menu may not contain every item.
		if (addNote != null) {
			addNote.setVisible(attachCRMOption);
		}
		if (attachPhoto != null) {
			attachPhoto.setVisible(attachCRMOption);
		}
		if (statusUpdate != null) {
			statusUpdate.setVisible(attachCRMOption);
		}

		if (caseClose != null) {
			caseClose.setVisible(attachCRMOption);
		}

	}

	public void prepareCaseReOpenMenu(Menu menu) {
		boolean reopenCaseOption = false;
		// This is the reverse of the edit rule: the case must be closed, with the same mode bit
		// set and a case loaded. The option also requires a recent close date.
		if (isCaseClosed()
				&& (AppConstants.caseManagementMode & 4) != 0
				&& caseDetailsDao != null) {
			// updateDateTime is read with pattern dd-MMM-yyyy and US-English month abbreviations,
			// as midnight GMT of that day.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy",
					Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				Date closedDate = sdf.parse(caseDetailsDao.updateDateTime);
				Calendar calendar = Calendar.getInstance(TimeZone
						.getTimeZone("GMT"));
				// The difference runs from that midnight to now, and TimeUnit.DAYS.convert
				// truncates it. A case dated 14 days and 23 hours ago counts as 14 and keeps the
				// option, while 15 whole days hides it.
				long diff = calendar.getTimeInMillis() - closedDate.getTime();
				long ageOfCaseInDays = TimeUnit.DAYS.convert(diff,
						TimeUnit.MILLISECONDS);
				CTSLogger
						.logDebugMessage("SRMMenuBase.reOpenCase() - closed before days:"
								+ ageOfCaseInDays);
				if (ageOfCaseInDays <= 14)
					reopenCaseOption = true;
			} catch (Exception e) {
				CTSLogger.logErrorMessage(e.getLocalizedMessage());
			}
		}

		MenuItem reopenCase = menu.findItem(R.id.menuReOpenCase);

		if (reopenCase != null) {
			reopenCase.setVisible(reopenCaseOption);
		}
	}

	public void prepareWatchListMenu(Menu menu) {
		// Handling Watch List status
		MenuItem watchListAddition = menu
				.findItem(R.id.menu_watch_list_addition);
		if (watchListAddition != null) {
			// With no case the item is hidden. Otherwise it stays visible, and only its title
			// switches between the remove and add wording according to isInWatchlist.
			if (caseDetailsDao == null)
				watchListAddition.setVisible(false);
			else if (caseDetailsDao.isInWatchlist)
				watchListAddition.setTitle(R.string.delete_a_watch);
			else
				watchListAddition.setTitle(R.string.add_to_watch_list);
		}

	}

	public void prepareSRMNotificationMenu(Menu menu) {
		MenuItem srmNotification = menu.findItem(R.id.menuSRMNotifications);
		boolean displayNotification = true;
		// The item is hidden for a closed or missing case and when Utils.allowSRMNotification()
		// returns false. Otherwise its title reflects pushNotification, so the same item switches
		// registration on and off.
		if (srmNotification != null) {
			if (isCaseClosed() || caseDetailsDao == null)
				displayNotification = false;

			if (displayNotification) {
				if (Utils.allowSRMNotification()) {
					if (caseDetailsDao.pushNotification) {
						srmNotification.setTitle(R.string.stop_sr_notifications);
					} else {
						srmNotification.setTitle(R.string.get_sr_notifications);
					}
				} else
					displayNotification = false;
			}
			srmNotification.setVisible(displayNotification);
		}
	}

	public void hideSettingsMenu(Menu menu) {
		MenuItem settingsMenu = menu.findItem(R.id.menuSettings);
		if (settingsMenu != null) {
			settingsMenu.setIcon(null);
			settingsMenu.setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Contacts and the request number default to empty strings, so the activity launches below
		// still get values when no case is loaded.
		if (item == null)
			return false;
		String emailId = "";
		String phoneNumber = "";
		String serviceReqNum = "";
		if (caseDetailsDao != null) {
			emailId = caseDetailsDao.TACEngineerEmail;
			phoneNumber = caseDetailsDao.TACEngineerPhone;
			serviceReqNum = caseDetailsDao.requestNumber;
		}

		switch (item.getItemId()) {
		case R.id.menuAddNote:
			// Opens CreateNote for a result with request code 109 and note type 1. The case-close
			// item opens the same screen with code 110 and type 2, so the two differ only in those
			// values.
			callActivityForResult(this, CreateNote.class,
					109, "serviceRequestNumber",
					serviceReqNum, "TACEmailId", emailId,
					"TACPhoneNumber", phoneNumber,
					"typeOfSRMNote",
					1);

			break;
		case R.id.menuAttachPhoto:
			callActivityForResult(this, CreateAttachment.class,
					108,
					"serviceRequestNumber", serviceReqNum,
					"TACEmailId", emailId,
					"TACPhoneNumber", phoneNumber);
			break;
		case R.id.menuStatusUpdate:

			// Passes the request number straight from the case object, not the defaulted local
			// copy.
			selectMenuRequestStatusUpdate(caseDetailsDao.requestNumber);
			break;
		case R.id.menuCaseClose:
			callActivityForResult(this, CreateNote.class,
					110,
					"serviceRequestNumber", serviceReqNum,
					"TACEmailId", emailId,
					"TACPhoneNumber", phoneNumber,
					"typeOfSRMNote",
					2);
			break;

		case R.id.menuSRMNotifications:
			selectMenuSRMNotifications();
			break;

		case R.id.menuReOpenCase:
			selectMenuReOpenCase();
			break;

		case R.id.menu_watch_list_addition:
			// The branch follows the same flag that set the item's title. The flag changes only in
			// the AddToWatchList and DeleteFromWatchList parse handlers, not here.
			if (!caseDetailsDao.isInWatchlist) {
				// not already in watch list, so add to watch list
				WatchesBL watch = new WatchesBL(this);
				// The severity level is sent as its decimal string.
				watch.insertAWatch(serviceReqNum,
						Integer.toString(caseDetailsDao.severityLevel));

				ShortcutsBL shortcutBL = new ShortcutsBL(this);
				if (AppConstants.isMetricsEnabled)
					shortcutBL.updateMyShortcutsAddedMetrics(this,
							"cases");
			} else {
				WatchesBL watch = new WatchesBL(this);
				watch.deleteAWatch(serviceReqNum);
			}
			break;
		default:
			break;
		}
		// The superclass also sees every item handled here, and its return value is ignored, so
		// any non-null item reports as handled.
		super.onOptionsItemSelected(item);
		return true;
	}

	public void selectMenuSRMNotifications() {

		CaseDetailBL caseDetailbl = new CaseDetailBL(this,
				caseDetailsDao.requestNumber);
		// pushNotification is not flipped here; it changes only when a register or unregister
		// response is parsed.
		if (caseDetailsDao.pushNotification) { // Turn OFF notifications
			caseDetailbl.unRegisterGetNotifications(caseDetailsDao.requestNumber);
			caseDetailbl.updateRequestStopNotificationMetrics(this);
		} else {// Turn ON notifications
			// Before registering, this asks the system whether the app may post notifications at
			// all. If it may not, it shows a dialog instead of registering, and the dialog's
			// second action opens the app's system details page.
			boolean isPushNotificationAllowed = NotificationManagerCompat.from(
					getApplicationContext()).areNotificationsEnabled();

			if (isPushNotificationAllowed) {
				// Make Push Notification ON
				caseDetailbl.registerGetNotifications(caseDetailsDao.requestNumber);
				caseDetailbl.updateRequestStartNotificationMetrics(this);
			} else {
				Runnable goToNotificationSettings = new Runnable() {
					public void run() {
						Intent intent = new Intent(
								"android.settings.APPLICATION_DETAILS_SETTINGS");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The package URI makes the settings screen open on this app's own entry.
						Uri uri = Uri.fromParts("package", getPackageName(),
								null);
						intent.setData(uri);
						startActivity(intent);
					}
				};
				showAlertMessage(
						getResources().getString(R.string.turn_on_notifications),
						getResources().getString(R.string.turn_on_notifications_desc),
						getResources().getString(R.string.turn_on_notifications_cancel),
						getResources()
								.getString(
										R.string.turn_on_notifications_settings),
						null, goToNotificationSettings, true);
				return;
			}
		}

	}

	public void selectMenuRequestStatusUpdate(final String caseID) {
		// An invalid case ID shows no dialog. The request uses caseID, while the metrics parameter
		// uses the loaded case's request number.
		if (Tools.isValidString(caseID)) {
			final String requestNumber = caseDetailsDao.requestNumber;

			final NotesBL requestupdateNoteBL = new NotesBL(this);
			final LinearLayout ll = (LinearLayout) inflater.inflate(
					R.layout.empty_popup, null);

			// The extra spacer view is removed on platforms older than Lollipop.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				ll.findViewById(R.id.postKitKatAddedSpace).setVisibility(
						View.GONE);
			}
			TextView tvTitle = (TextView) ll.findViewById(R.id.tvTitle);
			TextView tvText = (TextView) ll.findViewById(R.id.tvText);
			tvTitle.setText(R.string.request_engineer_update_caption);
			tvText.setText(R.string.request_engineer_update_body);
			Button btnCancel = (Button) ll.findViewById(R.id.btnCancel);
			btnCancel.setText(R.string.cancel);
			btnCancel.setVisibility(View.VISIBLE);
			Button btnMakeRequest = (Button) ll.findViewById(R.id.btnOk);
			btnMakeRequest.setText(R.string.request);
			btnMakeRequest.setVisibility(View.VISIBLE);
			final CustomDialog requestUpdateCustomDialog = new CustomDialog(this, ll);

			btnMakeRequest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The dialog is dismissed first, then the update note is requested and metrics
					// are posted. The success toast appears later, from the parse handler.
					requestUpdateCustomDialog.dismiss();
					requestupdateNoteBL.requestStatusUpdateNote(caseID);

					CTSLogger
							.logDebugMessage("SRMMenuBase calling BusinessLayer request Status Update");

					HashMap<String, String> postParams = new HashMap<String, String>();
					postParams.put("param1", requestNumber);
					postClientActivityMetrics(
							GlobalWebServices
									.getRequestStatusUpdateMetricsURL(SRMMenuBase.this),
							postParams);
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					requestUpdateCustomDialog.dismiss();
				}
			});
			requestUpdateCustomDialog.show();
		}
	}

	/**
	 * Posts reopen metrics first, then drafts an email instead of calling a reopen API directly.
	 */
	private void selectMenuReOpenCase() {
		// send metrics
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("param1", caseDetailsDao.requestNumber);
		postClientActivityMetrics(
				GlobalWebServices.getRequestCaseReOpenMetricsURL(this),
				postParams);

		// The template gets eleven values in order: case link, number, title, created, updated,
		// owner, engineer, phone, email, tracking number and RMAs. The last two fall back to "NA",
		// and the link is SCMToolUrl plus the number plus ".html".
		String body = String.format(getString(R.string.reopenCaseBody),
				AppSettingsDao.SCMToolUrl + caseDetailsDao.requestNumber + ".html",
				caseDetailsDao.requestNumber, caseDetailsDao.caseTitle,
				caseDetailsDao.createDate, caseDetailsDao.updateDateTime,
				caseDetailsDao.caseOwner, caseDetailsDao.TACEngineer,
				caseDetailsDao.TACEngineerPhone, caseDetailsDao.TACEngineerEmail,
				Tools.isValidString(caseDetailsDao.trackingNumber) ? caseDetailsDao.trackingNumber : "NA",
				Tools.isValidString(caseDetailsDao.relatedRMAs) ? caseDetailsDao.relatedRMAs : "NA");

		// The draft goes to AppSettingsDao.OpenCasesTACMailer with MIME type message/rfc822 and a
		// subject formatted from the request number.
		Tools.startEmailActivityForResult(this, AppSettingsDao.OpenCasesTACMailer,
				String.format(getString(R.string.reopenCaseSubject),
						caseDetailsDao.requestNumber), "", null, body,
				"message/rfc822", true, 0, null);
	}

	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objApiCallArray) {
		// Each parsed call is routed by its reqForAPI value. Null entries are skipped, and with no
		// case loaded every entry is skipped, so the handlers below can use caseDetailsDao
		// directly.
		for (ObjectForAPICall objApiCall : objApiCallArray) {
			if (objApiCall == null || caseDetailsDao == null)
				continue;
			switch (objApiCall.reqForAPI) {
			case 86:
				// Only this result marks the notes list as changed for the caller.
				notesListUpdated = true;
				afterParsingCompleted_CreateSrmNoteStatusUpdate(objApiCall);
				break;

			case 99:
				afterParsingCompleted_SRMNotificationRegister(objApiCall);
				break;

			case 74:
				afterParsingCompleted_AddToWatchList(objApiCall);
				break;

			case 76:
				afterParsingCompleted_DeleteFromWatchList(objApiCall);
				break;

			case 100:
				afterParsingCompleted_SRMNotificationUnregister(objApiCall);
				break;

			default:
				break;
			}
		}
	}

	protected void afterParsingCompleted_CreateSrmNoteStatusUpdate(
			ObjectForAPICall objApiCall) {

		CTSLogger
				.logDebugMessage("SRMMenuBase receiving completed Parse for SRM STATUS UPDATE");
		Toast.makeText(this, R.string.case_update_requested,
				Toast.LENGTH_LONG).show();
	}

	protected void afterParsingCompleted_AddToWatchList(
			ObjectForAPICall objApiCall) {
		CTSLogger
				.logDebugMessage("SRMMenuBase receiving completed Parse forEQ_ADD_TO_WATCH_LIST");
		Toast.makeText(this, R.string.case_added_to_shortcuts, Toast.LENGTH_LONG)
				.show();
		// The next menu preparation shows the remove title because of this flag.
		caseDetailsDao.isInWatchlist = true;

	}

	protected void afterParsingCompleted_DeleteFromWatchList(
			ObjectForAPICall objApiCall) {
		CTSLogger
				.logDebugMessage("SRMMenuBase receiving completed Parse for DELETE FROM WATCH LIST");
		Toast.makeText(this, R.string.case_removed_from_shortcuts,
				Toast.LENGTH_LONG).show();
		// Clearing the flag switches the watch-list item back to the add title.
		caseDetailsDao.isInWatchlist = false;
	}

	protected void afterParsingCompleted_SRMNotificationRegister(
			ObjectForAPICall objApiCall) {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences appPreferences = getSharedPreferences(FrameworkConstants.appPreferenceName, 0);
		Boolean registered = objApiCall.getResponseBoolean();
		// A null or false response leaves pushNotification unchanged and shows nothing.
		if (registered != null && registered) {
			caseDetailsDao.pushNotification = true;

			// The toast wording depends on the app-wide "caseNotifications" preference, default
			// false; with that preference off, a successful registration shows the alternate
			// message.
			if (appPreferences.getBoolean("caseNotifications", false))
				Toast.makeText(this,
						getString(R.string.srm_notification_register_success),
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(
						this,
						getString(R.string.srm_notification_register_success_with_Support_Case_disabled),
						Toast.LENGTH_LONG).show();
		}
	}

	protected void afterParsingCompleted_SRMNotificationUnregister(
			ObjectForAPICall objApiCall) {
		Boolean unRegistered = objApiCall.getResponseBoolean();
		// As with registration, only a true response clears the flag and shows the toast.
		if (unRegistered != null && unRegistered) {
			caseDetailsDao.pushNotification = false;
			Toast.makeText(this,
					getString(R.string.srm_notification_unregister_success),
					Toast.LENGTH_LONG).show();
		}
	}
}
