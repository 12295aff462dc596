package com.cisco.cts_framework.json;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered sequence of values read from JSON text, with json.org's rules: the get methods throw
 * a JSONException for an index out of range or a value of another type (getString does not turn a
 * number or null into text).
 */
public class JSONArray {

	private final List<Object> list = new ArrayList<Object>();

	/**
	 * Reads one array: '[', values parted by ',' (an empty place is null), then ']'.
	 */
	JSONArray(JSONTokener x) {
		if (x.nextClean() != '[') {
			throw x.syntaxError("A JSONArray text must start with '['");
		}
		x.depth++;
		if (x.nextClean() != ']') {
			x.back();
			for (;;) {
				if (x.nextClean() == ',') {
					x.back();
					list.add(JSONObject.NULL);
				} else {
					x.back();
					list.add(x.nextValue());
				}
				char c = x.nextClean();
				if (c == ',') {
					if (x.nextClean() == ']') {
						break;
					}
					x.back();
				} else if (c == ']') {
					break;
				} else {
					throw x.syntaxError("Expected a ',' or ']'");
				}
			}
		}
		x.depth--;
	}

	private Object get(int index) {
		if (index < 0 || index >= list.size()) {
			throw new JSONException("JSONArray[" + index + "] not found.");
		}
		return list.get(index);
	}

	public int length() {
		return list.size();
	}

	public String getString(int index) {
		Object object = get(index);
		if (object instanceof String) {
			return (String) object;
		}
		throw new JSONException("JSONArray[" + index + "] not a string.");
	}

	public JSONObject getJSONObject(int index) {
		Object object = get(index);
		if (object instanceof JSONObject) {
			return (JSONObject) object;
		}
		throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
	}

	/**
	 * The array as compact JSON text.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(JSONObject.valueToString(list.get(i)));
		}
		return sb.append(']').toString();
	}
}
