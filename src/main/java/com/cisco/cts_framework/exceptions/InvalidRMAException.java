/*
 * Holds a class-wide error name and description, both empty until set; setters called on any
 * instance replace the values the static getters return to all callers.
 */
package com.cisco.cts_framework.exceptions;

public class InvalidRMAException{

	private static String errorName="";
	private static String errorDesc="";
		
	public void setErrorName(String errorname) {
		errorName = errorname;
	}
	
	public void setErrorDescription(String errorDesc) {
		InvalidRMAException.errorDesc = errorDesc;
	}
	
	public static String getErrorName() {
		return errorName;
	}
	
	public static String getErrorDescription() {
		return errorDesc;
	}

}
