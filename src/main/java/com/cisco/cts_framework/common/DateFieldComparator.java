package com.cisco.cts_framework.common;

import com.cisco.cts_framework.logging.CTSLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * This class is used for sorting based on date field available into the object.
 *
 */
public class DateFieldComparator implements Comparator<DateField> {

    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");

    @Override
    public int compare(DateField lhs, DateField rhs) {
        Date lhsDate = lhs.getDateField(DATE_FORMAT);
        Date rhsDate = rhs.getDateField(DATE_FORMAT);

        if ((lhsDate != null) && (rhsDate != null)) {
            // Newer dates sort first: a later lhs gives -1, a later rhs gives 1, equal dates 0.
            return lhsDate.after(rhsDate) ? -1 : rhsDate.after(lhsDate) ? 1 : 0;
        }
        // If either date is null, the object without a date is placed last.
        CTSLogger.logInfoMessage("rhs date = " + rhsDate + ", lhs date=" + lhsDate);
        return (lhsDate == null) ? ((rhsDate == null) ? 0 : 1) : -1;
    }
}
