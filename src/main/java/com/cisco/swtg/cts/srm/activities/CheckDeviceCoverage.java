/*
 * Shows the contract and warranty coverage for one device serial number and lets the user contact
 * support or ask to change a contract's install-at address by email. The contracts and serial
 * number are read from static fields on ContractDetailDao that the previous screen must fill
 * before this activity starts, and are cleared again on destroy or when going home. The address
 * update runs as a chain: onClick records the row and asks whether to use the current location,
 * initializeLocationService starts LocationUtility, gotLocation receives the fix, GetAddressTask
 * reverse-geocodes it off the UI thread, and composeEmailWithIntent builds the message. The
 * armLocationService, lastLocation, geoCodedAddress and installAtEmailTime fields carry state
 * between these steps.
 */
package com.cisco.swtg.cts.srm.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.LocationUtility;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.srm.business.ContractsBL;
import com.cisco.swtg.cts.srm.dataobjects.ContractDetailDao;
import com.cisco.swtg_android.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class CheckDeviceCoverage extends BaseContracts implements
		LocationUtility.LocationResultListener {
	/**
	 * Upper-cased copy of ContractDetailDao.productSerialNumber, shown in the header; stays null
	 * if the DAO held none.
	 */
	private String serialNumber;
	/**
	 * Row index of the contract whose address link was tapped, taken from the link's tag;
	 * composeEmailWithIntent checks it against the list size before use.
	 */
	protected int installAddressListPosition = 0;

	/**
	 * True only while a location request started by initializeLocationService is waiting;
	 * gotLocation acts on a fix only while this is set, then clears it.
	 */
	protected boolean armLocationService = false;

	/**
	 * Reverse-geocoded address of lastLocation, or null when geocoding failed, returned nothing or
	 * was not attempted.
	 */
	protected String geoCodedAddress = null;
	protected Location lastLocation = null;
	/**
	 * Time of the tap on the update-address link, printed in the email as the request time.
	 */
	protected Date installAtEmailTime = null;
	/**
	 * Month/day/year with 24-hour time, then a literal GMT followed by the numeric zone offset,
	 * for example +0100.
	 */
	protected String emailDateFormat = "MM/dd/yyyy, HH:mm 'GMT'Z";
	/**
	 * Whether the SIM state allows a direct phone call; decides between dialling and showing the
	 * number in a dialog.
	 */
	private boolean callPossible;

	@Override
	public void initialize() {
		super.initialize();

		// Locale.ENGLISH keeps the upper-casing independent of the device locale, so letters such
		// as i map the same way everywhere.
		serialNumber = ContractDetailDao.productSerialNumber;
		if (serialNumber != null) {
			serialNumber = serialNumber.toUpperCase(Locale.ENGLISH);
		}

		activityLayoutId = R.layout.check_device_coverage_cell;

		setHeaderText(getString(R.string.check_device_coverage_page_title));

		TextView associatedWithTextView = (TextView) findViewById(R.id.tv_contracts_associated_with);
		associatedWithTextView.setVisibility(View.VISIBLE);
		associatedWithTextView.setText(getString(R.string.contracts_associated_with_title) +" " + serialNumber);
		associatedWithTextView.setTypeface(Tools.getCustomTypeface(5));

		// Checked once here, so a SIM change while the screen is open is not seen until it is
		// recreated.
		callPossible = Tools.isCurrentSIMStateValid(this);

		loadContracts();

	}
	
	@Override
	public void initializeIcons() {
		setSearchIconVisible(false);
		setRefreshEnabled(false);		
	}



	/**
	 * Reuses the list left in the shared ContractDetailDao field rather than fetching; a null list
	 * becomes an empty Vector so the adapter and the size checks in getView and
	 * composeEmailWithIntent always have a list.
	 */
	@Override
	protected void loadContracts() {
		// using contracts already held by ContractDetailDao
		super.vecContracts = ContractDetailDao.vecContracts;
		if (super.vecContracts == null) {
			super.vecContracts = new Vector<ContractDetailDao>();
		}
		super.listAdapter.refresh(super.vecContracts);
	}

	@Override
	public void onDestroy() {
		// Drops the shared list when this screen goes away so a later visit cannot show stale
		// contracts.
		ContractDetailDao.vecContracts = null;
		super.onDestroy();
	}
	
	@Override
	public void continueToHomeScreen(String dataUri, String uriScheme){
		// Clears the shared serial number before leaving for the home screen.
		ContractDetailDao.productSerialNumber = null;
		super.continueToHomeScreen(dataUri, uriScheme);
	}
	
	



	@Override
	public void onClick(View view) {

		final int id = view.getId();
		// Update-address link: nothing happens unless fine-location permission is granted.
		if (id == R.id.trtv_mycontracts_update_address_link) {

            if (permissionsGranted(view.getContext(), "android.permission.ACCESS_FINE_LOCATION")) {

                if (AppConstants.isMetricsEnabled == true) {

                    //send metrics
                    ContractsBL contractsBL = new ContractsBL(CheckDeviceCoverage.this);
                    contractsBL.postUpdateInstallAtLocationMetrics();
                }

                // Resets the previous request's location data so the email never mixes an older
                // fix or address into the new one.
                installAtEmailTime = new Date();
                geoCodedAddress = null;
                lastLocation = null;

                try {
                    final Object tag = view.getTag();
                    if (tag != null) {

                        // getView tags this link with its row position as an Integer; a tag of
                        // another type throws here and is logged, leaving the previous position in
                        // place.
                        installAddressListPosition = (Integer) tag;

                    }
                } catch (Exception e) {
                    CTSLogger.logErrorMessage("onClickUpdateAddress::exception", e);

                }


                // Yes tries the current location and No composes the email at once; with No,
                // lastLocation and geoCodedAddress stay null, so the email asks the user to type
                // the address.
                showDialog(CheckDeviceCoverage.this,
                        getResources()
                                .getString(
                                        R.string.dialog_title_use_current_location),
                        getResources()
                                .getString(
                                        R.string.dialog_text_use_current_location),
                        getResources().getString(R.string.Yes),
                        getResources().getString(R.string.No),
                        new Runnable() {

                            @Override
                            public void run() {

                                // With location providers off, only an explanatory dialog is shown
                                // and no email is composed on this path.
                                if (LocationUtility.getInstance(CheckDeviceCoverage.this)
                                        .isLocationProviderEnabled()) {

                                    initializeLocationService();

                                } else {
                                    showDialog(CheckDeviceCoverage.this,
                                            getResources()
                                                    .getString(
                                                            R.string.dialog_title_enable_location_services),
                                            getResources()
                                                    .getString(
                                                            R.string.dialog_text_enable_location_services));

                                }

                            }

                        }, new Runnable() {

                            @Override
                            public void run() {

                                composeEmailWithIntent();
                            }
                        });
            }

        } else if (id == R.id.trtv_contact_cisco_link) {
            // The support link is tagged with its contract in getView, so the number dialled is
            // that contract's usContactNumber.
            final Object tag = view.getTag();
            if (tag != null && tag instanceof ContractDetailDao) {
                ContractDetailDao contract = (ContractDetailDao)tag;
                final String phoneNumber = contract.usContactNumber;

                // Without a usable SIM the number is shown formatted; its Call button only reports
                // that calling is not possible along with the raw number.
                if (callPossible) {
                    Tools.startPhoneCallActivityForResult(this, phoneNumber, 139);
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    // From API 21 the number is formatted for the device's country; older releases
                    // use the single-argument overload.
                    if( Build.VERSION.SDK_INT >= 21){
                        alertDialog.setMessage(PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry())); //Set message
                    }else{
                        alertDialog.setMessage(PhoneNumberUtils.formatNumber(phoneNumber)); //Set message
                    }
                    alertDialog.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDialog(CheckDeviceCoverage.this, getString(R.string.call_cisco_support), getString(R.string.unable_to_call_cisco_support) +" "+phoneNumber);
                        }
                    });
                    alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }
            }
        } else if (id == R.id.trtv_contact_cisco_numbers_list) {
            final Object tag = view.getTag();
            if (tag != null && tag instanceof ContractDetailDao) {
                ContractDetailDao contract = (ContractDetailDao)tag;
                // Opens the contract's global contact number page in the in-app ShowWebView,
                // passing the URL as the LoadUrl extra.
                Intent theIntent = new Intent(Intent.ACTION_VIEW);
                theIntent.setClass(this, ShowWebView.class);
                theIntent.putExtra("LoadUrl",contract.globalContactNumberUrl);
                startActivity(theIntent);
                overridePendingTransition(R.anim.slide_in_bottom,
                        R.anim.slide_out_top);
            }
		}
	}

	/**
	 * Shows the loader and arms the request before starting the timer, so a fix delivered to
	 * gotLocation is acted on. On any failure the loader is hidden, the request disarmed and both
	 * GPS updates and the timer stopped, and no email is composed.
	 */
	private void initializeLocationService() {

		CTSLogger.logDebugMessage("initializeLocationService");
		showLoader(getString(R.string.Loading));
		armLocationService = true;
		try {
			LocationUtility locUtility = LocationUtility
					.getInstance(CheckDeviceCoverage.this);
			locUtility.setLocationResultListener(CheckDeviceCoverage.this);
			locUtility.startLocationUpdateTimer();

		} catch (Exception ex) {
			hideLoader(true);
			CTSLogger.logErrorMessage(
					"error initializing Location service through LocationUtility",
					ex);
			armLocationService = false;
			LocationUtility.getInstance(CheckDeviceCoverage.this)
					.stopGpsLocationUpdates();
			LocationUtility.getInstance(CheckDeviceCoverage.this)
					.stopLocationUpdateTimer();
		}

	}

	/**
	 * Fills one contract row on top of the base layout; the view holder comes from the returned
	 * view's tag, set up by initView.
	 */
	@Override
	public View getView(Object request, int position, View convertView,
			ViewGroup view) {

		View returnView = super.getView(request, position, convertView, view);
		ContractDetailDao contract = super.vecContracts.get(position);
		BaseContracts.MyContractViewholder viewholder = (BaseContracts.MyContractViewholder) returnView
				.getTag();

		// Non-employees whose entitlement status is present and not a success see only the
		// on-contract row instead of contract and warranty details.
		if (!AppConstants.isCiscoEmployee
				&& Tools.isValidString(contract.entitlementStatus)
				&& !contract.entitlementStatus
						.equals("successDeviceEntitlement")) {
			viewholder.contractNumberRow.setVisibility(View.GONE);
			viewholder.contractStatusRow.setVisibility(View.GONE);
			viewholder.contractTypeRow.setVisibility(View.GONE);
			viewholder.contractExpirationRow.setVisibility(View.GONE);
			viewholder.contractWarranty.setVisibility(View.GONE);
			viewholder.warrantyTypeTitle.setVisibility(View.GONE);
			
			// warranty details are hidden unless the entitlement succeeded
			viewholder.warrantyType.setVisibility(View.GONE);
			viewholder.warrantyDescriptionTitle.setVisibility(View.GONE);
			viewholder.description.setVisibility(View.GONE);
			//checking on contract status for 
			//blockedDeviceEntitlement on contract
			//noContractDeviceEntitlement on no contract
			viewholder.onContractRow.setVisibility(View.VISIBLE);
			if (contract.entitlementStatus
					.equals("blockedDeviceEntitlement")) {
				viewholder.onContractValue.setText(getString(R.string.Yes));
			} else if (contract.entitlementStatus
					.equals("noContractDeviceEntitlement")) {
				viewholder.onContractValue.setText(getString(R.string.No));
			}			
		}

		Utils.setTextValOrNA(viewholder.productId, contract.productId);
		Utils.setTextValOrNA(viewholder.productDesc,
				contract.productDescription);

		// Installed-at text joins company, street, city, state and country through
		// aggregateStringArray.
		if (viewholder.installedAt != null) {

			StringBuilder addBuffer = new StringBuilder(1000);
			String addressLines[] = { contract.installAtCompanyName,
					contract.installAtAddress, contract.installAtCity,
					contract.installAtState, contract.installAtCountry };
			aggregateStringArray(addBuffer, addressLines);
			// With an address present, the update link is hidden for contracts that do not allow
			// updates; the email check further down may still set it visible or invisible.
			if (Tools.isValidString(addBuffer.toString())) {
				if (!contract.canUpdateAddress) {
					viewholder.updateAddress.setVisibility(View.GONE);
				}
				viewholder.installedAt.setText(addBuffer.toString());

			} else {
				// No address at all: for a failed entitlement where updating is not allowed, the
				// whole installed-at block is hidden; otherwise a not-available message is shown.
				if (Tools.isValidString(contract.entitlementStatus) && 
						!contract.entitlementStatus.equals("successDeviceEntitlement")&&
						!contract.canUpdateAddress ) {
					viewholder.installedLL.setVisibility(View.GONE);
					viewholder.installedAt.setVisibility(View.GONE);
				} else {
					viewholder.installedAt
							.setText(getString(R.string.address_not_available));
				}
			}

		}
		// The contact section appears only under the last row; with three contracts only position
		// 2 shows it, and its links carry that last contract as their tag.
		if (super.vecContracts.size() > 0
				&& position == super.vecContracts.size() - 1) {

			viewholder.ciscoNumber
					.setText(Tools.isValidString(contract.usContactNumber) ? contract.usContactNumber
							: "");
			viewholder.ciscoNumber
					.setOnClickListener(new DefaultClickListener(this));
			viewholder.ciscoNumber.setTag(contract);
			viewholder.ciscoNumberList
					.setOnClickListener(new DefaultClickListener(this));
			viewholder.ciscoNumberList.setTag(contract);
			viewholder.contactCisco.setVisibility(View.VISIBLE);
			viewholder.contactCiscoRow.setVisibility(View.VISIBLE);
			viewholder.ciscoNumberList.setVisibility(View.VISIBLE);
		}		else {
			viewholder.contactCisco.setVisibility(View.GONE);
			viewholder.contactCiscoRow.setVisibility(View.GONE);
			viewholder.ciscoNumberList.setVisibility(View.GONE);
		}

		// The update-address link needs both a configured contracts email address and an installed
		// email client, because the request is sent as an email.
		if (Tools.isValidString(AppSettingsDao.contractsEmailAddress)
				&& Utils.checkEmailClients(this)) {
			if (contract.canUpdateAddress) {
				viewholder.updateAddress.setVisibility(View.VISIBLE);
				// The position tag is read back in onClick to pick the contract for the email.
				viewholder.updateAddress.setTag(Integer.valueOf(position));
				viewholder.updateAddress
						.setOnClickListener(new DefaultClickListener(this));

			}
			
		} else {
			// INVISIBLE rather than GONE keeps the link's space in the row layout.
			viewholder.updateAddress.setVisibility(View.INVISIBLE);
			
		}
		
		
		Utils.setTextValOrNA(viewholder.warrantyType, contract.warrantyType);
		Utils.setTextValOrNA(viewholder.warrantyEndDate,
				contract.warrantyEndDate);
		Utils.setTextValOrDefaultVal(viewholder.endOfSale, contract.endOfSale,
				getString(R.string.not_announced));
		Utils.setTextValOrDefaultVal(viewholder.endOfSupport,
				contract.endOfSupport, getString(R.string.not_announced));

		return returnView;

	}

	/**
	 * Binds each row's views into the holder once per inflated view, then applies typeface 0 to
	 * value views and typeface 5 to title views.
	 */
	@Override
	public void initView(View view, BaseContracts.MyContractViewholder viewholder) {

		super.initView(view, viewholder);

		viewholder.productId = (TextView) view
				.findViewById(R.id.trtv_mycontracts_product_id_value);
		viewholder.productDesc = (TextView) view
				.findViewById(R.id.trtv_mycontracts_product_desc_value);
		viewholder.installedAt = (TextView) view
				.findViewById(R.id.trtv_mycontracts_installed_at_value);
		viewholder.updateAddress = (TextView) view
				.findViewById(R.id.trtv_mycontracts_update_address_link);
		viewholder.warrantyType = (TextView) view
				.findViewById(R.id.trtv_mycontracts_warranty_type_value);
		viewholder.warrantyEndDate = (TextView) view
				.findViewById(R.id.trtv_mycontracts_warranty_end_date_value);
		viewholder.endOfSale = (TextView) view
				.findViewById(R.id.trtv_mycontracts_end_of_sale_value);
		viewholder.endOfSupport = (TextView) view
				.findViewById(R.id.trtv_mycontracts_end_of_support_value);
		viewholder.onContractRow = (LinearLayout) view
				.findViewById(R.id.tr_on_contract);
		viewholder.contractNumberRow = (LinearLayout) view
				.findViewById(R.id.tr_contract_number);
		viewholder.contractStatusRow = (LinearLayout) view
				.findViewById(R.id.tr_contracts_status);
		viewholder.contractTypeRow = (LinearLayout) view
				.findViewById(R.id.tr_contract_type);
		viewholder.contractExpirationRow = (LinearLayout) view
				.findViewById(R.id.tr_contracts_expiration);
		viewholder.contractWarranty = (LinearLayout) view
				.findViewById(R.id.tr_contracts_warranty);
		viewholder.warrantyTypeTitle = (TextView) view
				.findViewById(R.id.trtv_mycontracts_warranty_type);
		viewholder.warrantyDescriptionTitle = (TextView) view
				.findViewById(R.id.trtv_mycontracts_description_title);
		viewholder.installedLL = (RelativeLayout) view
				.findViewById(R.id.rl_mycontracts_installed_at);
		viewholder.onContractTitle = (TextView) view
				.findViewById(R.id.trtv_contract_on_title);
		// The on-contract title gets typeface 5 directly because its id is not in the titleIds
		// list below.
		viewholder.onContractTitle.setTypeface(Tools.getCustomTypeface(5));
		viewholder.onContractValue = (TextView) view
				.findViewById(R.id.trtv_contract_on_value);
		viewholder.ciscoNumber = (TextView) view
				.findViewById(R.id.trtv_contact_cisco_link);
		viewholder.ciscoNumberList = (TextView) view
				.findViewById(R.id.trtv_contact_cisco_numbers_list);
		viewholder.contactCisco = (TextView) view
				.findViewById(R.id.trtv_contact_cisco);
		viewholder.contactCiscoRow = (LinearLayout) view
				.findViewById(R.id.tr_contact_cisco);

		int[] valueIds = {
				R.id.trtv_mycontracts_product_id_value,
				R.id.trtv_mycontracts_product_desc_value,
				R.id.trtv_mycontracts_update_address_link,
				R.id.trtv_mycontracts_installed_at_value };

		setTypefaceOnview(view, valueIds, 0);

		int[] titleIds = { R.id.trtv_mycontracts_product_id_title,
				R.id.trtv_mycontracts_product_desc_title,
				R.id.trtv_mycontracts_installed_at_title,
				R.id.trtv_mycontracts_warranty_type,
				R.id.trtv_mycontracts_warranty_end_date,
				R.id.trtv_mycontracts_end_of_sale,
				R.id.trtv_mycontracts_end_of_support,R.id.trtv_contact_cisco,R.id.trtv_mycontracts_contract_number_title,
				R.id.trtv_mycontracts_status_title };

		setTypefaceOnview(view, titleIds, 5);

	}

	/**
	 * Builds the address-change email for the contract at installAddressListPosition and opens a
	 * chooser with it; an out-of-range position only logs an error. The body lists device details,
	 * the requester and time, the old location, the new location from geocoding or placeholders,
	 * and a special-instructions prompt.
	 */
	private void composeEmailWithIntent() {
		if (installAddressListPosition >= 0
				&& installAddressListPosition < super.vecContracts.size()) {

			ContractDetailDao contract = super.vecContracts
					.get(installAddressListPosition);

			String titleString = getString(R.string.install_at_email_title);
			String serialNum = ContractDetailDao.productSerialNumber
					.toUpperCase(Locale.ENGLISH);
			// The title resource is a format string that receives the upper-cased serial number.
			String title = String.format(titleString, serialNum);

			CTSLogger.logDebugMessage("serial #: " + serialNum);
			StringBuilder textBody = new StringBuilder(2000);
			StringBuilder newLocationSb = new StringBuilder(500);
			buildHeaderLine(textBody,
					R.string.install_at_email_header_device, " ", 1);
			buildHeaderLine(textBody,
					R.string.install_at_email_header_serial_number, serialNum,
					1);
			buildHeaderLine(textBody, R.string.install_at_email_header_pid,
					contract.productId, 1);
			buildHeaderLine(textBody,
					R.string.install_at_email_header_contract_number,
					contract.contractNumber, 1);

			buildHeaderLine(textBody,
					R.string.install_at_email_header_product_description,
					!Tools.isValidString(contract.productDescription) ? " "
							: contract.productDescription, 2);

			buildHeaderLine(textBody,
					R.string.install_at_email_header_requestor, " ", 1);

			buildHeaderLine(textBody, R.string.install_at_email_header_ccoid,
					FrameworkConstants.authUserName, 1);

			// Locale.US keeps digits and layout fixed whatever the device locale is.
			SimpleDateFormat sdf = new SimpleDateFormat(emailDateFormat,
					Locale.US);
			String displayTime = sdf.format(installAtEmailTime);
			buildHeaderLine(textBody,
					R.string.install_at_email_header_requested_time,
					displayTime, 2);

			aggregateString(
					newLocationSb,
					Tools.isValidString(contract.installAtCompanyName) ? contract.installAtCompanyName
							: getString(R.string.insert_company_name));

			// A geocoded address is followed by latitude and longitude of lastLocation;
			// decimalToDMS is passed true for latitude and false for longitude.
			if (geoCodedAddress != null && geoCodedAddress.length() > 0) {
				aggregateString(newLocationSb, geoCodedAddress + "\n");

				String Lat = getString(R.string.geolocation_title) + "\n"
						+ getString(R.string.lat_title) + " "
						+ LocationUtility.decimalToDMS(lastLocation.getLatitude(), true);
				aggregateString(newLocationSb, Lat);

				String Long = getString(R.string.long_title) + " "
						+ LocationUtility.decimalToDMS(lastLocation.getLongitude(), false);
				aggregateString(newLocationSb, Long);

			} else {
				// Without an address the user is asked to type one; coordinates are still added
				// when a fix arrived but geocoding failed or returned nothing.
				aggregateString(newLocationSb,
						getString(R.string.insert_address));

				if (lastLocation != null) {
					String Lat = getString(R.string.geolocation_title) + "\n"
							+ getString(R.string.lat_title) + " "
							+ LocationUtility.decimalToDMS(lastLocation.getLatitude(), true);
					aggregateString(newLocationSb, "\n" + Lat);

					String Long = getString(R.string.long_title) + " "
							+ LocationUtility.decimalToDMS(lastLocation.getLongitude(), false);
					aggregateString(newLocationSb, Long);
				}
			}

			// old location
			StringBuilder oldLocationSb = new StringBuilder(500);
			// Old location omits the company name, which gets its own line just below.
			String addressLines[] = { contract.installAtAddress,
					contract.installAtCity, contract.installAtState,
					contract.installAtCountry };
			aggregateStringArray(oldLocationSb, addressLines);

			buildHeaderLine(textBody,
					R.string.install_at_email_header_old_location, " ", 1);

			if (!Tools.isValidString(contract.installAtCompanyName)) {
				buildHeaderLine(textBody, R.string.insert_company_name, " ", 1);
			} else {
				buildHeaderLine(textBody, -1, contract.installAtCompanyName, 1);
			}

			// Checks the joined text, so a contract with none of these four fields gets the
			// not-available message.
			if (!Tools.isValidString(oldLocationSb.toString())) {
				buildHeaderLine(textBody, -1,
						getString(R.string.address_not_available), 2);
			} else {
				buildHeaderLine(textBody, -1, oldLocationSb.toString(), 2);
			}

			buildHeaderLine(textBody,
					R.string.install_at_email_header_new_location, " ", 1);
			buildHeaderLine(textBody, -1, newLocationSb.toString(), 2);

			buildHeaderLine(textBody,
					R.string.install_at_email_header_special_instructions, " ",
					1);
			buildHeaderLine(textBody, R.string.enter_any_instructions, " ", 2);

			// message/rfc822 limits the chooser to email apps; the recipient is the configured
			// contracts address.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { AppSettingsDao.contractsEmailAddress });

			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);

			emailIntent.putExtra(Intent.EXTRA_TEXT, textBody.toString());

			startActivity(Intent.createChooser(emailIntent,
					getString(R.string.send_mail)));
		} else {
			CTSLogger.logErrorMessage("index is out of bounds:"
					+ installAddressListPosition);
		}

	}

	/**
	 * Appends a header and content to the body, then line breaks. A header comes from a resource
	 * id plus a space, and an id below zero gives no header. Null or empty content writes neither
	 * header nor content and one line break fewer, so ("PID:", "ABC", 1) adds "PID: ABC\n" while
	 * empty content with count 1 adds nothing. Callers pass a single space to print a header
	 * alone.
	 */
	private void buildHeaderLine(StringBuilder textBody, int resourceIdHeader,
			String content, int countOfCarriageReturnSkip) {

		String textHeader = null;
		if (resourceIdHeader >= 0) {
			textHeader = getString(resourceIdHeader) + " ";
		}

		// A header without content is dropped along with the content.
		boolean contentEmpty = true;

		if (content != null && content.length() > 0) {
			if (textHeader != null && textHeader.length() > 0) {
				textBody.append(textHeader);
			}
			textBody.append(content);
			contentEmpty = false;
		}

		int count = countOfCarriageReturnSkip;
		if (contentEmpty) {
			count--;
		}
		for (int i = 0; i < count; i++) {
			textBody.append("\n");
		}

	}

	
	/**
	 * Called by LocationUtility with a fix, or null when none was found. Updates and the timer are
	 * stopped first so no more callbacks are needed for this request.
	 */
	@Override
	public synchronized void gotLocation(Location loc) {

		CTSLogger.logDebugMessage("gotLocation");

		CTSLogger.logDebugMessage("armLocationService off");
		LocationUtility.getInstance(CheckDeviceCoverage.this)
				.stopGpsLocationUpdates();
		
		LocationUtility.getInstance(CheckDeviceCoverage.this)
				.stopLocationUpdateTimer();

		if (loc != null) {
			CTSLogger.logDebugMessage("location obtained: "
					+ loc.getLatitude() + "  " + loc.getLongitude());
			CTSLogger.logDebugMessage("location obtained (DMS): "
					+ LocationUtility.decimalToDMS(loc.getLatitude(), true) + "  "
					+ LocationUtility.decimalToDMS(loc.getLongitude(), false));
		}

		// An unarmed call, for example a late callback after a failure or an earlier fix, only
		// stops updates and composes nothing.
		if (armLocationService == true) {
			if (loc != null) {
				lastLocation = loc;
				try {
					// Geocoding runs off the UI thread; the task's onPostExecute hides the loader
					// and composes the email.
					new GetAddressTask(CheckDeviceCoverage.this)
							.execute(lastLocation);

				} catch (Exception geoException) {

					hideLoader(true);
					CTSLogger.logErrorMessage(
							"Error in gotLocation. launching email intent anyway",
							geoException);
					composeEmailWithIntent();
				}
			} else {
				// No fix: the email is composed at once with the address placeholder and no
				// coordinates.
				hideLoader(true);
				composeEmailWithIntent();

			}

		}
		// Disarming after every call means only the first callback for a request can compose an
		// email.
		armLocationService = false;
	}

	/**
	 * Hides the settings item; returns false, so no menu is shown, when the menu is null.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = false;
		if (menu != null) {
			menu.findItem(R.id.menuSettings).setVisible(false);
			result = true;
		}
		return result;
	}

	/**
	 * Reverse-geocodes one Location to a single address string and hands it to
	 * composeEmailWithIntent on the UI thread.
	 */
	protected class GetAddressTask extends
			AsyncTask<Location, Void, String> {

		/**
		 * Holds the activity weakly so the pending task does not keep a finished activity in
		 * memory.
		 */
		WeakReference<Base> localContext;

		@SuppressWarnings("deprecation")
		public GetAddressTask(Base context) {
			localContext = (context == null) ? null
					: new WeakReference<Base>(context);
		}

		@SuppressWarnings("deprecation")
		public Base getContext() {
			return localContext.get();
		}

		/**
		 * Asks Geocoder for at most one result at the fix's coordinates; an exception such as a
		 * network or service failure is logged and yields null.
		 */
		@Override
		protected String doInBackground(Location... params) {
			Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());

			Location loc = params[0];
			List<Address> addresses = null;

			try {
				addresses = geocoder.getFromLocation(loc.getLatitude(),
						loc.getLongitude(), 1);
			} catch (Exception geoException) {
				CTSLogger.logErrorMessage("geocoding error",
						geoException);
				return null;
			}

			String finalAddress = null;

			// Each address line is split on commas and each piece trimmed, so a line "1 Main St,
			// Springfield" is added as "1 Main St" and "Springfield"; the country name is added
			// last. An empty result gives null.
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);

				StringBuilder addressString = new StringBuilder(500);
				// getMaxAddressLineIndex() is the index of the last line, so it is inclusive
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {

					String aggregateLine = address.getAddressLine(i);

					if (aggregateLine.contains(",")) {
						String lines[] = aggregateLine.split(",");
						for (String line : lines) {
							aggregateString(addressString, line.trim());
						}
					} else {
						aggregateString(addressString, aggregateLine);
					}
				}
				aggregateString(addressString, address.getCountryName());

				finalAddress = addressString.toString();

			} else {
				CTSLogger
						.logErrorMessage("no address returned from geocode service");
			}

			return finalAddress;
		}

		/**
		 * Runs on the UI thread; a null address leaves geoCodedAddress null, so the email falls
		 * back to the typed-address placeholder with coordinates from lastLocation.
		 */
		@Override
		protected void onPostExecute(String address) {
			getContext().hideLoader(true);

			CTSLogger.logDebugMessage("address returned:\n" + address);
			CTSLogger.logDebugMessage("end address returned");

			geoCodedAddress = address;
			composeEmailWithIntent();
		}
	}

}
