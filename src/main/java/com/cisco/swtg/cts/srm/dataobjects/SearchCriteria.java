/*
 * Holds the filters of a service-request search as public fields (int enum ordinals, a status code
 * string and text fields) and turns them into GET parameters or into labelled values for a metrics
 * screen. The search text lives in one of five text fields chosen by searchType: setSearchString
 * routes it to a setter that blanks the other four, and getSearchTypeValue reads back the field
 * matching searchType, so searchType must be set before the text. toParameterList builds the
 * request map, and getSearchMetricsParameters resolves Android string resources for display.
 * Private helpers map stored ints back to enums, each falling back to a default constant for
 * unknown values.
 */
package com.cisco.swtg.cts.srm.dataobjects;

import android.content.Context;

import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg_android.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SearchCriteria implements Serializable
{
    private static final long serialVersionUID = 7859854432616865397L;
    /**
     * Shared by the date setters and convertDate, so stored dates and parsed dates use the same
     * day-month-year text; Locale.US keeps the month abbreviation in English whatever the device
     * locale.
     */
    public static final SimpleDateFormat SERVER_DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    public String ccoId;
    public String searchString;
    /**
     * Stored as an ordinal, so it depends on SearchType's declaration order: 0 TitleOrDescription,
     * 1 CaseNumber, 2 RMANumber, 3 CaseOwner, 4 ServiceContractNumber; reordering that enum
     * changes what existing values mean.
     */
    public int searchType = SearchType.TitleOrDescription.ordinal();
    /**
     * Number of days; getDateRangeString has labels only for 7, 60 and 90 and shows the 30-day
     * label for any other value.
     */
    public int dateRange = 30;
    /**
     * SortBy ordinal, default 1 (DateUpdated), since None takes ordinal 0.
     */
    public int sortBy = SortBy.DateUpdated.ordinal();
    public int dateType = SearchDateType.Created.ordinal();
    public int severity = Severity.All.ordinal();
    /**
     * One of Status codes: "O", "C" or "O,C" for all.
     */
    public String serviceRequestStatus = Status.Open.code();
    public boolean rmaFlag = false;
    /**
     * True selects the AllCasesAgainstMyContract scope label in the metrics map, false the MyCases
     * label.
     */
    public boolean allCases = true;
    public String fromDate = null;
    public String toDate = null;
    public String serviceRequestNumber = null;
    public String serviceContractNo = null;
    public String rmaNumber = null;

    /**
     * Constructor that loads defaults
     */
    public SearchCriteria()
    {
        // Replaces the null initial values of the text fields with empty strings.
        loadDeafults();
    }

    /**
     * Loads defaults into the criteria
     */
    public void loadDeafults()
    {
        // Restores the same enum and flag defaults as the field initializers; the text fields
        // below become "" rather than null, so a reset criteria sends no text keys from
        // toParameterList.
        searchType = SearchCriteria.SearchType.TitleOrDescription.ordinal();
        allCases = true;
        serviceRequestStatus = SearchCriteria.Status.Open.code();
        severity = SearchCriteria.Severity.All.ordinal();
        dateType = SearchCriteria.SearchDateType.Created.ordinal();
        dateRange = 30;
        rmaFlag = false;
        sortBy = SortBy.DateUpdated.ordinal();

        searchString = "";
        serviceRequestNumber = "";
        ccoId = "";
        serviceContractNo = "";
        toDate = "";
        fromDate = "";
        rmaNumber = "";
    }

    /**
     * Helper method to search based on the int code value applied to a certain textstring
     * 
     * @param searchString
     *            search string
     */
    public void setSearchString(String searchString)
    {
        // Routes by the current searchType, e.g. searchType 1 with text "abc" stores "abc" in
        // serviceRequestNumber and blanks searchString, ccoId, serviceContractNo and rmaNumber.
        if (searchType == SearchType.TitleOrDescription.ordinal())
        {
            setTitleOrDescription(searchString);
        }
        else if (searchType == SearchType.CaseNumber.ordinal())
        {
            setServiceRequestNumber(searchString);
        }
        else if (searchType == SearchType.ServiceContractNumber.ordinal())
        {
            setServiceContractNumber(searchString);
        }
        else if (searchType == SearchType.CaseOwner.ordinal())
        {
            setCaseOwner(searchString);
        }
        else if (searchType == SearchType.RMANumber.ordinal())
        {
            setRMANumber(searchString);
        }
        else
        {
            // An unrecognised searchType discards the argument and clears every text field.
            setTitleOrDescription("");
        }
    }

    /**
     * This returns the String currently being searched based on the int code
     * 
     * @return the name of the type being searched
     */
    public String getSearchTypeValue()
    {
        // The local shadows the field, which is why the comparisons below use this.searchType; an
        // unmatched type returns "".
        String searchType = "";
        if (this.searchType == SearchType.TitleOrDescription.ordinal())
        {
            searchType = this.searchString;
        }
        else if (this.searchType == SearchType.CaseNumber.ordinal())
        {
            searchType = this.serviceRequestNumber;
        }
        else if (this.searchType == SearchType.ServiceContractNumber.ordinal())
        {
            searchType = this.serviceContractNo;
        }
        else if (this.searchType == SearchType.CaseOwner.ordinal())
        {
            searchType = this.ccoId;
        }
        else if (this.searchType == SearchType.RMANumber.ordinal())
        {
            searchType = this.rmaNumber;

        }
        return searchType;
    }

    /**
     * Sets the search string to search by title
     * 
     * @param titleOrDescription
     */
    public void setTitleOrDescription(String titleOrDescription)
    {
        // Each of these five setters clears the other four text fields, so after any of them at
        // most one text key is non-empty.
        this.searchString = titleOrDescription;
        this.serviceRequestNumber = "";
        this.ccoId = "";
        this.serviceContractNo = "";
        this.rmaNumber = "";
    }

    /**
     * Sets the search string to search by case number
     * 
     * @param serviveRequestNumber
     */
    public void setServiceRequestNumber(String serviveRequestNumber)
    {
        this.serviceRequestNumber = serviveRequestNumber;
        this.searchString = "";
        this.ccoId = "";
        this.serviceContractNo = "";
        this.rmaNumber = "";
    }

    /**
     * Sets the search string to search by Case owner
     * 
     * @param caseOwner
     */
    public void setCaseOwner(String caseOwner)
    {
        this.ccoId = caseOwner;
        this.searchString = "";
        this.serviceContractNo = "";
        this.serviceRequestNumber = "";
        this.rmaNumber = "";
    }

    /**
     * Sets the service contract number
     * 
     * @param serviceContractNumber
     */
    public void setServiceContractNumber(String serviceContractNumber)
    {
        this.ccoId = "";
        this.searchString = "";
        this.serviceContractNo = serviceContractNumber;
        this.serviceRequestNumber = "";
        this.rmaNumber = "";
    }

    /**
     * Sets the rma number
     * 
     * @param rmaNumber
     */
    public void setRMANumber(String rmaNumber)
    {
        this.serviceRequestNumber = "";
        this.searchString = "";
        this.ccoId = "";
        this.serviceContractNo = "";
        this.rmaNumber = rmaNumber;
    }

    /**
     * Sets the status of the search
     * 
     * @param status
     */
    public void setStatus(int status)
    {
        // Takes a Status ordinal: 0 gives "O,C", 1 gives "O", and any other value, including
        // out-of-range ones, gives "C".
        if (status == Status.All.ordinal())
        {
            this.serviceRequestStatus = Status.All.code();
        }
        else if (status == Status.Open.ordinal())
        {
            this.serviceRequestStatus = Status.Open.code();
        }
        else
        {
            this.serviceRequestStatus = Status.Closed.code();
        }
    }

    /**
     * Returns the status enum
     */
    public Status getStatus()
    {
        // Inverse of setStatus by code: "O" is Open, "C" is Closed, and anything else, including
        // "O,C", maps to All.
        return (this.serviceRequestStatus.equals("O") ? Status.Open : serviceRequestStatus.equals("C") ? Status.Closed : Status.All);
    }

    /**
     * Sets the sort by with the specified int
     * 
     * @param sortBy
     */
    public void setSortBy(int sortBy)
    {
        // The argument is offset by one from SortBy ordinals, skipping None: 0 stores 1
        // (DateUpdated), 1 stores 2 (DateOpened), and 2 stores 4 (Severity) instead of 3.
        if (sortBy == 2)
        {
            this.sortBy = SortBy.Severity.ordinal();
        }
        else
        {
            this.sortBy = sortBy + 1;
        }
    }

    public void setToDate(Date date)
    {
        // A null date stores null; otherwise the date is kept as text in the server format.
        this.toDate = date != null ? SearchCriteria.SERVER_DATE_FORMAT.format(date) : null;
    }

    public Date convertToDateString()
    {
        // Returns null when toDate is null, empty after loadDeafults, or not parseable.
        return convertDate(toDate);
    }

    public Date convertFromDateString()
    {
        return convertDate(fromDate);
    }

    public void setFromDate(Date d)
    {
        this.fromDate = d != null ? SearchCriteria.SERVER_DATE_FORMAT.format(d) : null;
    }

    /**
     * Returns a list of key values to be injected in with a GET call
     */
    public HashMap<String, String> toParameterList()
    {
        HashMap<String, String> kvs = new HashMap<String, String>();

        // Case number and RMA number searches send only the search fields, not the remaining filter fields below
        if (Tools.isValidString(this.serviceRequestNumber))
        {
            kvs.put("serviceRequestNumber", serviceRequestNumber);
        }
        if (Tools.isValidString(this.rmaNumber))
        {
            kvs.put("rmaNumber", rmaNumber);
        }
        // Text keys go in only when Tools.isValidString accepts them, so blanked fields add no
        // key.
        if (Tools.isValidString(this.searchString))
        {
            kvs.put("searchString", searchString);
        }
        // Decided by searchType, not by which text field is filled; case-number and RMA searches
        // get no status, severity, date, sort, scope or flag keys.
        if (searchType != SearchType.CaseNumber.ordinal() && searchType != SearchType.RMANumber.ordinal())
        {
            // For Status.All the combined code "O,C" is sent as one value.
            kvs.put("serviceRequestStatus", serviceRequestStatus);
            // Ints are sent as their decimal ordinal text, e.g. the default severity All sends "0"
            // and the default dateType Created sends "2".
            kvs.put("severity", Integer.toString(severity));
            kvs.put("dateType", Integer.toString(dateType));
            kvs.put("dateRange", Integer.toString(dateRange));
            kvs.put("sortBy", Integer.toString(sortBy));
            kvs.put("allCases", Boolean.toString(allCases));
            kvs.put("rmaFlag", Boolean.toString(rmaFlag));
            if (Tools.isValidString(this.fromDate))
            {
                kvs.put("fromDate", fromDate);
            }
            if (Tools.isValidString(this.toDate))
            {
                kvs.put("toDate", toDate);
            }
            if (Tools.isValidString(this.ccoId))
            {
                kvs.put("ccoId", ccoId);
            }
            if (Tools.isValidString(this.serviceContractNo))
            {
                kvs.put("serviceContractNo", serviceContractNo);
            }
        }
        return kvs;
    }

    /*
     * This method is used for sending search parameters to search metrics screen
     */
    public HashMap<String, String> getSearchMetricsParameters(Context context)
    {

        // Keys are SearchMetricParams names; most values are localized labels looked up through
        // the given context.
        HashMap<String, String> searchMetricsParam = new HashMap<String, String>();
        if (Tools.isValidString(getSearchTypeValue()))
        {
            // Value is the localized search type label, a space, then the search text; skipped
            // when there is no text for the current type.
            searchMetricsParam.put(SearchMetricParams.SearchOption.name(), context.getString(getSearchTypeFromInt(searchType).getResourceId()) + " " + getSearchTypeValue());
        }

        searchMetricsParam.put(SearchMetricParams.Scope.name(), (allCases ? context.getString(SearchCriteria.SearchScope.AllCasesAgainstMyContract.getResourceId()) : context.getString(SearchCriteria.SearchScope.MyCases.getResourceId())));
        // Status is the enum name (All, Open or Closed), not a localized label.
        searchMetricsParam.put(SearchMetricParams.Status.name(), getStatus().name());
        searchMetricsParam.put(SearchMetricParams.Severity.name(), context.getString(getSeverityFromInt(severity).getResourceId()));
        // The key is DateCreated only when dateType is Created; Updated and None both use
        // DateUpdated.
        String date = SearchMetricParams.DateUpdated.name();
        if (dateType == SearchDateType.Created.ordinal())
        {
            date = SearchMetricParams.DateCreated.name();
        }

        String value = "";
        // An explicit range is shown only when both dates are set; with only one set, the preset
        // range label from dateRange is used instead.
        if (Tools.isValidString(toDate) && Tools.isValidString(fromDate))
        {
            value = fromDate + " - " + toDate;
        }
        else
        {
            value = getDateRangeString(context);
        }
        searchMetricsParam.put(date, value);
        searchMetricsParam.put(SearchMetricParams.SortBy.name(), context.getString(getSortByFromInt(sortBy).getResourceId()));
        searchMetricsParam.put(SearchMetricParams.RMA.name(), rmaFlag ? "true" : "false");
        CTSLogger.logDebugMessage("SearchCriteria.getSearchMetricsParameters() :" + searchMetricsParam);
        return searchMetricsParam;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Ints are shown as enum names through the helpers, so unknown values print as the
        // fallback constant's name.
        return "searchType=" + getSearchTypeFromInt(this.searchType).name() + ",allCases=" + allCases + ",serviceRequestStatus=" + serviceRequestStatus + ",severity=" + getSeverityFromInt(this.severity).name() + ",dateType=" + getSearchDateTypeFromInt(this.dateType).name()
                + ",dateRange=" + dateRange + ",sortBy=" + getSortByFromInt(this.sortBy).name() + ",fromDate=" + fromDate + ",toDate=" + toDate + ",RMA=" + rmaFlag + ",searchString=" + searchString + ",serviceRequestNumber=" + serviceRequestNumber + ",ccoId=" + ccoId
                + ",serviceContractNo=" + serviceContractNo + "rmaNumber=" + rmaNumber;
    }

    private Date convertDate(String dateString)
    {
        Date returnDate = null;
        if (dateString != null)
        {
            try
            {
                // A ParseException leaves returnDate null, so callers get null for bad text just
                // as for null input.
                returnDate = SearchCriteria.SERVER_DATE_FORMAT.parse(dateString);
            }
            catch (ParseException e)
            {

            }
        }
        return returnDate;
    }

    private SearchType getSearchTypeFromInt(int value)
    {
        // Any value not matching ordinals 1 to 4 falls back to TitleOrDescription, e.g. 7 or -1.
        return (value == SearchType.ServiceContractNumber.ordinal() ? SearchType.ServiceContractNumber : (value == SearchType.CaseNumber.ordinal() ? SearchType.CaseNumber : (value == SearchType.CaseOwner.ordinal() ? SearchType.CaseOwner : (value == SearchType.RMANumber.ordinal()
                ? SearchType.RMANumber : SearchType.TitleOrDescription))));
    }

    private Severity getSeverityFromInt(int value)
    {
        // Values outside 1 to 4 map to All.
        return (value == Severity.Severity1.ordinal() ? Severity.Severity1 : (value == Severity.Severity2.ordinal() ? Severity.Severity2 : (value == Severity.Severity3.ordinal() ? Severity.Severity3 : (value == Severity.Severity4.ordinal() ? Severity.Severity4 : Severity.All))));
    }

    private SearchDateType getSearchDateTypeFromInt(int value)
    {
        // Values other than 1 and 2 map to None, including 0.
        return (value == SearchDateType.Updated.ordinal() ? SearchDateType.Updated : (value == SearchDateType.Created.ordinal() ? SearchDateType.Created : SearchDateType.None));
    }

    private SortBy getSortByFromInt(int value)
    {
        // None is the default; any other unmatched value, including 0 itself, is logged and
        // returns None.
        SortBy sortBy = SortBy.None;
        if (value == SortBy.DateOpened.ordinal())
        {
            sortBy = SortBy.DateOpened;
        }
        else if (value == SortBy.DateUpdated.ordinal())
        {
            sortBy = SortBy.DateUpdated;
        }
        else if (value == SortBy.Severity.ordinal())
        {
            sortBy = SortBy.Severity;
        }
        else if (value == SortBy.Status.ordinal())
        {
            sortBy = SortBy.Status;
        }
        else
        {
            CTSLogger.logDebugMessage("SortBY " + value);
        }
        return sortBy;
    }

    /**
     * This method gets the string for date range.
     * 
     * @param context
     */
    private String getDateRangeString(Context context)
    {
        String dateRange;
        // Matches exactly, e.g. a dateRange of 45 shows the 30-day label.
        switch (this.dateRange)
        {
            case 7:
                dateRange = context.getString(R.string.search_time_period_7);
                break;
            case 60:
                dateRange = context.getString(R.string.search_time_period_60);
                break;
            case 90:
                dateRange = context.getString(R.string.search_time_period_90);
                break;
            default:
                dateRange = context.getString(R.string.search_time_period_30);
                break;
        }

        return dateRange;
    }

    /**
     * Constant names serve as keys of the metrics map.
     */
    public enum SearchMetricParams
    {
        SearchOption, Scope, Status, Severity, DateUpdated, DateCreated, SortBy, RMA
    }

    /**
     * 
     * Enum of the status types.
     * 
     */
    public enum Status
    {
        /**
         * All carries both codes so one value covers open and closed.
         */
        All("O,C"), Open("O"), Closed("C");

        /**
         * The constructor always overwrites this initial value.
         */
        private String status = "O";

        private Status(String status)
        {
            this.status = status;
        }

        public String code()
        {
            return status;
        }
    }

    /**
     * 
     * Enum of the search scope
     * 
     */
    public enum SearchScope
    {
        /**
         * Each constant carries the string resource id of its scope label.
         */
        MyCases(R.string.search_scope_cases_opened), AllCasesAgainstMyContract(R.string.search_scope_all);

        private int resId;

        private SearchScope(int id)
        {
            this.resId = id;
        }

        public int getResourceId()
        {
            return this.resId;
        }
    }

    /**
     * 
     * Enum of the severity types.
     * 
     */
    public enum Severity
    {
        /**
         * Declaration order gives All ordinal 0 and SeverityN ordinal N, which the int severity
         * field and getSeverityFromInt rely on.
         */
        All(R.string.search_severity_all), Severity1(R.string.search_severity_severity_1), Severity2(R.string.search_severity_severity_2), Severity3(R.string.search_severity_severity_3), Severity4(R.string.search_severity_severity_4);

        private int resId;

        private Severity(int id)
        {
            this.resId = id;
        }

        public int getResourceId()
        {
            return this.resId;
        }

    }

    /**
     * 
     * Enum of the search types.
     * 
     */
    public enum SearchType
    {
        /**
         * Declaration order defines the ordinals stored in searchType, so adding or moving a
         * constant changes existing criteria.
         */
        TitleOrDescription(R.string.search_searchoptions_title_or_desc), CaseNumber(R.string.search_searchoptions_case_number), RMANumber(R.string.search_searchoptions_rma_number), CaseOwner(R.string.search_searchoptions_case_owner_id), ServiceContractNumber(
                R.string.search_searchoptions_service_contract);

        private int resId;

        private SearchType(int id)
        {
            this.resId = id;
        }

        public int getResourceId()
        {
            return this.resId;
        }
    }

    /**
     * 
     * Enum of the sort by types.
     * 
     */
    public enum SortBy
    {
        /**
         * None is ordinal 0, which setSortBy skips by adding one to its argument.
         */
        None(R.string.search_type_sort_none), DateUpdated(R.string.search_type_sort_date_updated), DateOpened(R.string.search_type_sort_date_created), Status(R.string.search_type_sort_status), Severity(R.string.search_type_sort_severity);

        private int resId;

        private SortBy(int id)
        {
            this.resId = id;
        }

        public int getResourceId()
        {
            return this.resId;
        }
    }

    /**
     * 
     * Enum of the utilized date types for searching.
     * 
     */
    public enum SearchDateType
    {
        /**
         * Ordinals are None 0, Updated 1, Created 2, as stored in dateType.
         */
        None, Updated, Created
    }
}
