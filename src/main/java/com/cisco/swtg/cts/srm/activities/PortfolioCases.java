/*
 * Shows a list of open support cases drawn from portfolios, either from cases already held in
 * PortfolioStaticModel.cases or by asking PortfolioBL for them and handling the parsed reply in
 * afterParsingCompleted. Both paths copy each PortfolioDao into a CaseDetailDao, collect them in
 * the static vector, sort that vector and hand it to the adapter. For the "all open cases" list
 * with more than one case, an options menu offers sorting by days open, severity or company, and
 * the last choice is stored in shared preferences. A hidden information page sits at child index 0
 * of the cases layout and is shown when the reply has no cases but says cases exist, with a link
 * that opens portfolio selection. Tapping a case opens CaseDetails, and that screen's returned
 * push-notification flag is written back onto the matching list item.
 */
package com.cisco.swtg.cts.srm.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.listener.DefaultListItemClickListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg.cts.activities.HTSelectPortfolios;
import com.cisco.swtg.cts.business.PortfolioBL;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.common.WeakReferencedBaseAdapter;
import com.cisco.swtg.cts.dataobjects.PortfolioDao;
import com.cisco.swtg.cts.srm.dataobjects.CaseDetailDao;
import com.cisco.swtg.cts.srm.dataobjects.PortfolioStaticModel;
import com.cisco.swtg_android.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Extends CaseListBase, whose row views are filled through loadExtendedView and updateExtendedView
 * to add company and days-open fields to each case row.
 */
public class PortfolioCases extends CaseListBase
{
    /**
     * Means "not sorted": sortPortfolioCases does nothing when asked for the option already in
     * use, so SORT_NONE keeps the list in the order it was received.
     */
    private static final int SORT_NONE = 0;

    // sorting options
    private static final int SORT_BY_DAYS_OPEN = 1;
    private static final int SORT_BY_SEVERITY = 2;
    private static final int SORT_BY_COMPANY = 3;

    /**
     * Static, so the current case list outlives this instance and can be read through
     * getCaseDetailVector until onDestroy sets it to null.
     */
    private static Vector<CaseDetailDao> vecCaseDetailsPortfolio;
    private WeakReferencedBaseAdapter<CaseDetailDao> adapter = null;
    /**
     * Compared with the "all open cases" string to decide whether sort options and the
     * portfolios-wide empty message apply.
     */
    private String title; //title of the list received from intent
    /**
     * When not null the list is for one company, so the company label and value are hidden on
     * every row.
     */
    private String companyName = null;
    private LinearLayout casesLayout;
    private ListView casesListView;
    private TextView noCasesView;

    private boolean showSortOptions = false;
    /**
     * Tracks the option last applied by sortPortfolioCases; reset to SORT_NONE before each rebuild
     * so the saved option is applied again to the new list.
     */
    private int sortOption; //the option currently used for sorting
    private SharedPreferences appPreference;
    /**
     * Stays SORT_NONE unless the all-open-cases list has more than one case, in which case it is
     * read from preferences with severity as the default.
     */
    private int savedSortOption = SORT_NONE;
    /**
     * True when the intent asks for the list to be requested through PortfolioBL instead of read
     * from PortfolioStaticModel.cases.
     */
    private boolean getList;
    private LinearLayout blankPageLayout;
    private TextView noCompaniesSelected;
    private TextView instructionText;
    private TextView linkToSelectCompanies;
    /**
     * View id given to the select-portfolio link so onClick can tell it apart from other clicks
     * sent to this activity.
     */
    private final int LINK_ID = -1;
    /**
     * Kept so afterParsingCompleted can inflate the sort menu into it when the list arrives after
     * the menu was first built.
     */
    private Menu _menu;
    /**
     * Set once the sort menu has been inflated, so it is not inflated twice into the same menu.
     */
    private boolean menuSortDisplayed = false;
    /**
     * True only when the list was requested over the network, which lets onResume repeat the
     * request if no adapter was built.
     */
    private boolean retrievedList = false;

