package com.cisco.cts_framework.common;

import java.text.DateFormat;
import java.util.Date;

/**
 * This is just a date field holder interface for sorting based on date field of an object. If object want to implement sorting on particular date field then
 * clazz should be extending DateField interface
 *
 */
public interface DateField {

    /**
     * Date used for sorting; the comparator passes its own format and handles null.
     */
    public Date getDateField(DateFormat format);
}
