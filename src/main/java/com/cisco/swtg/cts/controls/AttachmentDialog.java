/*
 * Untitled dialog that lets the user attach a picture, either from a gallery picker or by taking a
 * photo, and turns the result into a path and an 80 by 80 scaled bitmap. Each button dismisses the
 * dialog and starts an activity for result on the host: request code 106 for the picker and 107
 * for the camera. The host must pass its activity result to processActivityResult on this same
 * instance, because the capture URI is kept in a field between launch and result. After that,
 * getSelectedImagePath gives the resolved path, or null after a cancel or a failed lookup.
 */
package com.cisco.swtg.cts.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.Tools;
import com.cisco.swtg_android.R;

import java.util.Date;

public class AttachmentDialog extends Dialog { 
	
	/**
	 * For a capture, this is the MediaStore row inserted before launch, which the camera writes
	 * into; for a gallery pick, it is the URI returned in the result intent.
	 */
	private Uri selectedImageUri;
	/**
	 * Between capture launch and result this holds the generated title rather than a file path;
	 * processActivityResult then replaces it with the resolved path.
	 */
	private String selectedImagePath;
	/**
	 * Host that launches the picker and camera and receives their results; requestPermissions
	 * needs it to be an Activity.
	 */
	private Base context;
	
	public AttachmentDialog(final Base context) {
		super(context);
		
		this.context = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout attachLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.srm_attach_source,null);
		setContentView(attachLayout);
		
		Button photoLibraryButton = (Button) attachLayout.findViewById(R.id.photoLibrary);
		photoLibraryButton.setTypeface(Tools.getCustomTypeface(0));
		photoLibraryButton.setOnClickListener(new View.OnClickListener() { 					
			@Override 
			public void onClick(View v) {
				// The dialog is dismissed before launching, so it is already gone when the host
				// gets the result back.
				dismiss();  
				selectImage();
			} 
		});
		
		Button cameraButton = (Button) attachLayout.findViewById(R.id.camera);
		cameraButton.setTypeface(Tools.getCustomTypeface(0));
		cameraButton.setOnClickListener(new View.OnClickListener() { 
			final Base finalContext = context;					
			@Override 
			public void onClick(View v) {	
				
				String type = android.Manifest.permission.CAMERA;				
				// The check uses the button's context, but the request goes through the host, so
				// the permission answer reaches the host under request code 906.
				if (ActivityCompat.checkSelfPermission(v.getContext(), type) != PackageManager.PERMISSION_GRANTED) {
					// ask for the camera permission first; the capture starts once it is granted
					ActivityCompat.requestPermissions(finalContext, new String[]{type}, 906);					
				} else {
					permittedActivity();
					
				}
			} 
		});    	
		
		setTitle(R.string.image_source);		
	}

	/**
	 * Public so that capture can be started once permission arrives; this is the same
	 * dismiss-then-capture path the camera button takes when permission is already held.
	 */
	public void permittedActivity() {  
		dismiss();
		startCaptureImage();
		
	}

	/**
	 * Branches on request code. For 107, the path comes from the URI stored at launch; for 106,
	 * the URI comes from the result intent. Both then scale the image at that path to 80 by 80.
	 * For example, RESULT_OK with 106 yields a path and a bitmap, while a cancelled 107 clears
	 * both fields and deletes the pending row. Any other code, a null path, or a cancelled 106
	 * returns null.
	 */
	public Bitmap processActivityResult(int requestCode, int resultCode, Intent result) {		
		Bitmap bmpSelectedImage = null;
		if (resultCode == Activity.RESULT_OK) {
			// after a camera or gallery selection, need to save the selected image 
			// path and scale the bitmap for displaying on screen
			if (requestCode == 107 || requestCode == 106) {
				if(requestCode == 107)
					selectedImagePath = Tools.getImagePath(context.getContentResolver(), selectedImageUri);
				else{
					selectedImageUri = result.getData();
					selectedImagePath = Tools.getImagePath(context.getContentResolver(), selectedImageUri);
				}
				// A failed path lookup leaves the returned bitmap null.
				if (selectedImagePath != null) 
					bmpSelectedImage = Tools.getScaledBitmap(selectedImagePath,
											   80,
		    	                               80);
			}
		} else if (requestCode == 107) {
			// a cancelled capture leaves no path and removes the empty entry inserted before launch
			selectedImagePath = null;
			// Only a stored URI has a row to delete; the field is cleared afterwards, so a
			// repeated call cannot delete the row twice.
			if (selectedImageUri != null)
				context.getContentResolver().delete(selectedImageUri, null, null);
			selectedImageUri = null;
		}
		
		return bmpSelectedImage;
	}

	/**
	 * Null before any selection completes, after a cancel, or when lookup fails; while a capture
	 * is pending it returns the generated title.
	 */
	public String getSelectedImagePath() {
		return this.selectedImagePath;
	}

	/**
	 * Creates an empty MediaStore image entry with a generated title and the attachment
	 * description, then asks the camera to write its photo there through EXTRA_OUTPUT.
	 */
	private void startCaptureImage() {
		this.selectedImagePath = null;
		this.selectedImageUri = null;
		
		ContentValues values = null;
		
		Intent intent = new Intent();

		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); 

		this.selectedImagePath = String.format("IMG_%s.jpg", Tools.ATTACHMENT_NAME_TEMPLATE.format(new Date()));

		values = new ContentValues();
		values.put(Images.Media.TITLE, this.selectedImagePath);
		values.put(Images.Media.DESCRIPTION, this.context.getString(R.string.attachment_description));
		// Stored so that processActivityResult can resolve or delete this same row.
		this.selectedImageUri = this.context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.selectedImageUri);
		this.context.startActivityForResult(intent, 107);
	}

	/**
	 * Both fields are cleared first, so a cancelled pick reports no path; the chooser accepts any
	 * image type.
	 */
	private void selectImage() {
		this.selectedImageUri = null;
		this.selectedImagePath = null;
		
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		this.context.startActivityForResult(Intent.createChooser(intent, this.context.getString(R.string.Select_Picture)), 
				106);
	}
	
}
