package com.cisco.cts_framework.dataobjects;

import java.util.Vector;

/**
 * The API response may contains like Object, Vector, int/Integers etc.,
 *
 *  ResponseDao class is introduced to have all these objects in a single class.
 * So, in case of API calls, the response/result can be set to this
 * class and can be returned through that to the caller.
 *
 */
public class ResponseDao {

    /**
     * The downloaded time
     */
    public long downloadedTimeInMillis;

    /**
     * The response may have any kind of a single object or it will null for a response with vector
     */
    public Object obj;

    /**
     * A Vector kind of Objects (like Vector of users/Vector of cases etc.,). For a single object response,
     * it will be null
     */
    public Vector vecObjects;

    /**
     * This will have totalItems/totalRecords in case of paging of the result
     */
    public int totalItems;

    /**
     * This will have current page no in case of paging of the result
     */
    public int currPageNo;
}
