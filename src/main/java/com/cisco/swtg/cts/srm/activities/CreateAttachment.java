/*
 * Screen for attaching a photo with a description to a service request. initialize builds the
 * layout and wires the buttons. onClick opens the image-source dialog for the add button, and the
 * change button re-triggers add's click. The picked image comes back through onActivityResult,
 * which sets attachmentReady, shows the rotated preview and calls updateButtons. Attach sends the
 * description and image path through AttachmentsBL, and afterParsingCompleted routes the reply to
 * processSRMCreateAttachmentResponse, which closes the screen on success or shows an error dialog;
 * comment edits reach onTextChanged through the static TextChangeListener, which toggles the
 * attach button while an image is ready.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cisco.cts_framework.activities.WeakBaseContext;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.controls.AttachmentDialog;
import com.cisco.swtg.cts.srm.business.AttachmentsBL;
import com.cisco.swtg_android.R;

import java.io.IOException;

/**
 * Inherits from {@link com.cisco.swtg.cts.srm.activities.SRMBase} and shows the
 * screen for creating a new Attachment in SRM.
 */
public class CreateAttachment extends SRMBase {
	private Button addAttachmentButton;

	private Button changeAttachmentButton;

	private Button attachButton;

	private ImageView attachedView;

	private EditText commentEdit;

	private TextView caseNumber;

	private ScrollView scrollView;

	/**
	 * Path of the last picked image as reported by imageSourceDialog; it is replaced on every OK
	 * result from the image sources, even one that then counts as an error.
	 */
	private String attachmentPath = "";

	private AttachmentDialog imageSourceDialog;

	private AttachmentsBL attachmentsBL;

	/**
	 * True only after a pick returned both a non-blank path and a bitmap; updateButtons and
	 * onTextChanged read it to decide which controls to show.
	 */
	private boolean attachmentReady = false;

	/**
	 * Gets the {@link com.cisco.swtg.cts.controls.AttachmentDialog} object.
	 * 
	 * @return the dialog used to choose the image source
	 */
	public AttachmentDialog getImageSourceDialog() {
		return imageSourceDialog;
	}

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
		// getExtras() is dereferenced without a null check, so the screen must be started with
		// extras that include serviceRequestNumber.
		setServiceRequestNumber(getIntent().getExtras().getString("serviceRequestNumber"));
		setHeaderText(getString(R.string.attach_photo));
		LinearLayout llInflated = (LinearLayout) inflater.inflate(R.layout.srm_attachment, null);
		getContentView().addView(llInflated, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		commentEdit = (EditText) findViewById(R.id.commentEdit);
		if (commentEdit != null) {
			commentEdit.setText(commentEdit.getText());
		}
		attachedView = (ImageView) findViewById(R.id.ivAttach);
		addAttachmentButton = (Button) findViewById(R.id.addAttachmentButton);
		changeAttachmentButton = (Button) findViewById(R.id.changeAttachmentButton);
		attachButton = (Button) findViewById(R.id.attachButton);
		scrollView = (ScrollView) findViewById(R.id.attachment_scroll_view);
		caseNumber = (TextView) findViewById(R.id.serviceRequestNumberText);
		if (caseNumber != null) {
			// Fills the header line with the request number through the placeholder format string.
			caseNumber.setText(String.format(getString(R.string.open_case_title_placeholder), getServiceRequestNumber()));
		}

		attachmentsBL = new AttachmentsBL(CreateAttachment.this);

		imageSourceDialog = new AttachmentDialog(CreateAttachment.this);
		// The add button's click reaches onClick, which shows imageSourceDialog; the chosen image
		// arrives later in onActivityResult.
		addAttachmentButton.setOnClickListener(new DefaultClickListener(CreateAttachment.this));
		changeAttachmentButton.setOnClickListener(new View.OnClickListener() {

			/**
			 * Click listener for the change attachment button click event.
			 */
			@Override
			public void onClick(View v) {
				// Re-triggers the add button's click so that replacing an image follows the same
				// path as adding one.
				addAttachmentButton.callOnClick();

			}
		});
		attachButton.setOnClickListener(new DefaultClickListener(CreateAttachment.this));
		// Every edit of the comment calls onTextChanged, which re-evaluates whether the attach
		// button is visible.
		commentEdit.addTextChangedListener(new TextChangeListener(CreateAttachment.this, true));
	}

