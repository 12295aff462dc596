/*
 * Builds the case-management menu screen. It inflates one layout into the base content view, shows
 * or hides rows by the user-kind flags in AppConstants and the switches in AppSettingsDao, and
 * wires click handlers. Each resume requests the open-case and all-case counts, plus the
 * accepted-case count for employees. afterParsingCompleted routes each response by request id to a
 * handler that fills a count view, records moreData and refreshes the footer time. onClick sends
 * taps to web views, the portfolio lookup or the Cases list, and shows a warning dialog first when
 * moreData is set.
 */
package com.cisco.swtg.cts.srm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.WeakBaseContext;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.controls.CustomDialog;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.business.PortfolioBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.dataobjects.PortfolioDao;
import com.cisco.swtg.cts.srm.business.CasesBL;
import com.cisco.swtg.cts.srm.business.SearchCasesBL;
import com.cisco.swtg.cts.srm.dataobjects.CasesCountDao;
import com.cisco.swtg.cts.srm.dataobjects.PortfolioStaticModel;
import com.cisco.swtg_android.R;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * The inflater, getContentView, header, footer, metrics and callActivity helpers used below come
 * from the inherited base classes, not from this class.
 */
public class SupportCasesList extends SRMBase {

    private LinearLayout llInflatedSupportCases;
    private RelativeLayout llMyOpenCases;
    private RelativeLayout llAllOpenCases;
    private RelativeLayout llMyAcceptedCases;
    private TextView tvSearchCases;
    private ImageView ivMyOpenCasesDivider;
    private ImageView ivAllOpenCasesDivider;
    private ImageView ivMyAcceptedCasesDivider;
    private ImageView ivSearchCasesDivider;
    private TextView tvOpenNewCase;
    private TextView tvOpenCaseEntitlement;
    private TextView tvMyDevices;
    private TextView tvMyContracts;
    private ImageView ivOpenNewCaseDivider;
    private ImageView ivOpenCaseEntitlementDiv;
    private ImageView ivMyDevicesDivider;
    private ImageView ivMyContractsDivider;
	private ImageView ivExpeditedRmaDivider;
    private TextView tvCheckDeviceCoverage;

    /**
     * Count labels filled from CasesCountDao responses, plus the employee-only portfolio and
     * Foosball rows and section headers whose visibility initialize switches.
     */
    private TextView tvOpenCasesCountView, tvAllCasesCountView, tvMyAccpetedCasesCount, tvCasesByCompany, tvPortfolioViewAllCases, tvPortfolioCasesByCompany;
    private TextView tvPortfolioCasesByContract, tvPortfolioCasesByCustomFilter, tvContractsSection, tvPortfolioSection, tvFoosballSection;
    private TextView tvCustomerAndPartnerSection, tvCustomFiltersSection, tvActiveBacklogSection;
    private TextView tvExpeditedRma;

    private PortfolioBL portfolioBl=null;
    private CasesBL casesBL;
    private SearchCasesBL searchCasesBL;

    /**
     * Shared by all three count responses, so whichever non-null response is parsed last decides
     * it. When true, any tap that reaches onClick without matching one of the earlier ids shows
     * the warning dialog instead of opening Cases directly.
     */
    private boolean moreData = false;
    /**
     * These three flags gate the footer refresh. All three are cleared together when a refresh
     * starts, and each is set again when its own count response is parsed, or at once when that
     * count is not requested.
     */
    private boolean casesRefreshCompleted,allCasesRefreshCompleted,myAccpetedCasesRefreshCompleted;

