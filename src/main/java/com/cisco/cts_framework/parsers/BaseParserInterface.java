package com.cisco.cts_framework.parsers;

import java.io.InputStream;
import java.util.Vector;

/**
 * 
 * The {@code BaseParserInterface} is the base interface to follow when creating any new parsers to parse the output from any
 * type of engine. Though it is not required, it is also recommended to extend the {@code BaseParserImpl} class and use the
 * custom {@code JSONObject} class to handle your data.
 * 
 *
 */
public interface BaseParserInterface {

	/**
	 * The getters report what parse produced; implementations may return null from them, or 0 for
	 * the paging values.
	 */
	public void parse(InputStream response) throws Exception;

	public Vector getVector();
	
	public Object getObject();
	
	public int getCurrentPage();
	
	public int getTotalItems();
}
