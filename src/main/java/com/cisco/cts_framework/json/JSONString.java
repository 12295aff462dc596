/*
 * Contract for objects that render themselves as JSON text.
 */
package com.cisco.cts_framework.json;

public interface JSONString {

	public abstract String toJSONString();
}
