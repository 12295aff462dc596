package com.cisco.cia;

/*
 * Create a HTTP response object that will hold 
 * values from responses.
 */

public class HttpResponse {
    /**
     * Defaults mean no response yet: code 0 and null data until both are assigned.
     */
    public int responseCode = 0;
    public String  responseData = null;
}
