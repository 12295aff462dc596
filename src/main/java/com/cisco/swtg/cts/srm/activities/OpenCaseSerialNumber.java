/*
 * Collects the product serial number that starts a new support case, from typed text, a barcode
 * scan, or an "sn" query parameter on the launching intent's data URI. Case state lives in static
 * OpenCaseDao fields shared with other screens: initialize resets it on a fresh entry, and
 * updateValues writes the confirmed serial back. Next either moves straight on when the field
 * matches the stored serial, or asks SerialNumberBL for entitlement. That answer arrives in
 * afterParsingCompleted, which advances to case-type selection or shows an error or warning
 * dialog. Scans go through BarCodeScannerActivity after a camera permission check and feed the
 * same entitlement lookup.
 */
package com.cisco.swtg.cts.srm.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.BarCodeScannerActivity;
import com.cisco.cts_framework.controls.ClearableEdit;
import com.cisco.cts_framework.controls.CustomDialog;
import com.cisco.cts_framework.controls.TipOfTheDay;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.srm.business.SerialNumberBL;
import com.cisco.swtg.cts.srm.dataobjects.EntitlementDao;
import com.cisco.swtg.cts.srm.dataobjects.OpenCaseDao;
import com.cisco.swtg_android.R;

import java.lang.ref.WeakReference;

/**
 * Implements TextWatcher so every edit to the serial field re-runs validation and toggles the Next
 * button.
 */
public class OpenCaseSerialNumber extends SRMBase implements TextWatcher {

  private LinearLayout llopenCases;
  private ClearableEdit etProductSerialNumber;
  private TextView tvOrString;
  private Button nextButton;
  private Button scanButton;
  /**
   * Set from a non-entitled response: true when it carries a non-empty error description. It picks
   * the Error or Warning title and decides whether OK continues.
   */
  private boolean isError = false;

  /**
   * Source tag passed to every scan metrics call made from this screen.
   */
  private static String SCREEN_SOURCE = "openCase";
  /**
   * True when this entry found OpenCaseDao not yet initialized; only then can an intent-supplied
   * serial trigger an automatic lookup.
   */
  private boolean initial = true;
  /**
   * Shortest serial accepted by isValidSerialNumber: with 3, "AB1" passes and "AB" fails.
   */
  private static final int MIN_LENGTH = 3;

