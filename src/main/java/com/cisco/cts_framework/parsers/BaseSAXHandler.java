/*
 * Gives SAX-based parsers the shared parser interface plus helpers that turn collected element
 * text into typed values. Each converter catches parse failures, logs them under the concrete
 * class name and returns a zero value instead of throwing. As a result, a malformed element yields
 * 0, false or null and does not abort the document. parse is an empty default here.
 */
package com.cisco.cts_framework.parsers;

import android.content.Context;

import com.cisco.cts_framework.logging.CTSLogger;

import java.io.InputStream;

import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * The {@code BaseSAXHandler} is an extension of {@code DefaultHandler} but uses the
 * {@code BaseParserInterface} to maintain some standard interface for all parsers in the
 * framework. This class also provides some utilities to convert data to each of the formats
 * if transferred from a SAX page.
 * 
 *
 */
public abstract class BaseSAXHandler extends DefaultHandler implements BaseParserInterface{
	
	public static final String apostrophe = "'";
	public static final String sep = ",";
	
	public Context context;
	
	/**
	 * A null buffer makes toString throw; the exception is logged and null is returned.
	 */
	public String sb2String(StringBuffer sb){
		String s = null;
    	try{
    		s = sb.toString();
    	}
    	catch(Exception e){
    		CTSLogger.logMessage(this.getClass().getName(), "sb2String exception:" + e.getMessage());
    	}
    	return s;
	}
	
	public long sb2Long(StringBuffer sb){
		return sb == null ? 0 : string2Long(sb.toString());
	}
	
	/**
	 * Null, empty or unparsable text gives 0. For example "42" yields 42, "" skips parsing, and
	 * "12a" is logged and yields 0.
	 */
	public long string2Long(String string){
		long l = 0;
		
		if(string != null && string.length() > 0) {
			try{
	    		l = Long.parseLong(string);
	    	}
	    	catch(Exception e){
	    		CTSLogger.logMessage(this.getClass().getName(), "string2Long exception:" + e.getMessage());
	    	}
		}
		return l;
	}

	public int sb2Int(StringBuffer sb){
		return sb == null ? 0 : string2Int(sb.toString());
	}

	public int string2Int(String string){
		int i = 0;
		
		if(string != null && string.length() > 0) {
			try{
	    		i = Integer.parseInt(string);
	    	}
	    	catch(Exception e){
	    		CTSLogger.logMessage(this.getClass().getName(), "string2Int exception:" + e.getMessage());
	    	}
		}
		return i;
	}

	/**
	 * Only the text "1" gives true; "0", "2" and non-numeric text such as "true" all give false.
	 */
	public boolean sb2Boolean(StringBuffer sb) {
		int i = 0;
    	if(sb.length() > 0) {
    		try{
        		i = Integer.parseInt(sb.toString());
        	}
        	catch(Exception e){
        		CTSLogger.logMessage(this.getClass().getName(), "sb2Boolean exception:" + e.getMessage());
        	}            
    	}
    	return (i == 1) ? true : false;
	}

	public double sb2Double(StringBuffer sb){
		return string2Double(sb.toString());
	}

	/**
	 * A null string makes parseDouble throw NullPointerException, which the catch turns into 0
	 * like any other bad input.
	 */
	public double string2Double(String strValue) {
		double dValue = 0;
		try{
    		dValue = Double.parseDouble(strValue);
    	}
    	catch(Exception e){
    		CTSLogger.logMessage(this.getClass().getName(), "string2Double exception:" + e.getMessage());
    	}    	
		return dValue;
	}

	/**
	 * A range outside ch, or a value outside -128 to 127 such as "200", is logged and gives 0.
	 */
	public byte chars2Byte(char[] ch, int start, int length) {
    	byte b = 0;
		try{
			b = Byte.parseByte(new String(ch,start,length));
    	}
    	catch(Exception e) {
    		CTSLogger.logMessage(this.getClass().getName(), "chars2Byte exception:" + e.getMessage());
    	}
		return b;
	}
	
	public byte sb2Byte(StringBuffer sb){
		return sb == null ? 0 : string2Byte(sb.toString());
	}
	
	public byte string2Byte(String string){
		byte b = 0;
		
		if(string != null && string.length() > 0) {
			try{
	    		b = Byte.parseByte(string);
	    	}
	    	catch(Exception e){
	    		CTSLogger.logMessage(this.getClass().getName(), "string2Byte exception:" + e.getMessage());
	    	}
		}
		return b;
	}

	/**
	 * Does nothing here; SAX subclasses that need to drive parsing from a stream override this.
	 */
	@Override
	public void parse(InputStream response) {
	}

}
