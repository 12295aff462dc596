/*
 * Screen for writing a note on a service request, either a plain note (type 1) or a case-closure
 * request (type 2), as chosen by the typeOfSRMNote extra. initialize builds the form, locks a
 * preset title for closure requests and, for plain notes, shows the internal-note switch only when
 * the employee flag is set. Both text fields feed TextChangeListener, which calls onTextChanged to
 * enable submit only while the title and body both hold non-blank text. Submit sends the note
 * through NotesBL and posts a metrics event for internal notes and closure requests;
 * afterParsingCompleted routes the reply so the screen closes with RESULT_OK or RESULT_CANCELED.
 */
package com.cisco.swtg.cts.srm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cisco.cts_framework.activities.WeakBaseContext;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.listener.DefaultTouchListener;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.srm.business.NotesBL;
import com.cisco.swtg_android.R;

import java.util.HashMap;

/**
 * Inherits from {@link com.cisco.swtg.cts.srm.activities.SRMBase} and shows the
 * screen for adding notes in SRM.
 */
public class CreateNote extends SRMBase {
	private LinearLayout llCreateNote;
	private TextView tvCaseNumber;
	private EditText evNoteTitle;
	private EditText evNoteBody;
	private Button bSubmitNoteButton;
	private Button bCancelNoteButton;
	private ScrollView scrollView;
	private int typeOfNote;
	private NotesBL addNoteBL;
	/**
	 * Compound drawables of the title as first laid out, in left, top, right, bottom order; they
	 * are kept so the closure layout can be reapplied after configuration changes.
	 */
	private Drawable[] mDrawables;
	private RelativeLayout rlInternalNotes;
	/**
	 * Looked up only when the employee flag is set on a plain note; otherwise it stays null, which
	 * onClick treats as unchecked.
	 */
	private Switch swInternalNotes;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cisco.swtg.cts.srm.activities.SRMBase#initialize() Method to perform
	 * initialization of the screen.
	 */
	@Override
	public void initialize() {
		super.initialize();
		setRefreshEnabled(false);
		setServiceRequestNumber(getIntent().getExtras().getString("serviceRequestNumber"));
		// getInt returns 0 when the extra is absent, which matches neither branch in onClick, so
		// submit then sends nothing.
		typeOfNote = getIntent().getExtras().getInt("typeOfSRMNote");
		View llInflated = inflater.inflate(R.layout.create_note, null);
		getContentView().addView(llInflated,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		llCreateNote = (LinearLayout) findViewById(R.id.ll_add_note_case);
		tvCaseNumber = (TextView) findViewById(R.id.add_note_case_number);
		evNoteTitle = (EditText) findViewById(R.id.add_note_title);
		if (evNoteTitle != null) {
			mDrawables = evNoteTitle.getCompoundDrawables();
		}
		evNoteBody = (EditText) findViewById(R.id.add_note_body);
		bSubmitNoteButton = (Button) findViewById(R.id.submit_note_button);
		bCancelNoteButton = (Button) findViewById(R.id.cancel_note_button);
		scrollView = (ScrollView) findViewById(R.id.add_note_case_outer_scroll_view);
		llCreateNote.setOnTouchListener(new DefaultTouchListener(this));

		rlInternalNotes = (RelativeLayout) findViewById(R.id.rl_internal_note);
		// 2: request case closure note
		if (2 == typeOfNote) {
			// For closure notes the title is fixed: it has no key listener, is disabled and gets
			// preset text, and its right drawable is dropped by replacing index 2 with null.
			evNoteTitle.setKeyListener(null);
			setHeaderText(getString(R.string.close_case_note));
			evNoteTitle.setEnabled(false);
			evNoteTitle.setText(getString(R.string.request_case_closure));
			evNoteTitle.setCompoundDrawablesWithIntrinsicBounds(mDrawables[0], mDrawables[1], null, mDrawables[3]);
			// Focus moves to the body, the only field the user fills in for a closure request.
			evNoteBody.requestFocus();
			rlInternalNotes.setVisibility(View.INVISIBLE);
		} else {
			setHeaderText(getString(R.string.add_note));
			if (FrameworkConstants.isCiscoEmployee) {
				rlInternalNotes.setVisibility(View.VISIBLE);
				swInternalNotes = (Switch) llInflated.findViewById(R.id.sw_internal_note);
			} else {
				rlInternalNotes.setVisibility(View.INVISIBLE);
			}
		}

		// The initial submit state is set here because the text listeners are attached later,
		// after the preset title, so that text raised no callback; this check uses untrimmed
		// lengths.
		if (evNoteBody.getText().toString().length() > 0 && evNoteTitle.getText().toString().length() > 0) {
			bSubmitNoteButton.setEnabled(true);
		} else {
			bSubmitNoteButton.setEnabled(false);
		}
		tvCaseNumber.setText(String.format(getString(R.string.open_case_title_placeholder), getServiceRequestNumber()));

		addNoteBL = new NotesBL(CreateNote.this);
		bSubmitNoteButton.setOnClickListener(new DefaultClickListener(CreateNote.this));
		bCancelNoteButton.setOnClickListener(new DefaultClickListener(CreateNote.this));
		evNoteBody.setSelection(0);
		evNoteTitle.addTextChangedListener(new TextChangeListener(CreateNote.this, true));
		evNoteBody.addTextChangedListener(new TextChangeListener(CreateNote.this, false));

		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the closure title's drawables with the right one removed, using the mDrawables
		// captured in initialize.
		if (typeOfNote == 2) {
			evNoteTitle.setCompoundDrawablesWithIntrinsicBounds(mDrawables[0], mDrawables[1], null, mDrawables[3]);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if (id == R.id.add_note_body) {
			// Lets the body field scroll its own text instead of the outer scroll view taking the
			// gesture.
			scrollView.requestDisallowInterceptTouchEvent(true);
		} else if (id == R.id.ll_add_note_case) {
			// A tap on the form background hides the keyboard for both fields, since either one
			// may hold focus.
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(evNoteBody.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(evNoteTitle.getWindowToken(), 0);
		}

		// The event stays unconsumed, so standard touch handling continues.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cisco.swtg.cts.srm.activities.SRMBase#onClick(android.view.View) Defines
	 * click listeners for the button clicks
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.submit_note_button) {
			String notetitle = evNoteTitle.getText().toString();
			String notebody = evNoteBody.getText().toString();
			// Both fields must pass Tools.isValidString; otherwise an error dialog is shown and
			// nothing is sent.
			if (Tools.isValidString(notetitle) && Tools.isValidString(notebody)) {
				// 1: new note, 2: request case closure note
				if (typeOfNote == 1) {
					// An unset (null) or unchecked switch sends a normal note; for internal notes
					// the metrics post goes out before the note request.
					if (null != swInternalNotes && swInternalNotes.isChecked()) {
						postInternalNoteCreated();
						addNoteBL.createNoteInternal(getServiceRequestNumber(), notetitle, notebody);
					} else {
						addNoteBL.createNote(getServiceRequestNumber(), notetitle, notebody);
					}
				} else if (typeOfNote == 2) {
					// For closure requests the metrics are posted after the request is issued.
					addNoteBL.requestNoteClosure(getServiceRequestNumber(), notetitle, notebody);
					postRequestCaseClosureMetrics();
				}
			} else {
				showDialog(CreateNote.this, getString(R.string.add_note_error_title),
						getString(R.string.add_note_error_body));
			}
		} else if (id == R.id.cancel_note_button) {
			// Cancel closes the screen without any request and reports RESULT_CANCELED.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * Notifies once the response has been sent back by the webservice
	 */
	@Override
	public void afterParsingCompleted(ObjectForAPICall[] objectForAPICalls) {
		if (objectForAPICalls != null) {
			for (ObjectForAPICall objectForAPICall : objectForAPICalls) {
				// Tag 84 is handled as the note-creation reply and 85 as the closure reply; other
				// tags are ignored.
				if (objectForAPICall.reqForAPI == 84) {
					processSRMCreateNoteResponse(objectForAPICall.getResponseBoolean());
				} else if (objectForAPICall.reqForAPI == 85) {
					processSRMClosingNoteResponse(objectForAPICall.getResponseBoolean());
				}
			}
		}
	}

	/**
	 * Opens the overflow menu.
	 */
	@Override
	public void showOverflowMenu() {
		openOptionsMenu();
	}

	/**
	 * Shows the success toast and returns RESULT_OK only when createResponse is true, otherwise
	 * returns RESULT_CANCELED; the screen closes either way.
	 */
	private void processSRMCreateNoteResponse(Boolean createResponse) {
		// Boolean.TRUE.equals treats a null response the same as false.
		if (Boolean.TRUE.equals(createResponse)) {
			Toast.makeText(this, R.string.new_note_added, Toast.LENGTH_LONG).show();
			setResult(Activity.RESULT_OK);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Follows the same flow as processSRMCreateNoteResponse for the closure request, with its own
	 * success toast.
	 */
	private void processSRMClosingNoteResponse(Boolean createResponse) {
		if (createResponse) {
			Toast.makeText(this, R.string.case_closure_requested, Toast.LENGTH_LONG).show();
			setResult(Activity.RESULT_OK);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}

		finish();
	}

	protected void postInternalNoteCreated() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the request number under the key param1 to the internal-note metrics URL from
		// GlobalWebServices.
		params.put("param1", getServiceRequestNumber());
		postClientActivityMetrics(GlobalWebServices.getInternalNoteCreatedMetricsURL(this), params);
	}

	private void postRequestCaseClosureMetrics() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Uses the same param1 payload as postInternalNoteCreated, sent to the closure metrics
		// URL.
		params.put("param1", getServiceRequestNumber());
		postClientActivityMetrics(GlobalWebServices.getRequestCaseClosureMetricsURL(this), params);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onPrepareOptionsMenu(android.view.Menu) To perform any
	 * action right before the overflow menu gets displayed.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean ret = false;
		if (menu != null) {
			// Hides settings; true is returned only for a non-null menu, so the menu is shown.
			menu.findItem(R.id.menuSettings).setVisible(false);
			ret = true;
		}

		return ret;
	}

	private boolean enableNextButton(String title, String description) {
		boolean enabled = false;
		int titleLength = title.trim().length();
		int descLength = description.trim().length();
		// Enabled only if both trimmed strings are non-empty; title "Update" with body "  " gives
		// descLength 0 and returns false.
		enabled = ((titleLength > 0) && (descLength > 0));
		return enabled;
	}

	private void onTextChanged(boolean flag) {
		// Submit is re-evaluated from both fields whichever one changed, so flag does not alter
		// the outcome.
		if (flag) {
			bSubmitNoteButton.setEnabled(enableNextButton(evNoteTitle.getText().toString(), evNoteBody.getText()
					.toString()));
		} else {
			bSubmitNoteButton.setEnabled(enableNextButton(evNoteTitle.getText().toString(), evNoteBody.getText()
					.toString()));
		}
	}

	/**
	 * Inner class that inherits from {@link android.text.TextWatcher} to implement
	 * callbacks for key strokes in EditText.
	 * 
	 */
	private static class TextChangeListener extends WeakBaseContext implements TextWatcher {
		boolean isTitle = false;

		/**
		 * The context is cast back to CreateNote when text changes, so only this activity may be
		 * passed; flag records whether this watcher is on the title.
		 */
		TextChangeListener(CreateNote context, boolean flag) {
			super(context);
			isTitle = flag;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int,
		 * int, int)
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Nothing to do
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int,
		 * int)
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			((CreateNote) getContext()).onTextChanged(isTitle);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
		 */
		@Override
		public void afterTextChanged(Editable s) {
			// Nothing to do
		}
	}

}