    @Override
    public void initialize() {
        // The base setup runs before anything here touches the inflater or the content view.
        super.initialize();

        setHeaderText(getString(R.string.tll_manage_cases));
        // Inflating with a null parent drops the root's XML layout params, so explicit
        // MATCH_PARENT params are supplied when the view is added to the content area.
        llInflatedSupportCases = (LinearLayout) inflater.inflate(R.layout.support_cases_list, null);
        getContentView().addView(llInflatedSupportCases, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        llMyOpenCases = (RelativeLayout) llInflatedSupportCases.findViewById(R.id.rl_my_open_cases);
        llAllOpenCases = (RelativeLayout) llInflatedSupportCases.findViewById(R.id.rl_all_open_cases);
        llMyAcceptedCases = (RelativeLayout) llInflatedSupportCases.findViewById(R.id.rl_my_accepted_cases);
        tvSearchCases = (TextView) llInflatedSupportCases.findViewById(R.id.tv_search_cases);
        ivMyOpenCasesDivider = (ImageView) llInflatedSupportCases.findViewById(R.id.iv_my_open_cases_divider);
        ivAllOpenCasesDivider = (ImageView) llInflatedSupportCases.findViewById(R.id.iv_all_open_cases_divider);
        ivMyAcceptedCasesDivider = (ImageView) llInflatedSupportCases.findViewById(R.id.iv_my_accepted_cases_divider);
        ivSearchCasesDivider = (ImageView) llInflatedSupportCases.findViewById(R.id.iv_search_cases_divider);
        tvOpenNewCase =(TextView) llInflatedSupportCases.findViewById(R.id.tv_open_new_case);
        tvOpenCaseEntitlement = (TextView) llInflatedSupportCases.findViewById(R.id.tv_open_case_no_entitlement);
        tvMyDevices =(TextView)llInflatedSupportCases.findViewById(R.id.tv_my_devices);
        tvMyContracts =(TextView)llInflatedSupportCases.findViewById(R.id.tv_my_contracts);
        ivOpenNewCaseDivider = (ImageView) llInflatedSupportCases.findViewById(R.id.iv_open_new_case_divider);
        ivOpenCaseEntitlementDiv = (ImageView) llInflatedSupportCases.findViewById(R.id.iv_open_case_entitlement_divider);
        ivMyContractsDivider = (ImageView) llInflatedSupportCases.findViewById(R.id.iv_my_contracts_divider);
        ivMyDevicesDivider = (ImageView) llInflatedSupportCases.findViewById(R.id.iv_my_devices_divider);

        tvCheckDeviceCoverage = (TextView) llInflatedSupportCases.findViewById(R.id.tv_device_coverage);
        tvCasesByCompany = (TextView) llInflatedSupportCases.findViewById(R.id.tv_cases_by_company);

        tvPortfolioViewAllCases = (TextView) llInflatedSupportCases.findViewById(R.id.tv_portfolio_view_all_cases);
        tvPortfolioCasesByCompany = (TextView) llInflatedSupportCases.findViewById(R.id.tv_cases_by_portfolio);
        tvPortfolioCasesByContract = (TextView) llInflatedSupportCases.findViewById(R.id.tv_cases_by_contract);
        tvPortfolioCasesByCustomFilter = (TextView) llInflatedSupportCases.findViewById(R.id.tv_cases_by_custom_filter);

        tvPortfolioSection = (TextView) llInflatedSupportCases.findViewById(R.id.tv_portfolio_section);
        tvActiveBacklogSection = (TextView) llInflatedSupportCases.findViewById(R.id.tv_active_backlog_section);

        tvFoosballSection=(TextView) llInflatedSupportCases.findViewById(R.id.tv_foosball_section);
        tvCustomerAndPartnerSection=(TextView) llInflatedSupportCases.findViewById(R.id.tv_customer_and_partner_section);

        tvExpeditedRma =(TextView) llInflatedSupportCases.findViewById(R.id.tv_expedited_rma);
        ivExpeditedRmaDivider = (ImageView) llInflatedSupportCases.findViewById(R.id.iv_expedited_rma_divider);

        tvOpenCasesCountView = (TextView) llInflatedSupportCases.findViewById(R.id.tv_my_open_cases_count);
        tvAllCasesCountView = (TextView) llInflatedSupportCases.findViewById(R.id.tv_all_open_cases_count);
        tvMyAccpetedCasesCount = (TextView) llInflatedSupportCases.findViewById(R.id.tv_my_accepted_cases_count);
        tvContractsSection = (TextView) llInflatedSupportCases.findViewById(R.id.tv_contracts_section);

        // Both start true and are cleared only for special cases. They are read later to adjust
        // the contracts row for customers who are neither employees nor partners.
        boolean hasDeviceCoverage = true;
        boolean hasMyContract = true;

        // A case management mode of -1 removes the device coverage entry. It also makes the margin
        // tweak further down skip this user.
        if(AppConstants.caseManagementMode == -1) {
            hasDeviceCoverage = false;
            tvCheckDeviceCoverage.setVisibility(View.GONE);
        }

        // The My Devices row starts hidden for every user kind. The URL and SDK check further down
        // also hides its divider.
        tvMyDevices.setVisibility(View.GONE);

        // Three exclusive layouts: employees, guests (a null guest flag counts as a guest), and
        // all other signed-in users.
        if(AppConstants.isCiscoEmployee){
            hasMyContract = false;
            llMyOpenCases.setVisibility(View.GONE);
            ivMyOpenCasesDivider.setVisibility(View.GONE);
            tvMyContracts.setVisibility(View.GONE);
            ivMyContractsDivider.setVisibility(View.GONE);

            // These four section containers are made visible only on the employee path.
            llInflatedSupportCases.findViewById(R.id.ll_portfolio_section_layout).setVisibility(View.VISIBLE);
            llInflatedSupportCases.findViewById(R.id.ll_foosball_section_layout).setVisibility(View.VISIBLE);
            llInflatedSupportCases.findViewById(R.id.ll_customer_and_partner_contracts_section_layout).setVisibility(View.VISIBLE);
            llInflatedSupportCases.findViewById(R.id.ll_custom_filter_section_layout).setVisibility(View.VISIBLE);

            // With the Foosball switch on, the employee layout swaps the portfolio header, the
            // view-all row and the Foosball headers for the active backlog header and its help
            // rows.
            if (AppSettingsDao.apolloFoosballLive){
                tvPortfolioSection.setVisibility(View.GONE);
                tvActiveBacklogSection.setVisibility(View.VISIBLE);
                tvPortfolioViewAllCases.setVisibility(View.GONE);
                llInflatedSupportCases.findViewById(R.id.div_portfolio_view_all_cases).setVisibility(View.GONE);
                tvFoosballSection.setVisibility(View.GONE);
                tvCustomerAndPartnerSection.setVisibility(View.GONE);
                llInflatedSupportCases.findViewById(R.id.tv_foosball_help).setVisibility(View.GONE);

                llInflatedSupportCases.findViewById(R.id.tv_cases_by_company_name_help).setVisibility(View.VISIBLE);
                llInflatedSupportCases.findViewById(R.id.div_portfolio).setVisibility(View.VISIBLE);
                llInflatedSupportCases.findViewById(R.id.div_cases_by_company_name_help).setVisibility(View.VISIBLE);
                llInflatedSupportCases.findViewById(R.id.div_cases_by_contract_help).setVisibility(View.VISIBLE);



            }

        }else if((AppConstants.isGuestUser != null && AppConstants.isGuestUser.equals("GUEST")) || (AppConstants.isGuestUser == null)){
            llAllOpenCases.setVisibility(View.GONE);
            tvOpenNewCase.setVisibility(View.GONE);
            llMyAcceptedCases.setVisibility(View.GONE);
            tvExpeditedRma.setVisibility(View.GONE);
            tvContractsSection.setVisibility(View.GONE);
            tvMyContracts.setVisibility(View.GONE);
            tvCheckDeviceCoverage.setVisibility(View.GONE);
            tvOpenCaseEntitlement.setVisibility(View.GONE);

            ivAllOpenCasesDivider.setVisibility(View.GONE);
            ivMyAcceptedCasesDivider.setVisibility(View.GONE);
            ivOpenNewCaseDivider.setVisibility(View.GONE);
            ivMyContractsDivider.setVisibility(View.GONE);
            ivMyDevicesDivider.setVisibility(View.GONE);
            ivExpeditedRmaDivider.setVisibility(View.GONE);
            ivOpenCaseEntitlementDiv.setVisibility(View.GONE);
            ivSearchCasesDivider.setVisibility(View.GONE);
        }else{
            // The density is applied before rounding to whole pixels. With a resource value of 10,
            // a density of 1.5 gives 10 * 1.5 = 15 px.
            llInflatedSupportCases.findViewById(R.id.tv_contracts_section).setPadding(0,(int) (getResources().getInteger(R.integer.nav_section_header_adjust_no_divider_to_divider) * FrameworkConstants.deviceDensity),0,0);
        }

        CTSLogger.logInfoMessage("apolloMyDevicesUrl: "+ AppSettingsDao.apolloMyDevicesUrl);
        // My Devices needs both a usable URL and API level 18 or higher. If either is missing, the
        // row and its divider are hidden.
        if((!Tools.isValidString(AppSettingsDao.apolloMyDevicesUrl)) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)){
            tvMyDevices.setVisibility(View.GONE);
            ivMyDevicesDivider.setVisibility(View.GONE);
        }

        // Employees and partners never get the All Open Cases row. Only other users reach the
        // contracts-row adjustment.
        if (AppConstants.isCiscoEmployee || AppConstants.isCiscoPartner){
            llAllOpenCases.setVisibility(View.GONE);
            ivAllOpenCasesDivider.setVisibility(View.GONE);
        } else {
            if (hasMyContract && hasDeviceCoverage) {
                // A bottom margin of -1 px on the contracts row shifts the following view up by
                // one pixel.
                LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) tvMyContracts.getLayoutParams();
                lineParams.bottomMargin = -1;
                tvMyContracts.setLayoutParams(lineParams);

            } else if (!hasMyContract && !hasDeviceCoverage) {
                tvContractsSection.setVisibility(View.GONE);
            }
        }


