/*
 * Class-wide error name, initially empty; calling the setter on any instance changes what
 * getErrorName returns.
 */
package com.cisco.cts_framework.exceptions;

public class MultipleRMAException{
	
	private  static String errorName = "";
	
	
	public void setErrorName(String errorname) {
		errorName = errorname;
	}
	
	public static String getErrorName() {
		return errorName;
	}

}