    @Override
    public void initialize()
    {
        super.initialize();
        // Recreated on each initialize, replacing any list held by the static field from an
        // earlier instance.
        vecCaseDetailsPortfolio = new Vector<>();
        sortOption = SORT_NONE;

        // getExtras() must not be null here, since both title and companyName are read from it
        // directly.
        title = getIntent().getExtras().getString("title");
        companyName = getIntent().getExtras().getString("companyName");
        getList = getIntent().getBooleanExtra("retrievePortfolios", false);
        setHeaderText(title);

        casesLayout = (LinearLayout) inflater.inflate(R.layout.portfolio_cases_list, null);
        getContentView().addView(casesLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        casesListView = (ListView) casesLayout.findViewById(R.id.portfolioCasesListView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // create layout that will be displayed if user has not selected any portfolios
        blankPageLayout = new LinearLayout(this);
        blankPageLayout.setLayoutParams(params);
        blankPageLayout.setOrientation(LinearLayout.VERTICAL);
        blankPageLayout.setGravity(Gravity.FILL_VERTICAL);

        noCompaniesSelected = new TextView(this);
        instructionText = new TextView(this);

        linkToSelectCompanies = new TextView(this);

        noCompaniesSelected.setText(getString(R.string.ht_account_notifications_no_selected_portfolios_message));
        noCompaniesSelected.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        noCompaniesSelected.setTextColor(ContextCompat.getColor(this, R.color.field_value_grey));
        noCompaniesSelected.setTypeface(Tools.getCustomTypeface(0));

        int topPadding = 0;
        // Converts 60 dp to pixels for the current screen density and rounds it; at density 2.0
        // this gives 120 px, and the 35 dp padding below gives 70 px.
        int bottomPadding = Math.round((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics())));
        int sidePadding = 0;
        int bottomPadding1 = Math.round((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics())));

        noCompaniesSelected.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);