  @Override
  public void initialize() {
    super.initialize();
    setRefreshEnabled(false);

    // assume we're starting from scratch
    initial = !OpenCaseDao.initialized;

    // initial is captured before the flag is set here, so it reflects the state at entry. The case
    // is reset only outside edit mode, so editing keeps the stored serial.
    if (!OpenCaseDao.initialized && !OpenCaseDao.edit) {
      OpenCaseDao.resetCase();
      OpenCaseDao.initialized = true;
    }

    Intent intent = getIntent();

    if (intent != null) {
      Bundle extras = intent.getExtras();

      if (extras != null) {
        // getBoolean yields false when the key is absent. This class only ever sets
        // fromIntentHandler to true here.
        Boolean fromIntentHandler = extras.getBoolean("fromIntentHandler");

        if (fromIntentHandler != null && fromIntentHandler) {
          OpenCaseDao.fromIntentHandler = true;
        }
      }
    }

    // Inflated without a parent; the layout params are supplied when it is added to the content
    // view.
    llopenCases = (LinearLayout) inflater.inflate(R.layout.open_case_serial_number, null);
    getContentView().addView(llopenCases, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    etProductSerialNumber = (ClearableEdit) llopenCases.findViewById(R.id.et_product_serial_number);
    etProductSerialNumber.setTypeface(Tools.getCustomTypeface(0));
    tvOrString = (TextView) llopenCases.findViewById(R.id.tv_scan_or);
    tvOrString.setTypeface(Tools.getCustomTypeface(4));

    nextButton = (Button) llopenCases.findViewById(R.id.next_button);
    nextButton.setTypeface(Tools.getCustomTypeface(0));
    scanButton = (Button) llopenCases.findViewById(R.id.scan_button);
    scanButton.setTypeface(Tools.getCustomTypeface(0));

    if (!OpenCaseDao.edit) {
      setHeaderText(getResources().getString(R.string.open_new_case));
    } else {
      nextButton.setText(getResources().getString(R.string.Done));
      setHeaderText(getResources().getString(R.string.edit_serial_number));
    }

    // A stored serial is shown again. Next is enabled here only when it is longer than MIN_LENGTH
    // (4+ characters for 3); otherwise it is left unchanged.
    if (Tools.isValidString(OpenCaseDao.productSerialNumber)) {
      etProductSerialNumber.setText(OpenCaseDao.productSerialNumber);

      if (OpenCaseDao.productSerialNumber.length() > MIN_LENGTH) {
        nextButton.setEnabled(true);
      }
    } else {
      nextButton.setEnabled(false);
    }

    // Attached after the restored text is set, so that setText does not fire onTextChanged. Later
    // text changes, including the one from the URI, do.
    etProductSerialNumber.addTextChangedListener(this);

    nextButton.setOnClickListener(new DefaultClickListener(this));

    boolean showScanButton = true;

    // Runs after the listener is attached, so a serial taken from the URI also updates the Next
    // button state.
    if (!OpenCaseDao.edit && OpenCaseDao.fromIntentHandler) {
      fillDataFromIntent(intent);
    }

    boolean callSerialNoApi = false;

    // The automatic lookup needs a first, non-edit entry from an intent whose filled text passes
    // isValidSerialNumber; a URI with sn=AB leaves callSerialNoApi false.
    if (!OpenCaseDao.edit && OpenCaseDao.fromIntentHandler && initial) {
      if (isValidSerialNumber(etProductSerialNumber.getText().toString())) {
        callSerialNoApi = true;
      }
    }

    CTSLogger.logDebugMessage("OpenCaseSerialNumber.initialize - callSerialNoApi=" + callSerialNoApi);

    // performClick goes through onClick, which compares the field with the stored serial and
    // either continues or requests entitlement.
    if (callSerialNoApi) {
      if (showScanButton) {
        scanButton.setVisibility(View.VISIBLE);
        scanButton.setOnClickListener(new DefaultClickListener(this));
        tvOrString.setVisibility(View.VISIBLE);
      }

      // Now call the API
      nextButton.performClick();
    } else {
      if (showScanButton) {
        if (!OpenCaseDao.edit) {
          // The scanner tip is shown only on the manual path for a new case, not while editing or
          // when a lookup starts automatically.
          TipOfTheDay.show(this, "showScannerTip", getString(R.string.scannerTipTitle),
              getString(R.string.scannerTip));
        }

        scanButton.setVisibility(View.VISIBLE);
        scanButton.setOnClickListener(new DefaultClickListener(this));
        tvOrString.setVisibility(View.VISIBLE);
      } else {
        scanButton.setVisibility(View.GONE);
        tvOrString.setVisibility(View.GONE);
      }
    }
  }

  /**
   * A URI such as ...?sn=ABC123 fills the field with ABC123. A missing URI or parameter leaves the
   * field as it was.
   */
  private void fillDataFromIntent(Intent intent) {
    Uri uri = intent.getData();

    if (uri != null) {
      String serialNumber = uri.getQueryParameter("sn");

      if (serialNumber != null) {
        etProductSerialNumber.setText(serialNumber);
      }
    }
  }

  @Override
  public void onClick(View v) {
    int vId = v.getId();

    if (vId == R.id.next_button) {
      // Text equal to the stored serial was already confirmed, so no lookup is made. Otherwise the
      // entitlement result arrives later in afterParsingCompleted. The stored value is the
      // receiver of equals, so it must be non-null here.
      if (OpenCaseDao.productSerialNumber.equals(etProductSerialNumber.getText().toString())) {
        continueToNextActivity(OpenCaseSelectCaseType.class, true);
      } else {
        CTSLogger.logDebugMessage("OpenCaseSerialNumber.onClick - validating serial number...");

        SerialNumberBL serialNumberBL = new SerialNumberBL(this);
        serialNumberBL.getEntitlement(etProductSerialNumber.getText().toString());
      }
    } else if (vId == R.id.scan_button) {
      // run-time permission check
      // if permission is granted activity is called
      // if not granted, user will be prompted for permission
      String permission = Manifest.permission.CAMERA;

      // Request code 905 ties the user's answer to onRequestPermissionsResult; the scanner opens
      // only once CAMERA is granted.
      int hasPermission = ActivityCompat.checkSelfPermission(v.getContext(), permission);
      if (hasPermission != PackageManager.PERMISSION_GRANTED)
        ActivityCompat.requestPermissions((Activity) v.getContext(), new String[] {permission},
            905);
      else
        permittedActivity(new WeakReference<>(this));
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    // Only the first result is checked, matching the single CAMERA permission requested. Denials
    // and other request codes go to the base class.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
        && requestCode == 905) {
      permittedActivity(new WeakReference<>(this));
      permissionsLogEntry(true);
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Dereferences the weak reference at once, so the activity must still be alive. Request code 131
   * is the one onActivityResult handles, and the scan license key is passed under "scan_license".
   */
  public static void permittedActivity(WeakReference<OpenCaseSerialNumber> contextRef) {
    OpenCaseSerialNumber base = contextRef.get();
    base.callActivityForResult(base, BarCodeScannerActivity.class, 131, "scan_license",
        AppSettingsDao.ScanLicenseKey);
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Validates the whole field on each edit rather than the changed range.
    nextButton.setEnabled(isValidSerialNumber(etProductSerialNumber.getText().toString()));
  }

  private boolean isValidSerialNumber(String serialNumber) {
    // The trimmed text must be non-empty, but the length limit counts the untrimmed text. "   "
    // fails, while "  A" (length 3, trimmed "A") passes.
    String value = (serialNumber == null) ? "" : serialNumber.trim();

    return (value.length() > 0 && serialNumber.length() >= MIN_LENGTH);
  }

  @Override
  public void initializeIcons() {
    setSearchIconVisible(false);
  }

  /**
   * Saves the confirmed serial for later screens and leaves edit mode, so a later visit shows the
   * new-case header.
   */
  private void updateValues() {
    OpenCaseDao.productSerialNumber = etProductSerialNumber.getText().toString();
    OpenCaseDao.edit = false;
  }

  @Override
  public void onBackPressed() {
    // Back goes through the same cancel logic as leaving the case flow.
    continueToSupportCasesListScreen();
  }

  private void continueToNextActivity(Class<?> nextActivity, boolean slide_right_to_left) {
    Intent intent = new Intent(this, nextActivity);
    startActivity(intent);

    if (slide_right_to_left) {
      overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
    } else {
      overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
    }

    finish();
  }

  public void continueToSupportCasesListScreen() {
    // With a serial already stored, the user is asked to confirm cancelling the case. Otherwise
    // the state is cleared and initialized is reset so the next entry starts fresh. An
    // intent-launched screen just finishes; otherwise SupportCasesList is reopened with CLEAR_TOP.
    if (Tools.isValidString(OpenCaseDao.productSerialNumber)) {
      cancelNewCaseDialog(this, SupportCasesList.class);
    } else {
      if (OpenCaseDao.fromIntentHandler) {
        OpenCaseDao.resetCase();
        OpenCaseDao.initialized = false;

        finish();
      } else {
        OpenCaseDao.resetCase();
        OpenCaseDao.initialized = false;

        finish();

        Intent intent = new Intent(this, SupportCasesList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
      }
    }
  }

  @Override
  public void afterParsingCompleted(ObjectForAPICall[] oObjectForAPICall) {
    try {
      CTSLogger.logDebugMessage("OpenCaseSerialNumber afterParsingComplete() ");

      for (ObjectForAPICall objApiCall : oObjectForAPICall) {
        // Code 94 marks the entitlement response; other entries are ignored. A null parsed object
        // ends processing of the whole batch.
        if (objApiCall.reqForAPI == 94) {
          if (objApiCall.parser.getObject() == null) {
            CTSLogger.logErrorMessage(
                "OpenCaseSerialNumber afterParsingComplete() null data returned");
            return;
          }

          EntitlementDao entitlementDao = (EntitlementDao) objApiCall.getResponseObject();

          if (entitlementDao != null) {
            if (entitlementDao.isEntitled) {
              // The field takes the serial from the response, and updateValues stores it. A later
              // Next with unchanged text therefore skips the lookup.
              etProductSerialNumber.setText(entitlementDao.serialNumber);
              updateValues();

              continueToNextActivity(OpenCaseSelectCaseType.class, true);
            } else {
              // A description-less refusal counts as a warning, whose OK still continues. With a
              // description it is an error and the user stays here.
              isError = Tools.isValidString(entitlementDao.errorDescription);
              showErrorDialog(entitlementDao.errorDescription);
            }
          }
        }
      }
    } catch (Exception e) {
      // Parsing or UI failures are only logged; the user stays on this screen.
      CTSLogger.logMessage("OpenCaseSerialNumber After Parsing completed Error", e.toString());
    }
  }

  private void showErrorDialog(String errorDescription) {
    LinearLayout errorllpopup =
        (LinearLayout) inflater.inflate(R.layout.empty_popup, null, false);

    // The extra spacing view is hidden below API 21.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      errorllpopup.findViewById(R.id.postKitKatAddedSpace).setVisibility(View.GONE);
    }

    TextView tvTitle = (TextView) errorllpopup.findViewById(R.id.tvTitle);
    TextView tvTexts = (TextView) errorllpopup.findViewById(R.id.tvText);

    if (isError) {
      tvTitle.setText(getString(R.string.Error));
    } else {
      tvTitle.setText(getString(R.string.warning));
    }

    tvTexts.setText(errorDescription);

    Button serialNumberOKButton = (Button) errorllpopup.findViewById(R.id.btnOk);
    serialNumberOKButton.setText(R.string.Ok);
    serialNumberOKButton.setVisibility(View.VISIBLE);

    final CustomDialog SerialNumberErrorDialog = new CustomDialog(this, errorllpopup);

    serialNumberOKButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SerialNumberErrorDialog.dismiss();

        if (!isError) {
          continueToNextActivity(OpenCaseSelectCaseType.class, true);
        }
      }
    });

    // In the warning case, Cancel only dismisses the dialog and leaves the user on this screen.
    if (!isError) {
      final Button cancel = (Button) errorllpopup.findViewById(R.id.btnCancel);
      serialNumberOKButton.setText(R.string.cancel);
      serialNumberOKButton.setVisibility(View.VISIBLE);

      cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SerialNumberErrorDialog.dismiss();
        }
      });
    }

    SerialNumberErrorDialog.show();
  }

  @Override
  public void continueToHomeScreen(String openAssetDetailsScreenSerialNumber, String hookType) {
    // Same rule as continueToSupportCasesListScreen, but the target is the home screen class.
    if (Tools.isValidString(OpenCaseDao.productSerialNumber)) {
      cancelNewCaseDialog(this, Tools.getHomeScreenClass(this));
    } else {
      OpenCaseDao.resetCase();
      OpenCaseDao.initialized = false;
      super.continueToHomeScreen(openAssetDetailsScreenSerialNumber, hookType);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_open_case, menu);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item == null) {
      return false;
    }

    switch (item.getItemId()) {
      case R.id.menuCancelNewCase:
        // The menu cancel always asks for confirmation, whether or not a serial is stored.
        cancelNewCaseDialog(this, SupportCasesList.class);
        break;

      default:
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
    // The scanner returns its text under the "scan result" extra.
    CTSLogger.logDebugMessage("BarCodeScannerActivity SCANNED: " + intent.getStringExtra("scan result"));

    if (requestCode == 131) {
      if (resultCode == Activity.RESULT_OK) {
        String scanResult = intent.getStringExtra("scan result");
        SerialNumberBL serialNumberBL = new SerialNumberBL(this);

        serialNumberBL.postScanSuccessfulMetrics(scanResult, SCREEN_SOURCE);

        // A scan can be the first action on this screen, so case state is initialized here if
        // needed before the lookup.
        if (!OpenCaseDao.initialized) {
          OpenCaseDao.resetCase();

          OpenCaseDao.initialized = true;
        }

        if (etProductSerialNumber != null) {
          etProductSerialNumber.setText(scanResult);
        }

        // The lookup uses the scan result directly, not the field text; the answer comes back
        // through afterParsingCompleted.
        serialNumberBL.getEntitlement(scanResult);
      } else if (resultCode == Activity.RESULT_CANCELED) {
        SerialNumberBL serialNumberBL = new SerialNumberBL(this);
        String type = intent.getStringExtra("error_type");
        String message = intent.getStringExtra("error_message");

        // A cancel with no error_type counts as a user cancel, and ScanError records the message.
        // Other types send no metrics.
        if (type == null || type.trim().length() == 0) {
          // canceling scan event
          serialNumberBL.postScanCanceledMetrics(SCREEN_SOURCE);
        } else if (type.equalsIgnoreCase("ScanError")) {
          serialNumberBL.postScanErrorMetrics(SCREEN_SOURCE, message);
        }
      }
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    if (menu != null) {
      // Hides the settings item; returning true lets the menu show.
      menu.findItem(R.id.menuSettings).setVisible(false);
      return true;
    } else {
      return false;
    }
  }
}
