/*
 * On each click, builds a fresh contact popup from a layout and shows it in a CustomDialog,
 * offering email, instant message and phone buttons that start external activities. The email and
 * call buttons depend on the address, number and call flag given at construction. The IM button
 * also needs the employee flag and a host whose simple class name is CaseDetails. The button
 * handlers read the fields only when pressed, so setters called before then still take effect.
 * Email leaves the popup open, while a started IM or call dismisses it.
 */
package com.cisco.swtg.cts.listener;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.WeakBaseContext;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.CustomDialog;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.srm.activities.CaseDetails;
import com.cisco.swtg_android.R;

import java.util.HashMap;

public class ContactClickListener extends WeakBaseContext implements View.OnClickListener {
	
	/**
	 * Read from the app settings once, when the listener is built; later changes to that setting
	 * do not reach this instance unless setCc is called.
	 */
	private String cc = AppSettingsDao.SRMEmailTacCCAddress;
	private String bcc = null;
	private String emailId;
	private String phoneNumber;
	private String caseId;
	/**
	 * Request codes under which results come back to the host; the IM code has no setter, unlike
	 * the email and phone codes.
	 */
	private int jabberImRequestCode = 147;
	private int emailRequestCode = 115;
	private int phoneCallRequestCode = 114;
	private int callBtnTitle;
	private int emailBtnTitle;
	private boolean callPossible;
	private String emailErrorMsg;
	/**
	 * Taken from the host so the IM button can be gated on the host being CaseDetails, which the
	 * cast in the IM handler needs.
	 */
	private String simpleClassName;

	
	
	public ContactClickListener(Base context, String caseId, String emailId, String phoneNumber, int callBtnTitle,
													int emailBtnTitle, boolean isCallPossible, String emailErrMsg
			) {
		super(context);
		this.caseId = caseId;
		this.emailId = emailId;
		this.phoneNumber =  phoneNumber;
		this.callBtnTitle = callBtnTitle;
		this.emailBtnTitle = emailBtnTitle;
		this.callPossible = isCallPossible;
		this.emailErrorMsg = emailErrMsg;
		this.simpleClassName = context.getClass().getSimpleName();
				
	}
	
	@Override
	public void onClick(View v) {			 
		
		// Inflated anew on every click, so each popup starts from the layout's own visibility and
		// text.
		LinearLayout llContactCommunication = (LinearLayout) getContext().inflater.
				inflate(R.layout.srm_contact_communication, null);
		TextView txPopupTitle = (TextView)llContactCommunication.findViewById(R.id.communicationDialogTitle);
		txPopupTitle.setTypeface(Tools.getCustomTypeface(0));	
		// Final so the button handlers can dismiss this same popup.
		final CustomDialog chooseContact = new CustomDialog(getContext(), llContactCommunication);
		final Button jabberImButton = (Button)llContactCommunication.findViewById(R.id.jabberImContact);
		jabberImButton.setTypeface(Tools.getCustomTypeface(0));
		Button emailButton = (Button)llContactCommunication.findViewById(R.id.emailContact);
		emailButton.setTypeface(Tools.getCustomTypeface(0));
		
		// disable/enable Email communication	 
		if(this.emailId != null && this.emailId.trim().contains("@")) {
			emailButton.setVisibility(View.VISIBLE);
			// Enable Jabber IM only for cisco employees on the case details screen
			if ( FrameworkConstants.isCiscoEmployee && simpleClassName.equals("CaseDetails") ) {
			jabberImButton.setVisibility(View.VISIBLE);

			} else {
				jabberImButton.setVisibility(View.GONE);
			}
			
			// The title is a string resource id supplied by the caller.
			emailButton.setText(this.emailBtnTitle);
		}else {
			emailButton.setVisibility(View.GONE);
			// IM uses the same address, so without a usable address it is hidden as well.
			jabberImButton.setVisibility(View.GONE);			
		}
		
		emailButton.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {		

				// The subject is the open-case title string, a space, then the case id; the popup
				// stays open after the email activity starts.
				Tools.startEmailActivityForResult(getContext(), 
						emailId, getContext().getString(R.string.open_case_title)+ " " + caseId, 
						cc, bcc, null, emailRequestCode,emailErrorMsg);
				
			}
		});
		
		jabberImButton.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {	
				// Only when the IM activity reports it started does the popup close and a metrics
				// event with the case id get posted. The CaseDetails cast holds because this
				// button is visible only on that host.
				if (Tools.startJabberImActivityForResult(getContext(),emailId,jabberImRequestCode)) {
					chooseContact.dismiss();
					HashMap<String,String> params =new HashMap<String,String>(); 
					params.put("param1", "Launch Jabber");
					params.put("srid", caseId);
					((CaseDetails) getContext()).postClientActivityMetrics(GlobalWebServices.getImMetricsURL(getContext()), params);
					
				}
			}
		});
		
		// disable/enable Call communication
		Button phoneButton = (Button)llContactCommunication.findViewById(R.id.callContact);
		phoneButton.setTypeface(Tools.getCustomTypeface(0));
		// Hidden when calls are not allowed or the number is null, empty or only spaces, such as "
		// ".
		if(!this.callPossible || this.phoneNumber == null || this.phoneNumber.trim().equals("")) 
			phoneButton.setVisibility(View.GONE);
		else {
			phoneButton.setVisibility(View.VISIBLE);
			phoneButton.setText(this.callBtnTitle);
		}
		phoneButton.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				// The call starts before the popup is dismissed, and the request code is read at
				// the moment of the press.
				Tools.startPhoneCallActivityForResult(getContext(), phoneNumber, phoneCallRequestCode);
				chooseContact.dismiss();
			}
		});			
		// Shown only after every button's visibility, text and handler has been set.
		chooseContact.show();
	}

	public String getCc() {
		return cc;
	}

	/**
	 * Changes the address the next email press uses, even for a popup already open.
	 */
	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getBcc() {
		return bcc;
	}

	public void setBcc(String bcc) {
		this.bcc = bcc;
	}
	
	public int getEmailRequestCode() {
		return emailRequestCode;
	}

	/**
	 * Takes effect on the next email press, because the handler reads this field at that time.
	 */
	public void setEmailRequestCode(int emailRequestCode) {
		this.emailRequestCode = emailRequestCode;
	}
	
	public int getPhoneCallRequestCode() {
		return phoneCallRequestCode;
	}

	/**
	 * Takes effect on the next call press, because the handler reads this field at that time.
	 */
	public void setPhoneCallRequestCode(int phoneCallRequestCode) {
		this.phoneCallRequestCode = phoneCallRequestCode;
	}	
	
}
