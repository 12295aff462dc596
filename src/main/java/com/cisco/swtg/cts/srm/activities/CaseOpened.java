/*
 * Shows the confirmation screen after a support case has been opened, filling a read-only summary
 * from the static OpenCaseDao draft. Done and Back both reset that draft and return to
 * SupportCasesList. View Case asks CaseDetailBL to load the new case. When a request 93 response
 * arrives in afterParsingCompleted, a trimmed copy of the case is stored in the static caseVector
 * and CaseDetails is started with index 0, the vector's only entry. caseVector is shared through
 * getCaseDetailVector and cleared when this activity is destroyed.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.srm.business.CaseDetailBL;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;
import com.cisco.swtg.cts.srm.dataobjects.OpenCaseDao;
import com.cisco.swtg_android.R;

import java.util.Vector;

public class CaseOpened extends SRMBase {

    private LinearLayout llcaseOpened;
    private TextView tv_opened_case, tv_tac_notify,
            caseSerialNumber, caseType, caseExtendedLoss,
            caseProductType, caseProblem, caseTitle, caseDescription;
    private Button viewCaseButton, doneButton;
    /**
     * Static so it outlives this instance and can be read through getCaseDetailVector; it is null
     * until a request 93 response is handled, and again after onDestroy.
     */
    private static Vector<CaseDetailDao> caseVector = null;


    @Override
    public void initialize() {
        super.initialize();
        setHeaderText(getResources().getString(R.string.case_opened));
        // The inflated summary is added to the base content container, filling it in both
        // directions; all lookups below search only this layout.
        llcaseOpened = (LinearLayout) inflater.inflate(R.layout.open_case_case_opened, null);

        getContentView().addView(llcaseOpened, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        tv_opened_case = (TextView) llcaseOpened.findViewById(R.id.tv_case_opened_case_number);
        tv_tac_notify = (TextView) llcaseOpened.findViewById(R.id.tv_tac_will_contact_you);

        caseSerialNumber = (TextView) llcaseOpened.findViewById(R.id.tv_open_case_serial_num);
        caseType = (TextView) llcaseOpened.findViewById(R.id.tv_open_case_type_val);
        caseExtendedLoss = (TextView) llcaseOpened.findViewById(R.id.tv_open_case_extended_loss_val);
        caseProductType = (TextView) llcaseOpened.findViewById(R.id.tv_open_case_product_type_val);
        caseProblem = (TextView) llcaseOpened.findViewById(R.id.tv_problem_val);
        caseTitle = (TextView) llcaseOpened.findViewById(R.id.tv_open_case_case_title_val);
        caseDescription = (TextView) llcaseOpened.findViewById(R.id.tv_open_case_case_description_val);

        viewCaseButton = (Button) llcaseOpened.findViewById(R.id.bt_open_case_view_case);

        viewCaseButton.setTypeface(Tools.getCustomTypeface(0));

        doneButton = (Button) llcaseOpened.findViewById(R.id.bt_open_case_done);
        doneButton.setTypeface(Tools.getCustomTypeface(0));

        // Values get typeface 0 and headings typeface 5, the same split used for labels and values
        // in the case list cells.
        setTypefaceOnview(llcaseOpened, new int[]{
                R.id.tv_tac_will_contact_you, R.id.tv_open_case_serial_num,
                R.id.tv_open_case_type_val, R.id.tv_open_case_extended_loss_val,
                R.id.tv_open_case_product_type_val, R.id.tv_problem_val,
                R.id.tv_open_case_case_title_val,
                R.id.tv_open_case_case_description_val, R.id.tv_case_info_entered}, 0);

        setTypefaceOnview(llcaseOpened, new int[]{
                R.id.tv_open_case_serial_number_heading,
                R.id.tv_open_case_case_type_heading,
                R.id.tv_product_type_heading,
                R.id.tv_open_case_problem_type_heading,
                R.id.tv_open_case_title_heading,
                R.id.tv_open_case_extended_loss_title,
                R.id.tv_open_case_description_heading}, 5);

        // Every summary field reads the static OpenCaseDao, so it must still hold the submitted
        // case when this screen initializes.
        caseSerialNumber.setText(OpenCaseDao.productSerialNumber);
        caseType.setText(OpenCaseDao.caseTypeDescription);

        String extendedLoss = OpenCaseDao.extendedLossOfService ? getResources().getString(R.string.Yes) : getResources().getString(R.string.No);
        caseExtendedLoss.setText(extendedLoss);

        // Product is shown as a path: for example, type name "A" and product name "B" give "A >
        // B".
        String productSelection = OpenCaseDao.getSelectedProductTypeName()
                + " > " + OpenCaseDao.getSelectedProductName();
        caseProductType.setText(productSelection);

        caseProblem.setText(OpenCaseDao.getSelectedProblemName());
        caseTitle.setText(OpenCaseDao.caseTitle);
        caseDescription.setText(OpenCaseDao.caseDescription);

        // The TAC contact notice is hidden when FrameworkConstants.watchCases is false, and
        // otherwise left as the layout defines it.
        if (FrameworkConstants.watchCases == false)
            tv_tac_notify.setVisibility(View.GONE);

        setTypefaceOnview(llcaseOpened, new int[]{R.id.tv_case_opened_case_number}, 0);

        // Builds the headline as the support_case text, a space, the case number, a space, then
        // the has_been_opened text.
        tv_opened_case.setText(getString(R.string.support_case) + " " + OpenCaseDao.caseNumber + " " + getString(R.string.has_been_opened));

        viewCaseButton.setOnClickListener(new DefaultClickListener(this));
        doneButton.setOnClickListener(new DefaultClickListener(this));
    }

    @Override
    public void onClick(View view) {

        // Both buttons are routed here and told apart by view id.
        int viewId = view.getId();
        if (viewId == R.id.bt_open_case_done) {
            returnToSupportCasesScreen();
        } else if (viewId == R.id.bt_open_case_view_case) {
            // Nothing is opened here; CaseDetails is started only from afterParsingCompleted on a
            // request 93 response.
            new CaseDetailBL(this, OpenCaseDao.caseNumber).loadCaseDetailsForNewCase(0);
        }
    }


    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objectForAPICalls) {

        for (ObjectForAPICall objApiCall : objectForAPICalls) {
            switch (objApiCall.reqForAPI) {
                case 93: {
                    // A null response logs an error and returns from the whole method, so later
                    // calls in the array are not processed.
                    if (objApiCall.getResponseObject() == null) {
                        CTSLogger.logErrorMessage("CaseOpened afterParsingComplete() null data returned");
                        return;
                    }
                    CaseDetailDao newCase = (CaseDetailDao) objApiCall.getResponseObject();
                    if (newCase != null) {
                        // Copies only the six fields the case list cell reads (number, status,
                        // title, update time, owner, severity) into a fresh object;
                        // pushNotification and other fields keep their defaults.
                        CaseDetailDao caseDao = new CaseDetailDao();
                        caseDao.requestNumber = newCase.requestNumber;
                        caseDao.openCaseStatus = newCase.openCaseStatus;
                        caseDao.caseTitle = newCase.caseTitle;
                        caseDao.updateDateTime = newCase.updateDateTime;
                        caseDao.caseOwner = newCase.caseOwner;
                        caseDao.severityLevel = newCase.severityLevel;

                        // A new one-element vector replaces any previous one, so the index 0
                        // passed below always refers to this case.
                        caseVector = new Vector<CaseDetailDao>();
                        caseVector.add(caseDao);

                        Intent theIntent = new Intent(this, CaseDetails.class);
                        // The extras name the launching screen and an index of 0, the position of
                        // the case in caseVector.
                        theIntent.putExtra("fromActivity", CaseDetails.FromActivity.CASE_OPENED);
                        theIntent.putExtra("DaoVectorIndex", 0);
                        startActivity(theIntent);
                        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                    }
                }
                break;

                default: {
                    break;
                }
            }
        }
    }

    @Override
    public void initializeIcons() {
        setSearchIconVisible(false);
    }

    private void returnToSupportCasesScreen() {
        OpenCaseDao.resetCase();
        OpenCaseDao.initialized = false;
        Intent supportCasesScreen = new Intent(this, SupportCasesList.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if SupportCasesList is already in the task, the activities
        // above it are finished and it is brought forward; this screen also finishes itself.
        supportCasesScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(supportCasesScreen);
        overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as Done, so leaving this way also resets the draft.
        returnToSupportCasesScreen();
    }

    private void startEmailActivity(String email, String subject, String body) {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        // EXTRA_EMAIL starts as a one-element array holding an empty address and is replaced only
        // when a valid email is given; body and subject are added only when valid.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});

        if (Tools.isValidString(email)) {
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        }
        if (Tools.isValidString(body)) {
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        }
        if (Tools.isValidString(subject)) {
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        }

        try
        {
            startActivity(emailIntent);
        }
        catch (ActivityNotFoundException ex) {
            CTSLogger.logDebugMessage("startEmailActivityForResult: Email application not available");
            Toast.makeText(this, "No Email Application Found",
                    Toast.LENGTH_SHORT).show();

        }
        catch (Throwable er) {
            CTSLogger.logDebugMessage("startEmailActivityForResult: throwable caught"
                    + er.getMessage());

        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the settings item; a null menu returns false, which keeps the menu from showing.
        if (menu != null) {
            menu.findItem(R.id.menuSettings).setVisible(false);
            return true;
        } else
            return false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CTSLogger.logInfoMessage("Destroyed CaseOpened Activity");
        // Clears the static vector when this activity is destroyed, so getCaseDetailVector returns
        // null until another response is handled.
        caseVector = null;
    }

    public static Vector<CaseDetailDao> getCaseDetailVector() {
        return caseVector;
    }
}
