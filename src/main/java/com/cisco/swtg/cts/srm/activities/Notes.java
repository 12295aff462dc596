/*
 * Loads the notes of one case through NotesBL and handles the reply as request 78. The notes are
 * sorted with NotesDateFieldComparator, stored in the static vector and drawn row by row in
 * getView() with a view holder. The list is loaded at start and on footer refresh. It is also
 * loaded after a status note is created and after an OK result for request codes 108 to 110 or a
 * changed-list result from NoteDetail; in those three cases the case number is first put on the
 * CaseDetails refresh list. The position of a tapped row is passed to NoteDetail as the index into
 * the shared vector.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.srm.activities.util.NotesDateFieldComparator;
import com.cisco.swtg.cts.srm.business.NotesBL;
import com.cisco.swtg.cts.srm.dataobjects.NotesDao;
import com.cisco.swtg_android.R;

import java.util.Collections;
import java.util.Date;
import java.util.Vector;

/**
 * Lists the notes of the case passed in as "caseDetailDao", newest first. A tap opens NoteDetail
 * on the same list, which it reads through getNotesDetailVector().
 */
public class Notes extends SRMMenuBase {
	/**
	 * The holder keeps the three text views of a row, so a recycled row skips findViewById.
	 */
	static class NotesViewholder {
		TextView tvDate, tvAuthor, tvSubject;
	}

	/**
	 * Static so NoteDetail can page through it; its order is the order of the rows. Set to null in
	 * onDestroy.
	 */
	private static Vector<NotesDao> vecNotes;
	private WeakReferencedBaseAdapter<NotesDao> adapter;
	private NotesBL notesBL;
	private ListView lvNotes;
	private TextView tvNoNotes;