        // Employees cannot open new cases from here but do get the My Accepted Cases row. Everyone
        // else gets the reverse, with creation gated by permission.
        if (AppConstants.isCiscoEmployee) {
            tvOpenNewCase.setVisibility(View.GONE);
            ivOpenNewCaseDivider.setVisibility(View.GONE);
            llMyAcceptedCases.setVisibility(View.VISIBLE);

        } else {
            // With create permission, the row is enabled, shown in normal grey, and the
            // no-entitlement help row is hidden.
            if (AppConstants.hasCaseCreatePermission) {
                tvOpenNewCase.setEnabled(true);
                tvOpenCaseEntitlement.setVisibility(View.GONE);
                ivOpenCaseEntitlementDiv.setVisibility(View.GONE);
                tvOpenNewCase.setTextColor(ContextCompat.getColor(this, R.color.navbar_grey_text));
            } else {
                tvOpenNewCase.setEnabled(false);
                // Without permission, guests still see no entitlement row, while other users get
                // the help text explaining why creation is disabled.
                if(((AppConstants.isGuestUser != null && AppConstants.isGuestUser.equals("GUEST")) || (AppConstants.isGuestUser == null))){
                    tvOpenCaseEntitlement.setVisibility(View.GONE);
                    ivOpenCaseEntitlementDiv.setVisibility(View.GONE);
                }else{
                    tvOpenCaseEntitlement.setVisibility(View.VISIBLE);
                    ivOpenCaseEntitlementDiv.setVisibility(View.VISIBLE);
                }

                tvOpenNewCase.setTextColor(ContextCompat.getColor(this, R.color.cisco_standard_disabled_text_1));

                // The resolved link colour is passed as a format argument into the string
                // resource, and the formatted result is parsed as HTML just below.
                int color = ContextCompat.getColor(getBaseContext(), R.color.atlantic_link);
                String entitlementCaseDisabledMessage = getBaseContext().getString(R.string.entitlement_message, color);

                // API 24 and later use the flags overload of Html.fromHtml. Older devices fall
                // back to the single-argument form, which is deprecated from that level on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvOpenCaseEntitlement.setText(Html.fromHtml(entitlementCaseDisabledMessage, Html.FROM_HTML_MODE_LEGACY));
                } else {

                    tvOpenCaseEntitlement.setText(Html.fromHtml(entitlementCaseDisabledMessage));
                }

            }

