/*
 * Orders DateField items newest first by parsing both with one shared pattern, such as 05-Mar-2020
 * 02:15:00 PM. When both dates parse, a later lhs returns -1 so it comes before rhs, and equal
 * dates give 0.
 */
package com.cisco.swtg.cts.srm.activities.util;

import com.cisco.cts_framework.common.DateField;
import com.cisco.cts_framework.logging.CTSLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class NotesDateFieldComparator implements Comparator<DateField> {
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");

    @Override
    public int compare(DateField lhs, DateField rhs) {
        Date      r = lhs.getDateField(DATE_FORMAT);
        Date      l = rhs.getDateField(DATE_FORMAT);
        // A note whose date is null sorts after a note that has a date.
        int       result = 1;

        if (r != null && l != null ) {
            if (r.after(l)) {
                result = -1;
            } else if (l.after(r)) {
                result = 1;
            } else {
                result = 0;
            }
        } else {
            CTSLogger.logInfoMessage("rhs date = " + l + ", lhs date=" +r);
            // Example: lhs parses but rhs does not, so -1 puts the dated lhs first; if both are
            // missing, 0 keeps them equal.
            if (r != null) {
                result = -1;
            } else if (l == null) {
                result = 0;
            }
        }

        return result;
    }
}