	@Override
	public void initialize() {
		super.initialize();
		// This runs before the header and the load below, both of which use
		// getServiceRequestNumber().
		processExtraBundle();
		setHeaderText(getString(R.string.open_case_title) + " " + getServiceRequestNumber());

		LinearLayout llInflated = (LinearLayout) inflater.inflate(R.layout.case_notes, null);
		getContentView().addView(llInflated, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		lvNotes = (ListView) llInflated.findViewById(R.id.lv_case_notes);
		tvNoNotes = (TextView) llInflated.findViewById(R.id.tv_case_notes_none);
		lvNotes.setVerticalScrollBarEnabled(false);
		// A cache color hint of 0 is fully transparent.
		lvNotes.setCacheColorHint(0);
		lvNotes.setDividerHeight(1);

		adapter = new WeakReferencedBaseAdapter<NotesDao>(this, null);
		lvNotes.setAdapter(adapter);
		lvNotes.setOnItemClickListener(new DefaultListItemClickListener(this));
		// notesBL must be assigned before updateDataFromFooter() runs on the next line, because
		// that method calls it.
		notesBL = new NotesBL(this);
		updateDataFromFooter();
	}

	@Override
	public void sendGAInfo() {
		super.sendGAInfo(getString(R.string.notes_list_screen));
	}

	@Override
	public void updateDataFromFooter() {
		super.updateDataFromFooter();
		notesBL.loadCaseDetailNotes(0, getServiceRequestNumber());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objAPICalls) {
		super.afterParsingCompleted(objAPICalls);
		for (ObjectForAPICall objApiCall : objAPICalls) {
			// Null entries in the array are skipped.
			if (objApiCall != null && objApiCall.reqForAPI == 78) {
				Vector<NotesDao> notes = (Vector<NotesDao>) objApiCall.getResponseVector();
				// A null reply keeps the previous list, its visibility and the footer time as they
				// were.
				if (notes == null) {
					CTSLogger.logErrorMessage("Notes afterParsingCompleted() - no notes returned");
					continue;
				}
				// The vector is sorted in place before it is stored, so the row order and the
				// indices that NoteDetail receives agree.
				Collections.sort(notes, new NotesDateFieldComparator());
				// The received vector replaces the previous one instead of being copied into it.
				vecNotes = notes;
				adapter.refresh(vecNotes);
				lvNotes.setVisibility(notes.isEmpty() ? View.GONE : View.VISIBLE);
				tvNoNotes.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
				updatedFooterText(new Date());
			}
		}
	}

	/**
	 * A status request adds a note: the case is marked for reload and the list is loaded again.
	 */
	@Override
	protected void afterParsingCompleted_CreateSrmNoteStatusUpdate(ObjectForAPICall objApiCall) {
		super.afterParsingCompleted_CreateSrmNoteStatusUpdate(objApiCall);
		// Puts the case number on the CaseDetails refresh list, then reloads this list.
		CaseDetails.addToRefreshList(getServiceRequestNumber());
		updateDataFromFooter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes vecNotes because the adapter shows that vector in the same order.
		// Request code 120 is handled in onActivityResult().
		callActivityForResult(this, NoteDetail.class, 120, "DaoNoteDetailIndex", position,
				"caseDetailDao", caseDetailsDao, "caseCloseFlag", isCaseClosed());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any OK result for these three request codes counts as a change to the notes. The case is
		// flagged for CaseDetails and the list is reloaded.
		case 108:
		case 109:
		case 110:
			if (resultCode == RESULT_OK) {
				notesListUpdated = true;
				CaseDetails.addToRefreshList(getServiceRequestNumber());
				updateDataFromFooter();
			}
			break;
		case 120:
			if (caseDetailsDao != null && data != null) {
				// Takes over the detail screen's flag, which must not clear one set here before.
				boolean updatedHere = notesListUpdated;
				processActivityResultForCaseDetails(data);
				// Example: if the flag was true before and processActivityResultForCaseDetails()
				// leaves it false, the OR sets it back to true.
				notesListUpdated |= updatedHere;
				// A note was added from the detail screen's menu.
				if (data.getBooleanExtra("notesListUpdated", false)) {
					notesListUpdated = true;
					CaseDetails.addToRefreshList(getServiceRequestNumber());
					updateDataFromFooter();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View getView(Object item, int position, View convertView, ViewGroup parent) {
		NotesDao note = (NotesDao) item;
		NotesViewholder holder;
		// A row is inflated only when no recycled view is offered. Otherwise the holder is taken
		// from the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.case_notes_cell, null);
			holder = new NotesViewholder();
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_case_notes_date);
			holder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_case_notes_author);
			holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_case_notes_subject);
			holder.tvDate.setTypeface(Tools.getCustomTypeface(0));
			holder.tvAuthor.setTypeface(Tools.getCustomTypeface(0));
			holder.tvSubject.setTypeface(Tools.getCustomTypeface(5));
			convertView.setTag(holder);
		} else {
			holder = (NotesViewholder) convertView.getTag();
		}

		// The n/a text is used when createdDate fails Tools.isValidString.
		String date = Tools.isValidString(note.createdDate) ? note.createdDate : getString(R.string.n_a);
		// Internal notes are marked as NoteDetail marks them.
		if ("Internal".equals(note.noteStatus))
			date = date + " " + getString(R.string.internal_note);
		holder.tvDate.setText(date);
		holder.tvAuthor.setText(Tools.isValidString(note.createdUserName) ? note.createdUserName : getString(R.string.n_a));
		// A missing subject falls back to the no-title text, not to n/a.
		holder.tvSubject.setText(Tools.isValidString(note.subject) ? note.subject : getString(R.string.no_title));
		return convertView;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_case_detail_view, menu);
		// This screen's menu is inflated before the superclass adds its own items.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu == null)
			return false;
		prepareCaseDetailsMenu(menu);
		return true;
	}

	@Override
	public void showOverflowMenu() {
		// The overflow action opens the regular options menu.
		openOptionsMenu();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this, getNotesDetailVector() returns null.
		vecNotes = null;
	}

	/**
	 * Returns null until a reply has been loaded, and again after onDestroy().
	 */
	public static Vector<NotesDao> getNotesDetailVector() {
		return vecNotes;
	}
}
