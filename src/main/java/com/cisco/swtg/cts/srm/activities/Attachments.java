/*
 * Shows the attachments of one service request in a list and opens a chosen attachment in an
 * outside viewer app. initialize builds the list with an initially empty adapter, creates the
 * business-logic object and starts the first load; server responses arrive later through
 * afterParsingCompleted, which refreshes the list (case 80) or hands a downloaded file to
 * showAttachment (case 96). getView renders one row from an AttachmentsDao using a cached view
 * holder. vecCaseDetailAttachmentsDao is shared state: afterParsingCompleted fills and sorts it,
 * and onItemClick indexes into it by row position.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.common.DateFieldComparator;
import com.cisco.cts_framework.common.FileStorage;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.srm.business.AttachmentsBL;
import com.cisco.swtg.cts.srm.dataobjects.AttachmentsDao;
import com.cisco.swtg.cts.srm.dataobjects.CaseAttachmentDao;
import com.cisco.swtg_android.R;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Activity class to show the attachment list & to download the attachment
 */
public class Attachments extends SRMMenuBase {
	/**
	 * Caches a row's child views on the row's tag so a recycled row needs no repeated findViewById
	 * calls.
	 */
	static class CaseDetailsAttachmentsViewholder {
		ImageView fileTypeIcon;
		TextView tvFileName, tvFileType, tvSubmissionDate, tvDescription;
	}

	private AttachmentsBL caseDetailAttachmentsBL;
	private ListView lvAttachmentsList;
	private WeakReferencedBaseAdapter<AttachmentsDao> adapterCCDAA;
	/**
	 * Holds the list exactly as last given to the adapter, so a clicked row position indexes the
	 * same item that row shows.
	 */
	private Vector<AttachmentsDao> vecCaseDetailAttachmentsDao;
	/**
	 * Time of the last non-empty list load, shown in the footer; empty responses leave it
	 * unchanged.
	 */
	private Date lastUpdatedDateTime = new Date();

	public void initialize() {
		super.initialize();
		processExtraBundle();
		// setting header text
		setHeaderText(getString(R.string.open_case_title) + " " +
		/* Service Request Number */
		getServiceRequestNumber());

		// Inflate the View object used in this Activity.
		LinearLayout llInflated = (LinearLayout) inflater.inflate(R.layout.case_detail_attachments, null);
		getContentView().addView(llInflated, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		lvAttachmentsList = (ListView) llInflated.findViewById(R.id.lv_case_detail_attachments);
		lvAttachmentsList.setVerticalScrollBarEnabled(false);
		lvAttachmentsList.setCacheColorHint(0);
		lvAttachmentsList.setDividerHeight(1);
		lvAttachmentsList.setFooterDividersEnabled(true);

		// The adapter starts with no data; rows appear only once afterParsingCompleted refreshes
		// it with a response.
		adapterCCDAA = new WeakReferencedBaseAdapter<AttachmentsDao>(this, null);
		lvAttachmentsList.setAdapter(adapterCCDAA);
		// Create object for the Business Logic Class.
		caseDetailAttachmentsBL = new AttachmentsBL(this);
		// Must come after the business-logic object is created just above, because
		// updateDataFromFooter uses it to start the load.
		updateDataFromFooter();
		setTypefaceOnview(llInflated, new int[] { R.id.tv_case_details_attachments_header }, 5);

		lvAttachmentsList.setOnItemClickListener(new DefaultListItemClickListener(this));
		// Reports a list-viewed metric with the service request number sent as "param1".
		postAttachmentListViewed();
	}

	@Override
	public void sendGAInfo() {
		super.sendGAInfo(getString(R.string.attachment_list_screen));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AttachmentsDao caseDetailAttachmentsDao = vecCaseDetailAttachmentsDao.get(position);
		// The downloaded content comes back asynchronously and is handled under case 96 in
		// afterParsingCompleted.
		caseDetailAttachmentsBL.downloadAttachment(getServiceRequestNumber(), caseDetailAttachmentsDao.fileName,
				caseDetailAttachmentsDao.attachmentFormat, caseDetailAttachmentsDao.attachmentType);
	}

	/* Post Attachment List viewed metrics to server */
	protected void postAttachmentListViewed() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("param1", getServiceRequestNumber());
		this.postClientActivityMetrics(GlobalWebServices.getAttachmentListViewedMetricsURL(this), params);
	}

	/**
	 * The callback method to create OptionMenu for an Activity.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_case_detail_view, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The callback method called each time the menu is to be displayed.
	 * 
	 * @param menu
	 *            Menu object which is displayed.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the menu from being shown when there is no menu to prepare.
		if (null == menu) {
			return false;
		}
		prepareCaseDetailsMenu(menu);
		return true;
	}

	/**
	 * Open the Options menu.
	 */
	public void showOverflowMenu() {
		openOptionsMenu();
	}

