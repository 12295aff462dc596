package com.cisco.cts_framework.databaseaccess;

// Key/value pair; the value may hold any object
public class DictionaryEntry
{
	public String key;
	/**
	 * No type is enforced; readers must cast value themselves.
	 */
	public Object value;
}
