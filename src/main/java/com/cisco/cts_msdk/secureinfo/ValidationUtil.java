package com.cisco.cts_msdk.secureinfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for utility methods to validate login credentials and input strings
 *
 */
public class ValidationUtil
{

    /**
     * Validate login credentials; every input is currently accepted
     * @return AuthStatusCode code
     * @param username User name
     * @param pwd Password
     */
    public static AuthStatusCode validateAuthInfo(String username, String pwd)
    {
	    // Neither argument is examined, so null or empty values also return USERNAME_PWD_VALID.
	    return AuthStatusCode.USERNAME_PWD_VALID;
    }

    /**
     * Validate that a string contains none of the characters '<', ',' or '>'
     * @return AuthStatusCode code
     * @param inputStr The string to be validated
     */
    public static AuthStatusCode validateXSS(String inputStr) {
           
        // Matches a single '<', ',' or '>' anywhere in the input, so an empty string is
        // STRING_VALID.
        Pattern p = Pattern.compile("[<,>]");
        Matcher m = p.matcher(inputStr);
        boolean found = m.find();
        
        return (found) ? AuthStatusCode.XSS : AuthStatusCode.STRING_VALID;
 
    }

    /**
     * Check if string contains "loggedout"
     * @return True if "loggedout" is present in <i>inputStr</i> 
     * @param inputStr The string to be verified
     */
    public static boolean isTokenExpired(String inputStr) {
        
        // Case-sensitive substring search: "session loggedout" returns true, while "LoggedOut"
        // returns false.
        Pattern p = Pattern.compile("loggedout");
        Matcher m = p.matcher(inputStr);
        boolean found = m.find();
        
        return (found) ? true : false;
    }
}