            llMyAcceptedCases.setVisibility(View.GONE);
            ivMyAcceptedCasesDivider.setVisibility(View.GONE);
        }

        // Expedited RMA stays visible only when the framework value exactly equals
        // AppConstants.RMA_STRING.
        if(!isValidPilot(FrameworkConstants.expeditedRMAVal)){
            tvExpeditedRma.setVisibility(View.GONE);
			ivExpeditedRmaDivider.setVisibility(View.GONE);

        }

        // getTheCounts and onClick issue their requests through these objects.
        // afterParsingCompleted handles the results under request ids 88, 101, 103 and 116.
        casesBL = new CasesBL(this);
        searchCasesBL = new SearchCasesBL(this);
        portfolioBl=new PortfolioBL(this);

        // Rows given a DefaultClickListener are dispatched through this activity's onClick by view
        // id. Rows given a SupportCasesClickListener open their target class themselves.
        llMyOpenCases.setOnClickListener(new DefaultClickListener(this));
        llAllOpenCases.setOnClickListener(new DefaultClickListener(this));
        llMyAcceptedCases.setOnClickListener(new DefaultClickListener(this));
        tvSearchCases.setOnClickListener(new SupportCasesClickListener(this, SearchCases.class));
        tvOpenNewCase.setOnClickListener(new SupportCasesClickListener(this, OpenCaseSerialNumber.class));
		// The boolean constructor stores true, which SupportCasesClickListener later adds as the
		// expeditedRMA extra.
		tvExpeditedRma.setOnClickListener(new SupportCasesClickListener(this, ExpeditedRMASerialNumber.class,true));
        tvOpenCaseEntitlement.setOnClickListener(new SupportCasesClickListener(this, TechnicalSupportContactInformation.class));
        tvMyDevices.setOnClickListener(new DefaultClickListener(this));
        tvMyContracts.setOnClickListener(new SupportCasesClickListener(this, MyContracts.class));
        tvCheckDeviceCoverage.setOnClickListener(new SupportCasesClickListener(this, CheckCoverageSerialNumber.class));
        tvCasesByCompany.setOnClickListener(new DefaultClickListener(this));
        tvPortfolioViewAllCases.setOnClickListener(new DefaultClickListener(this));
        tvPortfolioCasesByCompany.setOnClickListener(new DefaultClickListener(this));
        tvPortfolioCasesByContract.setOnClickListener(new DefaultClickListener(this));
        tvPortfolioCasesByCustomFilter.setOnClickListener(new DefaultClickListener(this));
        tvCasesByCompany.setOnClickListener(new DefaultClickListener(this));

        loadRobotoTypeface();
        // The footer starts with the current time. All three flags start true so the first footer
        // refresh is not blocked. The onResume request does not clear them.
        updatedFooterText(new Date());
        casesRefreshCompleted = true;
        allCasesRefreshCompleted = true;
        myAccpetedCasesRefreshCompleted = true;


    }

    /**
     * Returns false for an invalid string and true only for an exact match with the RMA constant.
     * For example, a null value gives false without calling equals.
     */
    private boolean isValidPilot(String str) {
        boolean isValid = false;
        if(Tools.isValidString(str) && str.equals(AppConstants.RMA_STRING))
            isValid = true;
        return isValid;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are fetched again every time the screen returns to the foreground, for example
        // after coming back from the Cases list.
        getTheCounts();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean isMenuSet = false;
        if (menu != null){
            menu.findItem(R.id.menuSettings).setVisible(false);
            isMenuSet = true;
        }
        return isMenuSet;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Checks run in order. Fixed-purpose ids come first, then the moreData dialog, which catches
     * every remaining tap, including the three case rows. Example: with moreData true, tapping All
     * Open Cases shows the dialog, and its first button opens Cases with searchAll and
     * moreDialogShown under request 112.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cases_by_company) {
            // The metrics call is made before the URL is checked, so the tap is recorded even when
            // no web view opens.
            HashMap<String,String> paramsHash = new HashMap<>();
            paramsHash.put("source","By Account");
            postClientActivityMetrics(GlobalWebServices.getFoosballAccessedMetricsURL(this), paramsHash);
            if (Tools.isValidString(AppSettingsDao.apolloFoosballCasesUrl)) {
                Intent intent = new Intent(this,ShowWebView.class);
                intent.putExtra("LoadUrl", AppSettingsDao.apolloFoosballCasesUrl);
                intent.putExtra("useObssoCookie",true);
                intent.putExtra("externalBrowserDisabled",true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);

            }
        } else if (view.getId() == R.id.tv_portfolio_view_all_cases) {
            // The portfolio result arrives later as request 116, where afterParsingCompleted picks
            // which PortfolioCases launch to make.
            portfolioBl.getPortfolioCases();
        } else if (view.getId() == R.id.tv_cases_by_portfolio) {
            // With the Foosball switch on, the portfolio view opens the web page with the session
            // cookie flag. Otherwise it opens the native CasesByPortfolio screen.
            if (AppSettingsDao.apolloFoosballLive) {
                HashMap<String, String> paramsHash = new HashMap<>();
                paramsHash.put("source", "By Portfolio");
                postClientActivityMetrics(GlobalWebServices.getFoosballAccessedMetricsURL(this), paramsHash);
                Intent intent = new Intent(this, ShowWebView.class);
                intent.putExtra("LoadUrl", AppSettingsDao.apolloFoosballPortfoliosUrl);
                intent.putExtra("useObssoCookie", true);
                intent.putExtra("externalBrowserDisabled", true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
            }
            else{
                // The cast passes the varargs array itself as null, so the base helper receives no
                // extras.
                callActivity(this, CasesByPortfolio.class, (Serializable[]) null);
            }
        } else if (view.getId() == R.id.tv_cases_by_contract) {
            // Same split as the portfolio entry: the Foosball contracts page when live, otherwise
            // the native CasesByContract screen.
            if (AppSettingsDao.apolloFoosballLive) {
                HashMap<String, String> paramsHash = new HashMap<>();
                paramsHash.put("source", "By Contract");
                postClientActivityMetrics(GlobalWebServices.getFoosballAccessedMetricsURL(this), paramsHash);
                Intent intent = new Intent(this, ShowWebView.class);
                intent.putExtra("LoadUrl", AppSettingsDao.apolloFoosballContractsUrl);
                intent.putExtra("useObssoCookie", true);
                intent.putExtra("externalBrowserDisabled", true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
            }
            else{
                callActivity(this, CasesByContract.class, (Serializable[]) null);
            }
        } else if (view.getId() == R.id.tv_cases_by_custom_filter) {
            HashMap<String,String> paramsHash = new HashMap<>();
            paramsHash.put("source","loadCasesByCustomFilter");
            postClientActivityMetrics(GlobalWebServices.getFoosballAccessedMetricsURL(this), paramsHash);
            Intent intent = new Intent(this,ShowWebView.class);
            intent.putExtra("LoadUrl", AppSettingsDao.apolloFoosballCustomCasesUrl);
            intent.putExtra("useObssoCookie",true);
            intent.putExtra("externalBrowserDisabled",true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
        } else if (view.getId() == R.id.tv_my_devices) {
            loadMyDevicesWebView();
            postClientActivityMetrics(GlobalWebServices.getMyDevicesMetricsURL(this),null);
        }else if(moreData){
            // The row id is captured into final locals now, because the dialog listeners receive
            // the dialog's button as their view, not the tapped row.
            final CustomDialog moreDialog = new CustomDialog(this);
            final boolean allOpen = (view.getId() == R.id.rl_all_open_cases);
            final boolean myAccepted = (view.getId() == R.id.rl_my_accepted_cases);

            // Arguments are title, message, then the labels for the view-cases and search buttons,
            // followed by their listeners in the same order.
            showMoreDataDialog(moreDialog,
                    getString(R.string.search_error_300_plus_title),
                    getString(R.string.search_error_300_plus_message),
                    getString(R.string.view_cases),
                    getString(R.string.search),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            moreDialog.dismiss();
                            Intent intent = new Intent(SupportCasesList.this, Cases.class);
                            // With neither flag set, the launch means My Open Cases: plain extras,
                            // the same as the fallback branch at the end of onClick.
                            if (allOpen) {
                                postClientActivityMetrics(GlobalWebServices.getAllOpenCasesMetricsURL(SupportCasesList.this),null);
                                intent.putExtra("searchAll", true);
                            } else if (myAccepted) {
                                postClientActivityMetrics(GlobalWebServices.getMyAssignedCasesMetricsURL(SupportCasesList.this),null);
                                intent.putExtra("myAccepted", true);
                            } else {
                                postClientActivityMetrics(GlobalWebServices.getMyOpenCasesMetricsURL(SupportCasesList.this),null);
                            }
                            // Marks that this Cases launch came through the warning dialog. The
                            // direct launches below never set this extra.
                            intent.putExtra("moreDialogShown", true);
                            // Every Cases launch uses request code 112. onActivityResult here only
                            // logs it.
                            startActivityForResult(intent, 112);
                            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            moreDialog.dismiss();
                            Intent intent = new Intent(SupportCasesList.this, SearchCases.class);
                            // Search is opened under request code 126 instead of the Cases list.
                            startActivityForResult(intent, 126);
                            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                        }
                    }
            );

        } else if (view.getId() == R.id.rl_all_open_cases) {
            postClientActivityMetrics(GlobalWebServices.getAllOpenCasesMetricsURL(this),null);
            Intent intent = new Intent(this, Cases.class);
            intent.putExtra("searchAll", true);
            startActivityForResult(intent, 112);
            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        } else if (view.getId() == R.id.rl_my_accepted_cases) {
            postClientActivityMetrics(GlobalWebServices.getMyAssignedCasesMetricsURL(this),null);
            Intent intent = new Intent(this, Cases.class);
            intent.putExtra("myAccepted", true);
            startActivityForResult(intent, 112);
            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        }
        else{
            // Fallback for My Open Cases and any other id not matched above. It uses the base
            // helper with code 112 and no extras.
            postClientActivityMetrics(GlobalWebServices.getMyOpenCasesMetricsURL(this),null);
            callActivityForResult(this, Cases.class,112);
        }

    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objApiCalls) {
        // A batch can carry several responses. Each is dispatched by its request id, and ids not
        // listed are ignored.
        for (ObjectForAPICall objApiCall : objApiCalls){
            switch(objApiCall.reqForAPI) {
                case 88:
                    afterOpenCasesCountParsingCompleted(objApiCall);
                    break;
                case 101:
                    afterAllCasesCountParsingCompleted(objApiCall);
                    break;
                case 103:
                    afterMyAcceptedCasesCountParsingCompleted(objApiCall);
                    break;
                case 116:
                    Vector<PortfolioDao> portfolio_cases = (Vector<PortfolioDao>)objApiCall.getResponseVector();
                    boolean subscriptions = objApiCall.getResponseBoolean();
                    // An empty or null list with active subscriptions asks PortfolioCases to
                    // retrieve portfolios itself. Any other result, including an empty list
                    // without subscriptions, is stored and shown as is.
                    if ((portfolio_cases == null || portfolio_cases.isEmpty()) && subscriptions){
                        callActivity(this, PortfolioCases.class, "title", getString(R.string.scl_all_open_cases), "retrievePortfolios", true);
                    } else {
                        // The list reaches PortfolioCases through this static field rather than
                        // through the intent extras.
                        PortfolioStaticModel.cases = portfolio_cases;
                        callActivity(this, PortfolioCases.class, "title", getString(R.string.scl_all_open_cases));
                    }
                break;
            }

        }

    }

    /**
     * Open and all-case counts are always requested. Only employees request accepted cases; for
     * everyone else that flag is marked done at once, so the footer gate does not wait for a
     * response that is never asked for.
     */
    private void getTheCounts() {
        casesBL.getOpenCasesCount();
        if(AppConstants.isCiscoEmployee){
            casesBL.getMyAcceptedCasesCount();
        } else {
            myAccpetedCasesRefreshCompleted = true;
        }
        searchCasesBL.getAllCasesCount();

    }


    private void afterOpenCasesCountParsingCompleted(ObjectForAPICall objOpenCasesCount) {
        // The flag is set before the null check, so a response without a count object still
        // releases the footer gate.
        casesRefreshCompleted = true;
        CasesCountDao objCasesCount = (CasesCountDao)objOpenCasesCount.getResponseObject();
        if(objCasesCount != null) {
            this.tvOpenCasesCountView.setText(objCasesCount.casesCount);
            // Overwrites any value set by the other count handlers, so the last non-null response
            // decides the dialog behaviour.
            moreData = objCasesCount.moreData;
        }

        updateFooterLatestCounts();

    }

    private void afterAllCasesCountParsingCompleted(ObjectForAPICall objAllCasesCount) {
        // Same pattern as the open-cases handler: release the gate first, then fill the label and
        // moreData only when a count object came back.
        allCasesRefreshCompleted = true;
        CasesCountDao objCasesCount = (CasesCountDao)objAllCasesCount.getResponseObject();
        if(objCasesCount != null) {
            this.tvAllCasesCountView.setText(objCasesCount.casesCount);
            moreData = objCasesCount.moreData;
        }
        updateFooterLatestCounts();

    }

    private void afterMyAcceptedCasesCountParsingCompleted(ObjectForAPICall objMyAcceptedCasesCount) {
        // Reached only for employees, because getTheCounts requests the accepted count only for
        // them.
        myAccpetedCasesRefreshCompleted = true;
        CasesCountDao objCasesCount = (CasesCountDao)objMyAcceptedCasesCount.getResponseObject();
        if(objCasesCount != null) {
            this.tvMyAccpetedCasesCount.setText(objCasesCount.casesCount);
            moreData = objCasesCount.moreData;
        }
        updateFooterLatestCounts();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only logged here; counts are refreshed by onResume when this screen comes
        // back.
        CTSLogger.logDebugMessage("SupportCasesList-Request Code = " + requestCode+", result code = "+resultCode);

    }


    @Override
    public void updateDataFromFooter() {
        // Runs only when no footer refresh is pending. The flags are cleared before the requests
        // go out, so a second tap during a refresh does nothing until every response has been
        // parsed.
        if (casesRefreshCompleted && allCasesRefreshCompleted && myAccpetedCasesRefreshCompleted){
            myAccpetedCasesRefreshCompleted = false;
            allCasesRefreshCompleted = false;
            casesRefreshCompleted = false;
            super.updateDataFromFooter();
            getTheCounts();
        }
    }

    private void updateFooterLatestCounts() {
        // The timestamp depends only on the open-cases flag. Example: after a footer refresh, if
        // the all-cases count arrives first, nothing changes. When the open-cases count arrives,
        // the time updates.
        if (casesRefreshCompleted){
            updatedFooterText(new Date());
        }
    }


    /**
     * Applies one custom typeface index to every section header. The two headers without fields
     * are looked up by id.
     */
    private void loadRobotoTypeface() {
        ((TextView)llInflatedSupportCases.findViewById(R.id.tv_support_cases_section)).setTypeface(Tools.getCustomTypeface(5));
        ((TextView)llInflatedSupportCases.findViewById(R.id.tv_contracts_section)).setTypeface(Tools.getCustomTypeface(5));
        tvPortfolioSection.setTypeface(Tools.getCustomTypeface(5));
        tvActiveBacklogSection.setTypeface(Tools.getCustomTypeface(5));
        tvFoosballSection.setTypeface(Tools.getCustomTypeface(5));
        tvCustomerAndPartnerSection.setTypeface(Tools.getCustomTypeface(5));

    }

    /**
     * Opens a fixed activity class on click. getContext() supplies the screen passed to the
     * constructor, which is also used for the slide transitions.
     */
    public class SupportCasesClickListener extends WeakBaseContext implements View.OnClickListener{
        private Class<? extends Activity> activity;
        /**
         * -1 selects a plain startActivity. Any other value uses startActivityForResult with that
         * code. Every listener built in initialize keeps -1.
         */
        private int requestCode = -1;
        private boolean isExpeditedRMA = false;

        public SupportCasesClickListener(final Base context, final Class<? extends Activity> activity, final int requestCode) {
            super(context);
            this.activity = activity;
            this.requestCode = requestCode;
        }
        /**
         * This constructor always uses a plain launch; only the RMA flag varies.
         */
        public SupportCasesClickListener(final Base context, final Class<? extends Activity> activity, final boolean isexpeditedRMA) {
            super(context);
            this.activity = activity;
            this.requestCode = -1;
            this.isExpeditedRMA = isexpeditedRMA;
        }

        /**
         * Same as passing -1, so the target is started without expecting a result.
         */
        public SupportCasesClickListener(final Base context, final Class<? extends Activity> activity) {
            this(context, activity, -1);
        }

        @Override
        public void onClick(View view) {
            if(requestCode == -1) {
                Intent intent = new Intent (getContext(),activity);
                if(activity.equals(ExpeditedRMASerialNumber.class)){
                    intent.putExtra("expeditedRMA",isExpeditedRMA);
                }else if(activity.equals(CheckCoverageSerialNumber.class) && !(FrameworkConstants.useOldCheckCoverage)){
                    postClientActivityMetrics(GlobalWebServices.getNewCheckDeviceCoverageMetricsURL(getContext()),null);
                    Intent intentWeb = new Intent(Intent.ACTION_VIEW);
                    intentWeb.setClass(getContext(), ShowWebView.class);
                    String url = AppSettingsDao.apolloCheckDeviceUrl;
                    intentWeb.putExtra("LoadUrl", url);
                    intentWeb.putExtra("useObssoCookie",true);
                    intentWeb.putExtra("externalBrowserDisabled",true);
                    getContext().startActivity(intentWeb);
                    getContext().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                    // Returning here skips the slide-left transition at the end, so the
                    // bottom-slide animation set just above stays in effect.
                    return;

                }
                getContext().startActivity(intent);
            }else {
                Intent intent = new Intent (getContext(),activity);
                getContext().startActivityForResult(intent,requestCode);
            }
            // Reached for the plain and for-result launches alike.
            getContext().overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        }
    }

    /**
     * Opens the configured My Devices URL in a web view titled My Devices, with the external
     * browser disabled and the session cookie flag set. The log line leaves out the URL itself.
     */
    private void loadMyDevicesWebView(){
            Intent intent = new Intent(this,ShowWebView.class);
            intent.setClass(this, ShowWebView.class);
            intent.putExtra("PageTitle","My Devices");
            intent.putExtra("externalBrowserDisabled",true);
            intent.putExtra("useObssoCookie",true);
            String url = AppSettingsDao.apolloMyDevicesUrl;
            CTSLogger.logDebugMessage("My Devices: loading my devices from URL");
            intent.putExtra("LoadUrl", url);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    }


}