        // Both branches render the HTML markup of the instruction string resource as styled text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            instructionText.setText(Html.fromHtml(getString(R.string.setup_subscription_using_portfolios, 0)));
        }
        else
            instructionText.setText(Html.fromHtml(getString(R.string.setup_subscription_using_portfolios)));

        instructionText.setTextColor(ContextCompat.getColor(this, R.color.item_count_grey));
        instructionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        instructionText.setPadding(sidePadding, 0, sidePadding, bottomPadding1);
        instructionText.setTypeface(Tools.getCustomTypeface(4));

        linkToSelectCompanies.setText(getString(R.string.select_a_portfolio));
        linkToSelectCompanies.setTextColor(ContextCompat.getColor(this, R.color.atlantic_link));
        linkToSelectCompanies.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        linkToSelectCompanies.setTypeface(Tools.getCustomTypeface(0));
        // Clicks go to this activity's onClick, which matches the LINK_ID set just below.
        linkToSelectCompanies.setOnClickListener(new DefaultClickListener(this));
        linkToSelectCompanies.setId(LINK_ID);

        blankPageLayout.addView(noCompaniesSelected);
        blankPageLayout.addView(instructionText);
        blankPageLayout.addView(linkToSelectCompanies);

        noCompaniesSelected.setGravity(Gravity.CENTER);
        instructionText.setGravity(Gravity.CENTER);
        linkToSelectCompanies.setGravity(Gravity.CENTER);

        // Inserted at index 0, so later code reaches this page through casesLayout.getChildAt(0);
        // it starts hidden until afterParsingCompleted or onConfigurationChanged needs it.
        casesLayout.addView(blankPageLayout, 0);
        casesLayout.getChildAt(0).setVisibility(View.GONE);

        if (!getList)
        {
            // Adapter is created before the list is filled; refresh later supplies the sorted
            // vector.
            adapter = new WeakReferencedBaseAdapter<>(this, null);
            casesListView.setAdapter(adapter);
            casesListView.setVerticalScrollBarEnabled(false);
            casesListView.setCacheColorHint(Color.TRANSPARENT);
            casesListView.setDividerHeight((int) FrameworkConstants.deviceDensity);
            casesListView.setFooterDividersEnabled(true);

            if (PortfolioStaticModel.cases != null && !PortfolioStaticModel.cases.isEmpty())
            {
                // Each PortfolioDao becomes a CaseDetailDao so the shared case list rows and
                // CaseDetails can work with one type.
                for (PortfolioDao c : PortfolioStaticModel.cases)
                {
                    CaseDetailDao cdd = new CaseDetailDao();

                    cdd.requestNumber = c.requestNumber;
                    cdd.severityLevel = c.severity;
                    // The portfolio value must be a decimal integer string, or Integer.parseInt
                    // throws NumberFormatException and initialize stops here.
                    cdd.portfolio = Integer.parseInt(c.portfolio);
                    cdd.caseOwner = c.owner;
                    cdd.daysOpen = c.daysOpen;
                    cdd.caseTitle = c.title;
                    cdd.openCaseStatus = c.status;
                    cdd.createDate = c.createDate;
                    cdd.companyName = c.customerName;

                    vecCaseDetailsPortfolio.add(cdd);
                }

                // enable sort options only for the all open cases list
                if (title.equals(getString(R.string.scl_all_open_cases)) && vecCaseDetailsPortfolio.size() > 1)
                {
                    showSortOptions = true;
                    appPreference = getSharedPreferences(AppConstants.appPreferenceName, MODE_PRIVATE);
                    savedSortOption = appPreference.getInt("portfolioViewAllCasesSortOption", SORT_BY_SEVERITY);
                }

                // sortOption was just reset to SORT_NONE, so this sorts only when a saved option
                // other than SORT_NONE was read; otherwise the list keeps its received order.
                sortPortfolioCases(savedSortOption);
                adapter.refresh(vecCaseDetailsPortfolio);
            }
            else
            {
                noCasesView = (TextView) casesLayout.findViewById(R.id.id_no_cases_for_portfolio);

                // Only the all-open-cases list swaps in the portfolios-wide empty message; other
                // lists keep the layout's own text.
                if (title.equals(getString(R.string.scl_all_open_cases)))
                {
                    noCasesView.setText(R.string.portfolios_no_cases);
                }

                casesListView.setVisibility(View.GONE);
                noCasesView.setVisibility(View.VISIBLE);
                noCasesView.setTypeface(Tools.getCustomTypeface(0));
            }

            retrievedList = false;
            casesListView.setOnItemClickListener(new DefaultListItemClickListener(this));
        }
        else
        {
            PortfolioBL bl = new PortfolioBL(this);
            // The result comes back asynchronously through afterParsingCompleted with request id
            // 116, which builds the adapter there.
            bl.getPortfolioCases();
            retrievedList = true;
        }
    }

    @Override
    public void initializeIcons()
    {
        super.initializeIcons();
        setRefreshEnabled(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A network-backed screen with no adapter yet had no cases to show, so the request is sent
        // again on return; otherwise rows are redrawn to pick up changed items.
        if(adapter == null && retrievedList)
        {
            PortfolioBL bl = new PortfolioBL(this);
            bl.getPortfolioCases();
        }
        else if(adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Uses request code 132 and passes the tapped position as "DaoVectorIndex" so the result
        // can be matched back to the same list item.
        callActivityForResult(this, CaseDetails.class, 132, "fromActivity", CaseDetails.FromActivity.PORTFOLIO_CASES, "DaoVectorIndex", position);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == LINK_ID)
        {
            Intent intent = new Intent(this, HTSelectPortfolios.class);
            intent.putExtra("message1", getString(R.string.cases_by_portfolio));

            // Request code 138 tells this selection request apart from the case-details request
            // 132.
            startActivityForResult(intent, 138);
            overridePendingTransition(com.cisco.swtg_android.R.anim.slide_in_bottom, com.cisco.swtg_android.R.anim.slide_out_top);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            // Reads back the index sent in onItemClick and copies the returned pushNotification
            // flag onto that item, defaulting to index 0 and false when the extras are absent.
            if (requestCode == 132)
            {
                boolean pushnotif = data.getBooleanExtra("pushNotification", false);
                int vector_index = data.getIntExtra("DaoVectorIndex", 0);

                ((CaseDetailDao) adapter.getItem(vector_index)).pushNotification = pushnotif;
                // Redraws rows so the updated flag is shown without rebuilding the list.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void loadExtendedView(View currentView, CaseListBase.CaseListViewholder viewholder)
    {
        super.loadExtendedView(currentView, viewholder);

        viewholder.companyNameLabel = (TextView) currentView.findViewById(R.id.id_company_name_label);
        viewholder.companyNameValue = (TextView) currentView.findViewById(R.id.id_company_name_value);
        viewholder.daysOpenLabel = (TextView) currentView.findViewById(R.id.id_days_open_label);
        // Days-open fields are made visible for this list and the update-time row below is hidden,
        // replacing the base layout's defaults.
        viewholder.daysOpenLabel.setVisibility(View.VISIBLE);
        viewholder.daysOpenValue = (TextView) currentView.findViewById(R.id.id_days_open_value);
        viewholder.daysOpenValue.setVisibility(View.VISIBLE);

        currentView.findViewById(R.id.ll_update_time).setVisibility(View.GONE);
        viewholder.companyNameLabel.setTypeface(Tools.getCustomTypeface(5));
        viewholder.companyNameValue.setTypeface(Tools.getCustomTypeface(0));
        viewholder.daysOpenLabel.setTypeface(Tools.getCustomTypeface(5));
        viewholder.daysOpenValue.setTypeface(Tools.getCustomTypeface(0));

        // hide company name when the list is for a single given company
        if (companyName != null)
        {
            viewholder.companyNameLabel.setVisibility(View.GONE);
            viewholder.companyNameValue.setVisibility(View.GONE);
        }
        else
        {
            viewholder.companyNameLabel.setVisibility(View.VISIBLE);
            viewholder.companyNameValue.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateExtendedView(CaseListBase.CaseListViewholder casesViewholder, CaseDetailDao  caseDetails)
    {
        super.updateExtendedView(casesViewholder, caseDetails);

        casesViewholder.daysOpenLabel.setText(getString(R.string.days_open_title));
        // Concatenating with an empty string turns the numeric days-open value into text for
        // setText.
        casesViewholder.daysOpenValue.setText(caseDetails.daysOpen + "");

        // Company text is only filled when the fields were left visible by loadExtendedView.
        if (companyName == null)
        {
            casesViewholder.companyNameLabel.setText(getString(R.string.company_title) + " ");
            casesViewholder.companyNameValue.setText(caseDetails.companyName);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The sort menu is inflated only when initialize has already enabled sorting; for
        // network-loaded lists afterParsingCompleted may inflate it later into the saved _menu.
        if(showSortOptions)
        {
            this.getMenuInflater().inflate(R.menu.menu_portfolio_view_all_cases, menu);
            menuSortDisplayed = true;
        }
        _menu = menu;
        // Returning true lets the menu be shown even when no sort items were inflated.
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean status = false;

        // Returns false for a null menu, which keeps the menu from being displayed; otherwise the
        // sort item is made visible when sorting is enabled.
        if (menu != null)
        {
            status = true;
            if(showSortOptions)
            {
                MenuItem item = menu.findItem(R.id.menuPortfolioViewAllSort);
                item.setVisible(true);
                menuSortDisplayed = true;
            }
        }
        return status;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each sort choice both re-sorts the list and stores the choice, because
        // sortPortfolioCases writes it to preferences; picking the current option again changes
        // nothing.
        switch (item.getItemId())
        {
            case R.id.sortByDaysOpen:
                CTSLogger.logDebugMessage("sorting by days open");
                sortPortfolioCases(SORT_BY_DAYS_OPEN);
                break;

            case R.id.sortBySeverity:
                CTSLogger.logDebugMessage("sorting by severity");
                sortPortfolioCases(SORT_BY_SEVERITY);
                break;

            case R.id.sortByCompany:
                CTSLogger.logDebugMessage("sorting by company");
                sortPortfolioCases(SORT_BY_COMPANY);
                break;
        }


        // Every selection, sort or not, is also passed to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void afterParsingCompleted(ObjectForAPICall[] objAPICalls)
    {
        Vector<PortfolioDao> portfolio_cases;
        for (ObjectForAPICall objApiCall : objAPICalls)
        {
            // Only request id 116, the portfolio cases request sent by
            // PortfolioBL.getPortfolioCases, is handled; other replies are ignored.
            switch (objApiCall.reqForAPI)
            {
                case 116:
                    portfolio_cases = (Vector<PortfolioDao>) objApiCall.getResponseVector();
                    // Read with the vector to tell the two empty cases apart: no cases at all, or
                    // cases that exist but yielded an empty list.
                    boolean hasCases = objApiCall.getResponseBoolean();

                    if (portfolio_cases != null && !portfolio_cases.isEmpty())
                    {
                        // Stores the received cases in the shared model so the rest of this method
                        // builds from the same source as initialize.
                        PortfolioStaticModel.cases = portfolio_cases;
                        adapter = new WeakReferencedBaseAdapter<>(this, null);
                        casesListView.setAdapter(adapter);
                        casesListView.setVerticalScrollBarEnabled(false);
                        casesListView.setCacheColorHint(Color.TRANSPARENT);
                        casesListView.setDividerHeight((int) FrameworkConstants.deviceDensity);
                        casesListView.setFooterDividersEnabled(true);

                        if (PortfolioStaticModel.cases != null && !PortfolioStaticModel.cases.isEmpty())
                        {
                            // Clearing and resetting sortOption to SORT_NONE lets
                            // sortPortfolioCases apply the saved option to the fresh list instead
                            // of skipping it as already sorted.
                            vecCaseDetailsPortfolio.clear();
                            sortOption = SORT_NONE;
                            for (PortfolioDao c : PortfolioStaticModel.cases)
                            {
                                CaseDetailDao cdd = new CaseDetailDao();

                                cdd.requestNumber = c.requestNumber;
                                cdd.severityLevel = c.severity;
                                cdd.portfolio = Integer.parseInt(c.portfolio);
                                cdd.caseOwner = c.owner;
                                cdd.daysOpen = c.daysOpen;
                                cdd.caseTitle = c.title;
                                cdd.openCaseStatus = c.status;
                                cdd.createDate = c.createDate;
                                cdd.companyName = c.customerName;

                                vecCaseDetailsPortfolio.add(cdd);
                            }

                            // enable sort options only for the all open cases list
                            if (title.equals(getString(R.string.scl_all_open_cases)) && vecCaseDetailsPortfolio.size() > 1)
                            {
                                showSortOptions = true;
                                appPreference = getSharedPreferences(AppConstants.appPreferenceName, MODE_PRIVATE);
                                savedSortOption = appPreference.getInt("portfolioViewAllCasesSortOption", SORT_BY_SEVERITY);
                                // The menu may have been built before this reply arrived without
                                // sort items, so they are added here once through the stored
                                // _menu.
                                if(!menuSortDisplayed)
                                {
                                    this.getMenuInflater().inflate(R.menu.menu_portfolio_view_all_cases, _menu);
                                    menuSortDisplayed = true;
                                }
                            }

                            // Hides the information page and shows the list, since a non-empty
                            // reply replaces either earlier state.
                            casesLayout.getChildAt(0).setVisibility(View.GONE);
                            casesListView.setVisibility(View.VISIBLE);
                            sortPortfolioCases(savedSortOption);
                            adapter.refresh(vecCaseDetailsPortfolio);
                        }
                        else
                        {
                            noCasesView = (TextView) casesLayout.findViewById(R.id.id_no_cases_for_portfolio);

                            casesListView.setVisibility(View.GONE);
                            casesLayout.getChildAt(0).setVisibility(View.GONE);
                            noCasesView.setVisibility(View.VISIBLE);
                            noCasesView.setTypeface(Tools.getCustomTypeface(0));
                        }
                        casesListView.setOnItemClickListener(new DefaultListItemClickListener(this));
                    }
                    else
                    {
                        // An empty vector with hasCases false shows the no-cases message; with
                        // hasCases true it shows the no-portfolios information page and hides the
                        // list.
                        if (hasCases == false)
                        {
                            // noCasesView is looked up lazily because this path can run before any
                            // earlier branch has set it.
                            if (noCasesView == null)
                                noCasesView = (TextView) casesLayout.findViewById(R.id.id_no_cases_for_portfolio);

                            if (title.equals(getString(R.string.scl_all_open_cases)))
                            {
                                noCasesView.setText(R.string.portfolios_no_cases);
                            }

                            casesListView.setVisibility(View.GONE);
                            casesLayout.getChildAt(0).setVisibility(View.GONE);
                            noCasesView.setVisibility(View.VISIBLE);
                            noCasesView.setTypeface(Tools.getCustomTypeface(0));
                        }
                        else
                        {
                            casesLayout.getChildAt(0).setVisibility(View.VISIBLE);
                            // Lays out the information page's three text views for the current
                            // window; onConfigurationChanged repeats this call with the same
                            // arguments.
                            Utils.drawInformationScreen(PortfolioCases.this, getWindowManager(), noCompaniesSelected, instructionText,
                                    linkToSelectCompanies, -10, false);

                            casesListView.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sorts in place, stores the choice under "portfolioViewAllCasesSortOption" and refreshes the
     * adapter, but only when newSortOption differs from the option already applied.
     */
    private void sortPortfolioCases(int newSortOption)
    {
        if(sortOption != newSortOption)
        {
            sortOption = newSortOption;

            SharedPreferences.Editor myPrefEditor = appPreference.edit();
            myPrefEditor.putInt("portfolioViewAllCasesSortOption", sortOption);
            // commit writes the preference synchronously before sorting continues.
            myPrefEditor.commit();

            //sort the case list
            if (vecCaseDetailsPortfolio != null && vecCaseDetailsPortfolio.size() > 1)
                Collections.sort(vecCaseDetailsPortfolio.subList(0, vecCaseDetailsPortfolio.size()), new PortfolioCasesSortComparator(sortOption));

            adapter.refresh(vecCaseDetailsPortfolio);
        }
    }

    //------------------------------------------------------------------------------
    static class PortfolioCasesSortComparator implements Comparator<CaseDetailDao>
    {
        int sortingOption = SORT_NONE;

        public PortfolioCasesSortComparator(int option)
        {
            sortingOption = option;
        }

        /**
         * Ascending by days open: returns 1 when lhs has more days than rhs, -1 when fewer, 0 when
         * equal; for 3 and 7 days the 3-day case comes first.
         */
        public int compareDaysOpen(CaseDetailDao lhs, CaseDetailDao rhs)
        {
            int result = 0;
            if(rhs.daysOpen != lhs.daysOpen)
            {
                if(rhs.daysOpen < lhs.daysOpen)
                    result = 1;
                else
                    result = -1;
            }
            return result;
        }

        /**
         * Ascending by numeric severity level, so for levels 1 and 3 the level-1 case sorts before
         * the level-3 case.
         */
        public int compareSeverityLevel(CaseDetailDao lhs, CaseDetailDao rhs)
        {
            int result = 0;
            if(rhs.severityLevel != lhs.severityLevel)
            {
                if(rhs.severityLevel < lhs.severityLevel)
                    result = 1;
                else
                    result = -1;
            }
            return result;
        }

        /**
         * Null company names sort before any non-null name; two nulls compare equal, and other
         * names use String.compareTo, which is case-sensitive, so "Zeta" sorts before "alpha".
         */
        public int compareCompanyName(CaseDetailDao lhs, CaseDetailDao rhs)
        {
            int result = 0;
            if(lhs.companyName == null && rhs.companyName == null)
                result = 0;
            else if(rhs.companyName == null)
                result = 1;
            else if(lhs.companyName == null)
                result = -1;
            else
                result =  lhs.companyName.compareTo(rhs.companyName);
            return result;
        }

        @Override
        public int compare(CaseDetailDao lhs, CaseDetailDao rhs)
        {
            int result = 0;
            // Company first, then severity, then days open; the other branches use severity,
            // company, days and days, severity, company.
            if(sortingOption == SORT_BY_COMPANY)
            {
                result = compareCompanyName(lhs, rhs);

                if(result == 0)
                {
                    result = compareSeverityLevel(lhs, rhs);

                    if(result == 0)
                        result = compareDaysOpen(lhs, rhs);
                }
            }
            else if(sortingOption == SORT_BY_SEVERITY)
            {
                result = compareSeverityLevel(lhs, rhs);

                if(result == 0)
                {
                    result = compareCompanyName(lhs, rhs);

                    if(result == 0)
                        result = compareDaysOpen(lhs, rhs);
                }
            }
            else if(sortingOption == SORT_BY_DAYS_OPEN)
            {
                result = compareDaysOpen(lhs, rhs);

                if(result == 0)
                {
                    result = compareSeverityLevel(lhs, rhs);

                    if (result == 0)
                        result = compareCompanyName(lhs, rhs);
                }
            }

            return result;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        CTSLogger.logInfoMessage("Destroyed PortfolioCases Activity");
        // Clearing the static list lets the cases be garbage collected and makes
        // getCaseDetailVector return null after this screen is gone.
        vecCaseDetailsPortfolio = null;
    }

    /**
     * Gives other code static access to the list this screen shows, in its current sorted order,
     * or null once the activity is destroyed.
     */
    public static Vector<CaseDetailDao> getCaseDetailVector()
    {
        return vecCaseDetailsPortfolio;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Child 0 is the information page; it is redrawn for the new window size only while it is
        // visible.
        if (casesLayout.getChildAt(0).getVisibility() == View.VISIBLE)
            Utils.drawInformationScreen(PortfolioCases.this, getWindowManager(), noCompaniesSelected, instructionText,
                    linkToSelectCompanies, -10, false);
    }
}
