/*
 * Builds the case search screen. initialize inflates the form, wires five spinners, an RMA switch,
 * a date-range row and a search button, and seeds one SearchCriteria object that every handler
 * then edits in place. Spinner choices reach onItemSelected through small static forwarding
 * listeners, the switch reaches onCheckedChanged through CheckListener, and typed text reaches the
 * TextWatcher methods, which grey out the filters while a keyword is typed for one search type.
 * The date row opens SearchCaseSelectDateRange, and onActivityResult copies the chosen range back
 * into the criteria and its labels. Searching from the button or the toolbar stores the search
 * type in shared preferences, posts metrics and hands the criteria to SearchCaseInterim; going
 * back also stores the search type.
 */
package com.cisco.swtg.cts.srm.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.WeakBaseContext;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.exceptions.CaseDataUACException;
import com.cisco.cts_framework.listener.DefaultClickListener;
import com.cisco.cts_framework.listener.DefaultTouchListener;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg.cts.common.AppConstants;
import com.cisco.swtg.cts.common.SpinnerArrayAdapter;
import com.cisco.swtg.cts.common.Utils;
import com.cisco.swtg.cts.srm.dataobjects.SearchCriteria;
import com.cisco.swtg.cts.srm.dataobjects.SearchCriteria.SearchDateType;
import com.cisco.swtg_android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implements TextWatcher itself, so the activity instance is what gets added to and removed from
 * the search field as its watcher.
 */
public class SearchCases extends SRMBase implements TextWatcher {
  private EditText etSearchString;
  private LinearLayout llInflatedSearchCases;
  private TextView tvupdatedOrCreatedLabel;
  @SuppressLint("SimpleDateFormat")
  private SimpleDateFormat dateFormat = new SimpleDateFormat("M-dd-yyyy");
  private TextView severityLabel;
  private TextView sortByLabel;
  private TextView scopeLabel;
  private TextView searchLabel;
  private TextView statusLabel;
  private TextView tvDaysUsed;
  private Switch rmaSwitchBox;
  private TextView tvFilterTitle;
  private Button searchCriteriaButton;
  private View timePeriodLayout;
  private View searchGroupingLayout;
  /**
   * The single criteria object that all handlers mutate. It is attached as the "search_criteria"
   * extra both when searching and when opening the date picker.
   */
  private SearchCriteria searchCriteria = new SearchCriteria();

  private Spinner severitySpinner;
  private Spinner statusSpinner;
  private Spinner searchScopeSpinner;
  private Spinner searchTypeSpinner;
  private Spinner sortBySpinner;
  /**
   * Set false in initialize, so the first scope selection callback only arms the flag. That
   * includes the one the spinner raises for its initial setSelection(1). Later selections of the
   * AllCasesAgainstMyContract scope then show the warning dialog.
   */
  private boolean showScopeWarn;