	/**
	 * Touch listener for the edittext and also linear layout touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if (id == R.id.commentEdit) {
			// Stops the scroll view from taking the gesture so the comment box can scroll its own
			// text.
			scrollView.requestDisallowInterceptTouchEvent(true);
		} else if (id == R.id.ll_attachment_background) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
		}
		// Returning false leaves the event unconsumed, so normal touch handling still runs after
		// this.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cisco.swtg.cts.srm.activities.SRMBase#onClick(android.view.View)
	 * Defines click listeners for the button clicks
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.attachButton) {
			String body = commentEdit.getText().toString();
			// A blank description stops the upload and shows an error dialog instead.
			if (!body.equals("") && Tools.isValidString(body)) {
				if (!Tools.isValidString(attachmentPath)) {
					// With no usable image path the attach button is disabled rather than a
					// request being sent.
					attachButton.setEnabled(false);
				} else {
					// Uploads with a JPEG MIME type; the reply comes back later through
					// afterParsingCompleted.
					attachmentsBL.createAttachment(getServiceRequestNumber(), "image/jpg", attachmentPath, body, "attach@support.example");
				}
			} else {
				showDialog(CreateAttachment.this, getString(R.string.attach_photo_error), getString(R.string.need_a_description));
			}
		} else if (id == R.id.addAttachmentButton) {
			imageSourceDialog.show();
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
				// Only responses tagged 83 are treated as the attachment result; other entries in
				// the array are ignored.
				if (objectForAPICall.reqForAPI == 83) {
					processSRMCreateAttachmentResponse(objectForAPICall.getResponseBoolean());
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean error = false;
		// 106 and 107 are the image source request codes
		if ((resultCode == RESULT_OK) && ((requestCode == 106) || (requestCode == 107))) {
			try {
				Bitmap bmpSelectedImage = imageSourceDialog.processActivityResult(requestCode, resultCode, data);
				attachmentPath = imageSourceDialog.getSelectedImagePath();

				// A blank path or a missing bitmap counts as a failed pick; for example, a
				// returned path of "  " trims to empty and sets error.
				if (attachmentPath == null || attachmentPath.trim().equals("") || (bmpSelectedImage == null)) {
					error = true;
				}

				attachmentReady = !error;

				if (attachmentReady) {
					// The bitmap is rotated by the orientation Tools reads from the file at
					// attachmentPath before it is previewed.
					showSelectedAttachment(Tools.applyOrientation(bmpSelectedImage, Tools.resolveBitmapOrientation(attachmentPath)));

					// Clearing attachment path in preferences.
					SharedPreferences.Editor ed = AppConstants.appPrefs.edit();
					// Once the image is shown, the stored attachmentPath preference is cleared
					// with a synchronous commit.
					ed.putString("attachmentPath", null);
					ed.commit();
				}
			} catch (IOException ex) {
				// An IOException skips the update of attachmentReady, so it keeps its value from
				// the previous pick, and the finally block shows the failure toast.
				error = true;
			} finally {
				if (error) {
					// The loader is hidden first, then the failure toast is posted through
					// runOnUiThread.
					hideLoader(true);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CreateAttachment.this, R.string.attach_failed, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		} else {
			if (error) {
				hideLoader(true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CreateAttachment.this, R.string.attach_failed, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		// Runs for every result, including cancels.
		updateButtons();
	}

	/**
	 * On true it hides the loader, toasts success, returns RESULT_OK and closes the screen; on
	 * false the screen stays open with an error dialog so the user can try again.
	 */
	private void processSRMCreateAttachmentResponse(Boolean createResponse) {
		if (createResponse) {
			hideLoader(true);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CreateAttachment.this, R.string.attach_create_success, Toast.LENGTH_LONG).show();
				}
			});

			setResult(RESULT_OK);
			finish();
		} else {
			showDialog(CreateAttachment.this, getString(R.string.attach_error), getString(R.string.attach_create_failed));
		}
	}

	/**
	 * Shows the preview and swaps add for change; the attach button's visibility is left to
	 * updateButtons and onTextChanged.
	 */
	private void showSelectedAttachment(Bitmap bmpSelectedImage) {
		attachedView.setImageBitmap(bmpSelectedImage);
		attachedView.setVisibility(View.VISIBLE);
		addAttachmentButton.setVisibility(View.GONE);
		changeAttachmentButton.setVisibility(View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onPrepareOptionsMenu(android.view.Menu) To perform
	 * any action right before the overflow menu gets displayed.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean ret = false;
		// Hides the settings item; true is returned only for a non-null menu, so the menu is
		// displayed.
		if (menu != null) {
			menu.findItem(R.id.menuSettings).setVisible(false);
			ret = true;
		}

		return ret;
	}

	/**
	 * Inner class that inherits from {@link android.text.TextWatcher} to
	 * implement callbacks for key strokes in EditText.
	 * 
	 */
	private static class TextChangeListener extends WeakBaseContext implements TextWatcher {

		boolean isTitle = false;

		/**
		 * The context passed in is read back with getContext() and cast to CreateAttachment, so
		 * only this activity may be given.
		 */
		TextChangeListener(CreateAttachment context, boolean isTitle) {
			super(context);
			this.isTitle = isTitle;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
		 * int, int, int)
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
		 * int, int)
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			((CreateAttachment) getContext()).onTextChanged();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
		 */
		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Swaps add for change and recomputes the attach button; before an image is ready it hides
	 * the preview and attach button and shows add.
	 */
	private void updateButtons() {
		if (attachmentReady) {
			addAttachmentButton.setVisibility(View.GONE);
			changeAttachmentButton.setVisibility(View.VISIBLE);
			// Re-runs the comment-length check so that attach appears at once if a description was
			// typed before the image was picked.
			onTextChanged();
		} else {
			attachButton.setVisibility(View.GONE);
			attachedView.setVisibility(View.GONE);
			changeAttachmentButton.setVisibility(View.GONE);
			addAttachmentButton.setVisibility(View.VISIBLE);
		}
	}

	private void onTextChanged() {
		if (attachmentReady) {
			// Attach shows only with at least two characters: "ok" (length 2) shows it and "a"
			// hides it; before an image is ready nothing here changes.
			if (commentEdit.getText().toString().length() > 1) {
				attachButton.setVisibility(View.VISIBLE);
			} else {
				attachButton.setVisibility(View.GONE);
			}
		}
	}
}