	public void updateDataFromFooter() {
		super.updateDataFromFooter();

		// Requests the attachment list from index 0; the result arrives later in
		// afterParsingCompleted, not as a return value.
		caseDetailAttachmentsBL.loadCaseDetailAttachments(0, getServiceRequestNumber());
	}

	/**
	 * This method receives response from server, which is now parsed and
	 * converted into smaller unit (Object Dao Classes), these are beneficial to
	 * load the UI
	 * 
	 * @param objAPICalls
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
		super.afterParsingCompleted(objAPICalls);
		// Gives the vector a non-null value before any case runs; case 80 then replaces it with
		// the response or a fresh empty vector.
		if (null == vecCaseDetailAttachmentsDao) {
			vecCaseDetailAttachmentsDao = new Vector<AttachmentsDao>();
		}
		for (ObjectForAPICall objApiCall : objAPICalls) {
			switch (objApiCall.reqForAPI) {
			// attachment list
			case 80:
				vecCaseDetailAttachmentsDao = (Vector<AttachmentsDao>) objApiCall.getResponseVector();
				if (null != vecCaseDetailAttachmentsDao && vecCaseDetailAttachmentsDao.size() != 0) {
					// Sorts in place with DateFieldComparator before the adapter refresh, so the
					// row order and the vector order used by onItemClick stay the same.
					Collections.sort(vecCaseDetailAttachmentsDao, new DateFieldComparator());
					adapterCCDAA.refresh(vecCaseDetailAttachmentsDao);
					lastUpdatedDateTime = new Date();
					updatedFooterText(lastUpdatedDateTime);
				} else {
					// A null or empty response still replaces the old list with an empty one, so
					// stale rows are cleared, but the footer time is not updated.
					vecCaseDetailAttachmentsDao = new Vector<AttachmentsDao>();
					adapterCCDAA.refresh(vecCaseDetailAttachmentsDao);
					CTSLogger.logInfoMessage("CaseDetailAttachments-Attachments Data Vector is mt");
				}
				break;
			// attachment content
			case 96:
				showAttachment(objApiCall);
				break;
			default:
				break;
			}
		}
	}

	protected void afterParsingCompleted_CreateSrmNoteStatusUpdate(ObjectForAPICall objApiCall) {
		super.afterParsingCompleted_CreateSrmNoteStatusUpdate(objApiCall);
		// Marks this request for refresh in CaseDetails and reloads this list after a note or
		// status update.
		CaseDetails.addToRefreshList(getServiceRequestNumber());
		updateDataFromFooter();
	}

	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// For any of these three request codes, only a RESULT_OK result triggers the refresh and
		// reload; cancelled results and other codes change nothing.
		switch (reqCode) {
		case 108:
		case 109:
		case 110:
			if (resultCode == RESULT_OK) {
				CaseDetails.addToRefreshList(getServiceRequestNumber());
				updateDataFromFooter();
			}
			break;
		}
	}

	public View getView(Object obj, int position, View view, ViewGroup parent) {
		CaseDetailsAttachmentsViewholder cdaViewholder;

		AttachmentsDao caseDetailAttachmentsDao = (AttachmentsDao) obj;

		// A new row is inflated only when there is no recycled view to reuse; otherwise the holder
		// stored on its tag is read back.
		if (null == view) {
			view = (LinearLayout) inflater.inflate(R.layout.case_detail_attachments_cell, null);

			cdaViewholder = new CaseDetailsAttachmentsViewholder();
			cdaViewholder.fileTypeIcon = (ImageView) view.findViewById(R.id.iv_detail_attachments_file_type_icon);
			cdaViewholder.tvFileName = (TextView) view.findViewById(R.id.tv_case_details_attachment_file_name);
			cdaViewholder.tvFileType = (TextView) view.findViewById(R.id.tv_case_details_attachment_filetype);
			cdaViewholder.tvSubmissionDate = (TextView) view
					.findViewById(R.id.tv_case_details_attachments_submitted_date);
			cdaViewholder.tvDescription = (TextView) view.findViewById(R.id.tv_case_details_attachments_note);
			// Typefaces are set only when a row is created, since a recycled row keeps them.
			cdaViewholder.tvFileName.setTypeface(Tools.getCustomTypeface(5));
			cdaViewholder.tvFileType.setTypeface(Tools.getCustomTypeface(0));
			cdaViewholder.tvSubmissionDate.setTypeface(Tools.getCustomTypeface(0));
			cdaViewholder.tvDescription.setTypeface(Tools.getCustomTypeface(0));
			view.setTag(cdaViewholder);
		} else {
			cdaViewholder = (CaseDetailsAttachmentsViewholder) view.getTag();
		}

		// The icon is chosen from the file name before that name is checked for validity.
		cdaViewholder.fileTypeIcon.setBackgroundResource(Utils.getIconIdFromFileName(caseDetailAttachmentsDao.fileName));

		// Each missing field falls back to an "n/a" text, except the description, which gets its
		// own message.
		if (!Tools.isValidString(caseDetailAttachmentsDao.fileName)) {
			cdaViewholder.tvFileName.setText(R.string.n_a);
		} else {
			cdaViewholder.tvFileName.setText(caseDetailAttachmentsDao.fileName);
		}

		if (!Tools.isValidString(caseDetailAttachmentsDao.attachmentType)) {
			cdaViewholder.tvFileType.setText(R.string.n_a);
		} else {
			cdaViewholder.tvFileType.setText(caseDetailAttachmentsDao.attachmentType);
		}

		if (!Tools.isValidString(caseDetailAttachmentsDao.dateSubmitted)) {
			cdaViewholder.tvSubmissionDate.setText(R.string.n_a);
		} else {
			cdaViewholder.tvSubmissionDate.setText(caseDetailAttachmentsDao.dateSubmitted);
		}

		if (!Tools.isValidString(caseDetailAttachmentsDao.description)) {
			cdaViewholder.tvDescription.setText(R.string.no_description_for_this_attachment);
		} else {
			cdaViewholder.tvDescription.setText(caseDetailAttachmentsDao.description);
		}
		return view;
	}

	private void showAttachment(ObjectForAPICall objApiCall) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("srid", getServiceRequestNumber());
		// The viewed metric is posted before the response is checked, so it is sent even when the
		// attachment cannot be shown.
		this.postClientActivityMetrics(GlobalWebServices.getAttachmentViewedMetricsURL(this), params);

		CaseAttachmentDao response = (CaseAttachmentDao) objApiCall.getResponseObject();
		if (response != null) {
			// handle an attachment that is too big to show
			if (response.attachmentTooBig) {
				showDialog(this, getResources().getString(R.string.Attachment_size_error_title), getResources()
						.getString(R.string.Srm_Attachment_size_error));
			} else if (response.saved) {
				// The saved file is expected under the attachments directory with the response's
				// file name.
				String attachmentPath = FileStorage.ATTACHMENTS_DIR + "/" + response.fileName;
				CTSLogger.logDebugMessage("Attachments.showAttachment()- path :" + attachmentPath + ", type:"
						+ response.attachmentType + ", format=" + response.attachmentFormat);

				Intent intent;
				try {
					intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					String extn = response.attachmentType;
					// The text after the last dot in the file name wins over attachmentType, e.g.
					// "trace.tar.gz" gives "gz"; a name without a dot falls back to
					// attachmentType, which may be null.
					if (response.fileName.indexOf('.') >= 0) {
						extn = response.fileName.substring(response.fileName.lastIndexOf('.') + 1);
					}
					if (extn != null) {
						// Lower-cased so that, for example, "PDF" and "pdf" give the same MIME
						// type lookup.
						extn = extn.toLowerCase(Locale.getDefault());
					}

					// Below API 24 a plain file URI is used, with spaces escaped, e.g. "my
					// log.txt" becomes "my%20log.txt"; from API 24, passing a file URI to another
					// app throws FileUriExposedException, hence the FileProvider branch.
					if (Build.VERSION.SDK_INT < 24) {
						if (attachmentPath.contains(" ")) {
							attachmentPath = attachmentPath.replaceAll(" ", "%20");
						}
						intent.setDataAndType(Uri.parse("file://" + attachmentPath), MimeTypeMap.getSingleton()
								.getMimeTypeFromExtension(extn));
					} else {
						// From API 24 on, share the file through the FileProvider and
						// grant the viewer read access to the content URI
						File attachmentFile = new File(attachmentPath);
						// The authority is the package name plus ".fileprovider", which must match
						// the provider declared for the app.
						Uri sharedFileUri = FileProvider.getUriForFile(this, getApplication().getPackageName()
								+ ".fileprovider", attachmentFile);
						// Without this grant the viewer app could not read the content URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(sharedFileUri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extn));
					}

					CTSLogger.logDebugMessage("Attachment.showAttachment file extn:" + extn + ", mime type ="
							+ MimeTypeMap.getSingleton().getMimeTypeFromExtension(extn));
					CTSLogger.logDebugMessage("Attachment.showAttachment path=" + attachmentPath);
					// If no app can handle the intent, startActivity throws and the catch below
					// shows an error dialog.
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				} catch (Exception e) {
					CTSLogger.logErrorMessage("Attachments.showAttachment()-" + e.getLocalizedMessage());
					showDialog(this, getResources().getString(R.string.Error), getResources().getString(
							R.string.Attachment_activity_error));
				}
			} else {
				// The server answered but the file was not saved, so there is nothing to open.
				CTSLogger.logErrorMessage("Attachments.showAttachment()-could not save the attachment");
				showDialog(this, getResources().getString(R.string.Error), getResources().getString(
						R.string.Attachment_error));
			}
		} else {
			CTSLogger.logErrorMessage("Attachments.showAttachment()-response==null");
			showDialog(this, getResources().getString(R.string.Error), getResources().getString(
					R.string.Attachment_error));
		}
	}
}