  /**
   * Must run before any handler, because it looks up every view the later methods dereference.
   */
  @Override
  public void initialize() {
    super.initialize();
    setRefreshEnabled(false);
    setHeaderText(getString(R.string.search_cases));

    showScopeWarn = false;
    CaseDataUACException ce = new CaseDataUACException();
    ce.setErrorName("");

    // The form is inflated without a parent, then added to the base content view so it fills both
    // directions. Every later findViewById on llInflatedSearchCases depends on this step.
    llInflatedSearchCases = (LinearLayout) inflater.inflate(R.layout.search_cases, null);
    getContentView().addView(llInflatedSearchCases, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    etSearchString = (EditText) llInflatedSearchCases.findViewById(R.id.et_searchString);
    searchGroupingLayout = llInflatedSearchCases.findViewById(R.id.ll_search_grouping);
    timePeriodLayout = llInflatedSearchCases.findViewById(R.id.ll_search_cases_time_period_item);
    // The switch is looked up on the activity, not on the inflated form. It starts unchecked, and
    // CheckListener relays changes to onCheckedChanged, which stores them in rmaFlag.
    rmaSwitchBox = (Switch) findViewById(R.id.cb_rma);
    rmaSwitchBox.setChecked(false);
    rmaSwitchBox.setOnCheckedChangeListener(new CheckListener(this));

    searchLabel = (TextView) llInflatedSearchCases.findViewById(R.id.tv_search_label);
    scopeLabel = (TextView) llInflatedSearchCases.findViewById(R.id.tv_search_cases_scope_label);
    statusLabel = (TextView) llInflatedSearchCases.findViewById(R.id.tv_search_cases_status_label);
    severityLabel = (TextView) llInflatedSearchCases.findViewById(R.id.tv_search_cases_severity_label);
    sortByLabel = (TextView) llInflatedSearchCases.findViewById(R.id.tv_search_cases_sort_order_label);
    tvupdatedOrCreatedLabel = (TextView) llInflatedSearchCases.findViewById(R.id.tv_search_cases_time_period_label);
    tvDaysUsed = (TextView) llInflatedSearchCases.findViewById(R.id.tv_search_cases_selected_days);
    tvFilterTitle = (TextView) llInflatedSearchCases.findViewById(R.id.filterTitle);
    searchCriteriaButton = (Button) llInflatedSearchCases.findViewById(R.id.search_cases_criteria_button);

    tvFilterTitle.setTypeface(Tools.getCustomTypeface(5));
    scopeLabel.setTypeface(Tools.getCustomTypeface(5));
    statusLabel.setTypeface(Tools.getCustomTypeface(5));
    severityLabel.setTypeface(Tools.getCustomTypeface(5));
    sortByLabel.setTypeface(Tools.getCustomTypeface(5));
    searchLabel.setTypeface(Tools.getCustomTypeface(5));
    tvupdatedOrCreatedLabel.setTypeface(Tools.getCustomTypeface(5));
    tvDaysUsed.setTypeface(Tools.getCustomTypeface(0));
    // The label starts at the date 89 days back and ends at today. fromDate is set to that same
    // point, so the default window covers 90 calendar days counting today; no toDate is set here.
    tvDaysUsed.setText(Utils.getDateRangeString(dateFormat, 89) + " - " + getString(R.string.seeker_search_today));
    Calendar oAdtFromDate = Calendar.getInstance();
    oAdtFromDate.add(Calendar.DAY_OF_YEAR, -89);
    searchCriteria.setFromDate(oAdtFromDate.getTime());

    rmaSwitchBox.setTypeface(Tools.getCustomTypeface(5));
    searchCriteriaButton.setTypeface(Tools.getCustomTypeface(5));

    etSearchString.setTypeface(Tools.getCustomTypeface(0));
    tvFilterTitle.setTypeface(Tools.getCustomTypeface(5));
    // The label follows dateType: the updated caption for the Updated ordinal, and the created
    // caption for any other value.
    tvupdatedOrCreatedLabel.setText(searchCriteria.dateType == SearchDateType.Updated.ordinal() ? R.string.date_updated :
            R.string.date_created);
    severitySpinner = (Spinner) llInflatedSearchCases.findViewById(R.id.severity_spinner_type);
    statusSpinner = (Spinner) llInflatedSearchCases.findViewById(R.id.status_spinner_type);

    searchScopeSpinner = (Spinner) llInflatedSearchCases.findViewById(R.id.scope_spinner_type);
    sortBySpinner = (Spinner) llInflatedSearchCases.findViewById(R.id.sort_by_spinner_type);

    searchTypeSpinner = (Spinner) llInflatedSearchCases.findViewById(R.id.search_spinner_type);

    // Load the stored search type
    saveOrLoadSearchOption(false);

    // The stored type is loaded just above, before setSelection below, so the spinner opens on the
    // last used type. searchType holds a spinner position, so the stored value is an index into
    // the search options array.
    searchTypeSpinner.setPromptId(R.string.search_searchoptions_prompt);
    SpinnerArrayAdapter searchTypeAdapter = new SpinnerArrayAdapter(this, R.layout.custom_search_cases_spinner, (getResources()
            .getTextArray(R.array.search_searchoptions_spinner_array_proxy)));
    searchTypeAdapter.setDropDownViewResource(R.layout.custom_search_cases_spinner_dropdown_item);
    searchTypeSpinner.setAdapter(searchTypeAdapter);
    searchTypeSpinner.setOnItemSelectedListener(searchTypeSelectedListener);
    // Selecting a position leads to an onItemSelected callback. That callback re-applies the input
    // type, hint and grouping visibility for the type.
    searchTypeSpinner.setSelection(searchCriteria.searchType);

    severitySpinner.setPromptId(R.string.search_severity_spinner_prompt);
    SpinnerArrayAdapter severityAdapter = new SpinnerArrayAdapter(this, R.layout.custom_search_cases_spinner,
            getResources().getStringArray(R.array.search_severity_spinner_array));
    severityAdapter.setDropDownViewResource(R.layout.custom_search_cases_spinner_dropdown_item);
    severitySpinner.setAdapter(severityAdapter);
    severitySpinner.setOnItemSelectedListener(severityItemSelectedListener);

    statusSpinner.setPromptId(R.string.search_status_spinner_prompt);
    SpinnerArrayAdapter statusAdapter = new SpinnerArrayAdapter(this, R.layout.custom_search_cases_spinner, getResources().getStringArray(R.array
            .search_status_spinner_array));
    statusAdapter.setDropDownViewResource(R.layout.custom_search_cases_spinner_dropdown_item);
    statusSpinner.setAdapter(statusAdapter);
    statusSpinner.setOnItemSelectedListener(statusItemSelectedListener);

    // Status starts on whatever position the "all" string holds in the array, rather than on a
    // fixed index.
    String str_search_status_all = getString(R.string.search_status_all);
    int statusAllPosition = statusAdapter.getPosition(str_search_status_all);
    statusSpinner.setSelection(statusAllPosition);

    sortBySpinner.setPromptId(R.string.search_type_sort_prompt);

    SpinnerArrayAdapter sortBySpinnerAdapter = new SpinnerArrayAdapter(this, R.layout.custom_search_cases_spinner, getResources().getStringArray(R
            .array.search_type_sort_spinner_array));
    sortBySpinnerAdapter.setDropDownViewResource(R.layout.custom_search_cases_spinner_dropdown_item);
    sortBySpinner.setAdapter(sortBySpinnerAdapter);
    sortBySpinner.setOnItemSelectedListener(sortByItemSelectedListener);
    searchScopeSpinner = (Spinner) llInflatedSearchCases.findViewById(R.id.scope_spinner_type);
    searchScopeSpinner.setPromptId(R.string.search_scope_spinner_prompt);
    SpinnerArrayAdapter scopeSpinnerAdapter = new SpinnerArrayAdapter(this, R.layout.custom_search_cases_spinner, (getResources()
            .getTextArray(R.array.search_scope_spinner_array)));
    scopeSpinnerAdapter.setDropDownViewResource(R.layout.custom_search_cases_spinner_dropdown_item);
    searchScopeSpinner.setAdapter(scopeSpinnerAdapter);
    searchScopeSpinner.setOnItemSelectedListener(scopeItemSelectedListner);
    // Scope starts at position 1, the position that onItemSelected maps to allCases = true.
    searchScopeSpinner.setSelection(1);

    // Set OnTouch listeners for the spinners
    OnTouchListener sortTouchListener = new DefaultTouchListener(this);
    sortBySpinner.setOnTouchListener(sortTouchListener);

    OnTouchListener statusTouchListener = new DefaultTouchListener(this);
    statusSpinner.setOnTouchListener(statusTouchListener);

    OnTouchListener scopeTouchListener = new DefaultTouchListener(this);
    searchScopeSpinner.setOnTouchListener(scopeTouchListener);

    OnTouchListener severityTouchListener = new DefaultTouchListener(this);
    severitySpinner.setOnTouchListener(severityTouchListener);

    // The date row and the search button get DefaultClickListener instances built with this
    // activity; onClick handles both of their ids.
    timePeriodLayout.setOnClickListener(new DefaultClickListener(this));

    OnTouchListener searchTypeTouchListener = new DefaultTouchListener(this);
    searchTypeSpinner.setOnTouchListener(searchTypeTouchListener);

    searchCriteriaButton.setOnClickListener(new DefaultClickListener(this));

    // For the four listed types, the field is made focusable at start-up. For any other stored
    // type it keeps the layout's focus settings until the search-type spinner is touched.
    if ((searchCriteria.searchType == SearchCriteria.SearchType.CaseNumber.ordinal())
      || (searchCriteria.searchType == SearchCriteria.SearchType.CaseOwner.ordinal()) || (searchCriteria.searchType == SearchCriteria
            .SearchType.RMANumber.ordinal())
            || (searchCriteria.searchType == SearchCriteria.SearchType.ServiceContractNumber.ordinal())) {
      etSearchString.setFocusable(true);
      etSearchString.setFocusableInTouchMode(true);
    }
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Only records the switch state; the value is used when the criteria are next sent.
    searchCriteria.rmaFlag = isChecked;
  }

  @Override
  public void onClick(View v) {
    // The button path copies the typed text into the criteria, persists the search type, logs and
    // posts metrics, then starts SearchCaseInterim with the criteria. It repeats the toolbar path
    // in onOptionsItemSelected.
    switch (v.getId()) {
    case R.id.search_cases_criteria_button:

      searchCriteria.setSearchString(etSearchString.getText().toString());
      saveOrLoadSearchOption(true);

      CTSLogger.logDebugMessage(searchCriteria.toString());

      postClientActivityMetrics(GlobalWebServices.getSearchCasesMetricsURL(this), searchCriteria.getSearchMetricsParameters(this));
      Intent interimView = new Intent(this, SearchCaseInterim.class);
      interimView.putExtra("search_criteria", searchCriteria);

      startActivity(interimView);
      break;

    case R.id.ll_search_cases_time_period_item:
      // Request code 127 is the one onActivityResult matches to read the picker's result back into
      // the criteria.
      callActivityForResult(this, SearchCaseSelectDateRange.class, 127, "search_criteria", searchCriteria);
      break;

    }
  }

  @Override
  public void onBackPressed() {
    // Saving here restores the chosen search type next time, even when no search was run.
    saveOrLoadSearchOption(true);
    super.onBackPressed();
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Touches on the search-type spinner go to the spinner itself, make the text field focusable,
    // and count as consumed. All other views fall back to the base class.
    int vid = v.getId();
    boolean retval = true;
    switch (vid) {
    case R.id.search_spinner_type:
      searchTypeSpinner.onTouchEvent(event);
      etSearchString.setFocusable(true);
      etSearchString.setFocusableInTouchMode(true);
      break;
    default:
      retval = super.onTouch(v, event);
      break;
    }
    return retval;
  }

  @Override
  public void initializeIcons() {
    setSearchIconVisible(false);
    setHomeScreenButtonVisible(true);
  }

  /**
   * Gives pressed feedback: the initial background on press, the final one on release or cancel,
   * and no change for moves or other actions.
   */
  public void changeBackground(View layout, MotionEvent event, int initialBg, int finalBg) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      layout.setBackgroundResource(initialBg);
      break;
    case MotionEvent.ACTION_UP:
      layout.setBackgroundResource(finalBg);
      break;
    case MotionEvent.ACTION_CANCEL:
      layout.setBackgroundResource(finalBg);
      break;
    default:
      break;
    }
  }

  @Override
  public void onActivityResult(int reqID, int result, Intent data) {
    CTSLogger.logMessage("Search Cases", "onActivityResult() called");
    super.onActivityResult(reqID, result, data);
    // Only an OK result for request 127 is used, so a cancelled picker leaves the criteria and
    // labels untouched.
    if (result == RESULT_OK) {
      switch (reqID) {
      case 127:
        // Without result data, dateType falls back to Updated and dateRange to 0. With data, the
        // extras are read with those same defaults.
        searchCriteria.dateType = data == null ? SearchDateType.Updated.ordinal() : data.getIntExtra("updated_or_created_flag",
                SearchDateType.Updated.ordinal());
        tvupdatedOrCreatedLabel.setText(searchCriteria.dateType == SearchDateType.Updated.ordinal() ? R.string.date_updated :
                R.string.date_created);
        searchCriteria.dateRange = data == null ? 0 : data.getIntExtra("standard_or_custom_date", 0);
        // Both dates are cleared first, then set again from the calendars below.
        searchCriteria.setFromDate(null);
        searchCriteria.setToDate(null);

        // prevents null pointer error if data not passed in
        Calendar pickerCalendar = Calendar.getInstance();
        Calendar seekerCalendar = Calendar.getInstance();

        // With no data, both calendars are set to epoch millisecond 0. A present intent lacking
        // the extras also reads as 0.
        if (data == null) {
          pickerCalendar.setTimeInMillis(0);
        } else {
          pickerCalendar.setTimeInMillis(data.getLongExtra("picker_date", 0));
        }
        if (data == null) {
          seekerCalendar.setTimeInMillis(0);
        } else {
          seekerCalendar.setTimeInMillis(data.getLongExtra("seeker_date", 0));
        }

        // The label shows the picker date first and the seeker date second, and they become
        // fromDate and toDate respectively.
        String nStr = dateFormat.format(pickerCalendar.getTime()) + " - " + dateFormat.format(seekerCalendar.getTime());
        tvDaysUsed.setText(nStr);
        searchCriteria.setToDate(seekerCalendar.getTime());
        searchCriteria.setFromDate(pickerCalendar.getTime());

        break;
      }
    }
  }

  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    // A null parent gives id 0, which matches no resource id, so no criteria field changes.
    int i = parent == null ? 0 : parent.getId();
    if (i == R.id.search_spinner_type) {
      // The position is stored as the type and compared with SearchType ordinals. Each type sets
      // the input type (numeric for case, contract and RMA numbers, text otherwise), the hint, and
      // whether the grouping section shows.
      searchCriteria.searchType = position;
      if (searchCriteria.searchType == SearchCriteria.SearchType.CaseNumber.ordinal()) {
        etSearchString.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchGroupingLayout.setVisibility(View.GONE);
        etSearchString.setHint(getString(R.string.enter_case_number));

      } else if (searchCriteria.searchType == SearchCriteria.SearchType.ServiceContractNumber.ordinal()) {
        etSearchString.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchGroupingLayout.setVisibility(View.VISIBLE);
        etSearchString.setHint(getString(R.string.enter_service_contract_number));

      } else if (searchCriteria.searchType == SearchCriteria.SearchType.RMANumber.ordinal()) {
        searchGroupingLayout.setVisibility(View.GONE);
        etSearchString.setInputType(InputType.TYPE_CLASS_NUMBER);
        etSearchString.setHint(getString(R.string.enter_rma_number));

      } else if (searchCriteria.searchType == SearchCriteria.SearchType.CaseOwner.ordinal()) {
        etSearchString.setInputType(InputType.TYPE_CLASS_TEXT);
        searchGroupingLayout.setVisibility(View.VISIBLE);
        etSearchString.setHint(getString(R.string.enter_case_owner_id));

      } else {
        etSearchString.setInputType(InputType.TYPE_CLASS_TEXT);
        searchGroupingLayout.setVisibility(View.VISIBLE);
        etSearchString.setHint(getString(R.string.keywords_optional));
      }
      // After each type change, the field takes focus and the soft keyboard is requested
      // implicitly.
      etSearchString.requestFocus();
      InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      mgr.showSoftInput(etSearchString, InputMethodManager.SHOW_IMPLICIT);

      // Only position 1 keeps the text watcher attached, so typing there disables the filters;
      // they start disabled if text is already present. Other positions re-enable the filters and
      // detach the watcher.
      if (position == 1) {
        enableSpinners(etSearchString.getText().length() == 0 ? true : false);
        enableTextListener();
      } else {
        enableSpinners(true);
        disableTextListener();
      }
    } else if (i == R.id.severity_spinner_type) {
      searchCriteria.severity = position;
    } else if (i == R.id.status_spinner_type) {
      searchCriteria.setStatus(position);
    } else if (i == R.id.scope_spinner_type) {
      // Scope position 1 sets allCases; any other position clears it.
      searchCriteria.allCases = (position == 1) ? true : false;
      if (!showScopeWarn) {
        showScopeWarn = true;
      } else if (position == SearchCriteria.SearchScope.AllCasesAgainstMyContract.ordinal()) {
        showWarningDialog();
      }
    } else if (i == R.id.sort_by_spinner_type) {
      searchCriteria.setSortBy(position);
    }
  }

  /**
   * Being static, it holds no implicit reference to the activity. It reaches the activity through
   * getContext() and casts it, so it only works with a SearchCases context. The empty
   * onNothingSelected leaves the criteria unchanged.
   */
  private static class ItemSelectedListener extends WeakBaseContext implements AdapterView.OnItemSelectedListener {
    public ItemSelectedListener(Base context) {
      super(context);
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      ((SearchCases) getContext()).onItemSelected(parent, view, position, id);
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }
  }

  /**
   * Same forwarding pattern for the RMA switch; it casts the context to SearchCases and calls its
   * onCheckedChanged.
   */
  private static class CheckListener extends WeakBaseContext implements CompoundButton.OnCheckedChangeListener {
    public CheckListener(Base context) {
      super(context);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      ((SearchCases) getContext()).onCheckedChanged(buttonView, isChecked);
    }
  }

  /**
   * Five instances of the same forwarder, one per spinner; onItemSelected tells them apart by the
   * parent view id.
   */
  private AdapterView.OnItemSelectedListener searchTypeSelectedListener = new ItemSelectedListener(this);
  private AdapterView.OnItemSelectedListener scopeItemSelectedListner = new ItemSelectedListener(this);
  private AdapterView.OnItemSelectedListener severityItemSelectedListener = new ItemSelectedListener(this);
  private AdapterView.OnItemSelectedListener statusItemSelectedListener = new ItemSelectedListener(this);
  private AdapterView.OnItemSelectedListener sortByItemSelectedListener = new ItemSelectedListener(this);

  /**
   * Uses the static preference handle in AppConstants, creating it from the default preferences if
   * it is still null. Saving writes searchType under "srmSearchOption" with a synchronous commit;
   * loading falls back to the TitleOrDescription ordinal when nothing is stored.
   */
  private void saveOrLoadSearchOption(boolean saveOption) {
    if (AppConstants.appPrefs == null) {
      AppConstants.appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }
    if (saveOption) {
      SharedPreferences.Editor editor;
      editor = AppConstants.appPrefs.edit();
      editor.putInt("srmSearchOption", searchCriteria.searchType);
      editor.commit();
    } else {
      searchCriteria.searchType = AppConstants.appPrefs.getInt("srmSearchOption", SearchCriteria.SearchType.TitleOrDescription.ordinal());
    }
  }

  /**
   * Called from onItemSelected only after the first scope selection has been skipped.
   */
  private void showWarningDialog() {
    showDialog(this, getResources().getString(R.string.scope_dialog_header), getResources().getString(R.string.scope_dialog_content));

  }

  /**
   * Switches every filter control and its label together: enabled with dark grey text, or disabled
   * with very light grey. The text field and the search-type spinner are untouched, so the user
   * can still clear the text or change the type.
   */
  private void enableSpinners(boolean onOff) {
    int color = (onOff == true) ? ContextCompat.getColor(this, R.color.cisco_standard_dark_grey_text_2) :
            ContextCompat.getColor(this, R.color.very_light_grey);
    searchLabel.setTextColor(color);
    rmaSwitchBox.setEnabled(onOff);
    rmaSwitchBox.setTextColor(color);
    searchScopeSpinner.setEnabled(onOff);
    scopeLabel.setTextColor(color);
    statusSpinner.setEnabled(onOff);
    statusLabel.setTextColor(color);
    severitySpinner.setEnabled(onOff);
    severityLabel.setTextColor(color);
    tvupdatedOrCreatedLabel.setTextColor(color);
    sortBySpinner.setEnabled(onOff);
    sortByLabel.setTextColor(color);
    tvDaysUsed.setTextColor(color);
    timePeriodLayout.setEnabled(onOff);

  }

  /* override toolbar menu items */

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflates the search-cases menu, then defers to the base class for the return value.
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_search_cases, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Shows the search item and hides settings; with a null menu it returns false.
    if (menu != null) {
      menu.findItem(R.id.menuCaseSearch).setVisible(true);
      menu.findItem(R.id.menuSettings).setVisible(false);
      return true;
    }
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Same sequence as the button in onClick. Every item, including this one, is then passed to
    // the base class.
    switch (item.getItemId()) {
    case R.id.menuCaseSearch:
      searchCriteria.setSearchString(etSearchString.getText().toString());
      saveOrLoadSearchOption(true);

      CTSLogger.logDebugMessage(searchCriteria.toString());

      postClientActivityMetrics(GlobalWebServices.getSearchCasesMetricsURL(this), searchCriteria.getSearchMetricsParameters(this));
      Intent interimView = new Intent(this, SearchCaseInterim.class);
      interimView.putExtra("search_criteria", searchCriteria);
      startActivity(interimView);
      break;

    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Any typed character disables the filters, and clearing the field re-enables them. This runs
    // only while enableTextListener has attached the watcher.
    if (s.length() > 0) {
      enableSpinners(false);
    } else {
      enableSpinners(true);
    }
  }

  /**
   * Called from onItemSelected for search position 1, paired with disableTextListener for every
   * other position.
   */
  public void enableTextListener() {
    etSearchString.addTextChangedListener(this);
  }

  public void disableTextListener() {
    etSearchString.removeTextChangedListener(this);
  }
}
