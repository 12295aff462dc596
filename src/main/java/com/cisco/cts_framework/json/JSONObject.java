package com.cisco.cts_framework.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A collection of name/value pairs (kept in the order read or put), with json.org's rules: the get
 * methods throw a JSONException for a missing key or a value of another type (getString does not
 * turn a number or null into text), optString gives "" for a missing key and for null, and
 * put(String, Map) stores the map as a JSONObject. A JSON null is held as {@link #NULL}.
 */
public class JSONObject {

	/**
	 * The value of a JSON null. It equals null and itself, and prints as "null".
	 */
	public static final Object NULL = new Null();

	private static final class Null {

		@Override
		public boolean equals(Object object) {
			return object == null || object == this;
		}

		@Override
		public int hashCode() {
			return 0;
		}

		@Override
		public String toString() {
			return "null";
		}
	}

	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public JSONObject() {
	}

	public JSONObject(String source) {
		this(new JSONTokener(source));
	}

	/**
	 * Reads one object: '{', then name/value pairs (name and value parted by ':', pairs by ',' or
	 * ';'), then '}'. A repeated name is an error.
	 */
	public JSONObject(JSONTokener x) {
		if (x.nextClean() != '{') {
			throw x.syntaxError("A JSONObject text must begin with '{'");
		}
		x.depth++;
		for (;;) {
			char c = x.nextClean();
			if (c == 0) {
				throw x.syntaxError("A JSONObject text must end with '}'");
			}
			if (c == '}') {
				break;
			}
			x.back();
			String key = x.nextValue().toString();
			if (x.nextClean() != ':') {
				throw x.syntaxError("Expected a ':' after a key");
			}
			if (map.containsKey(key)) {
				throw x.syntaxError("Duplicate key \"" + key + "\"");
			}
			put(key, x.isAttachment(key) ? x.nextAttachment() : x.nextValue());
			c = x.nextClean();
			if (c == ',' || c == ';') {
				if (x.nextClean() == '}') {
					break;
				}
				x.back();
			} else if (c == '}') {
				break;
			} else {
				throw x.syntaxError("Expected a ',' or '}'");
			}
		}
		x.depth--;
	}

	private Object get(String key) {
		Object object = opt(key);
		if (object == null) {
			throw new JSONException("JSONObject[" + quote(key) + "] not found.");
		}
		return object;
	}

	private Object opt(String key) {
		return key == null ? null : map.get(key);
	}

	public boolean getBoolean(String key) {
		Object object = get(key);
		if (object.equals(Boolean.FALSE) || (object instanceof String && ((String) object).equalsIgnoreCase("false"))) {
			return false;
		}
		if (object.equals(Boolean.TRUE) || (object instanceof String && ((String) object).equalsIgnoreCase("true"))) {
			return true;
		}
		throw new JSONException("JSONObject[" + quote(key) + "] is not a Boolean.");
	}

	public double getDouble(String key) {
		Object object = get(key);
		try {
			return object instanceof Number ? ((Number) object).doubleValue() : Double.parseDouble((String) object);
		} catch (Exception e) {
			throw new JSONException("JSONObject[" + quote(key) + "] is not a number.", e);
		}
	}

	public int getInt(String key) {
		Object object = get(key);
		try {
			return object instanceof Number ? ((Number) object).intValue() : Integer.parseInt((String) object);
		} catch (Exception e) {
			throw new JSONException("JSONObject[" + quote(key) + "] is not an int.", e);
		}
	}

	public long getLong(String key) {
		Object object = get(key);
		try {
			return object instanceof Number ? ((Number) object).longValue() : Long.parseLong((String) object);
		} catch (Exception e) {
			throw new JSONException("JSONObject[" + quote(key) + "] is not a long.", e);
		}
	}

	public String getString(String key) {
		Object object = get(key);
		if (object instanceof String) {
			return (String) object;
		}
		throw new JSONException("JSONObject[" + quote(key) + "] is not a string.");
	}

	public JSONArray getJSONArray(String key) {
		Object object = get(key);
		if (object instanceof JSONArray) {
			return (JSONArray) object;
		}
		throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
	}

	public JSONObject getJSONObject(String key) {
		Object object = get(key);
		if (object instanceof JSONObject) {
			return (JSONObject) object;
		}
		throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONObject.");
	}

	public boolean has(String key) {
		return map.containsKey(key);
	}

	/**
	 * True when the key is missing or its value is null.
	 */
	public boolean isNull(String key) {
		return NULL.equals(opt(key));
	}

	/**
	 * The value as text, or "" when the key is missing or its value is null.
	 */
	public String optString(String key) {
		Object object = opt(key);
		return NULL.equals(object) ? "" : object.toString();
	}

	public JSONArray optJSONArray(String key) {
		Object object = opt(key);
		return object instanceof JSONArray ? (JSONArray) object : null;
	}

	public JSONObject optJSONObject(String key) {
		Object object = opt(key);
		return object instanceof JSONObject ? (JSONObject) object : null;
	}

	/**
	 * Stores the value under the key; a null value removes the key.
	 */
	public JSONObject put(String key, Object value) {
		if (key == null) {
			throw new JSONException("Null key.");
		}
		if (value == null) {
			map.remove(key);
			return this;
		}
		if ((value instanceof Double && (((Double) value).isInfinite() || ((Double) value).isNaN()))
				|| (value instanceof Float && (((Float) value).isInfinite() || ((Float) value).isNaN()))) {
			throw new JSONException("JSON does not allow non-finite numbers.");
		}
		map.put(key, value);
		return this;
	}

	/**
	 * Stores the map as a JSONObject of its entries (entries with a null value are left out).
	 */
	public JSONObject put(String key, Map<?, ?> value) {
		JSONObject object = new JSONObject();
		for (Map.Entry<?, ?> entry : value.entrySet()) {
			object.put(String.valueOf(entry.getKey()), entry.getValue());
		}
		return put(key, object);
	}

	/**
	 * The object as compact JSON text.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		Iterator<Map.Entry<String, Object>> entries = map.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, Object> entry = entries.next();
			sb.append(quote(entry.getKey())).append(':').append(valueToString(entry.getValue()));
			if (entries.hasNext()) {
				sb.append(',');
			}
		}
		return sb.append('}').toString();
	}

	/**
	 * Turns unquoted text into true, false, NULL, an Integer, a Long or a Double; any other text
	 * stays a String.
	 */
	static Object stringToValue(String string) {
		if (string.equalsIgnoreCase("true")) {
			return Boolean.TRUE;
		}
		if (string.equalsIgnoreCase("false")) {
			return Boolean.FALSE;
		}
		if (string.equalsIgnoreCase("null")) {
			return NULL;
		}
		char initial = string.charAt(0);
		if ((initial >= '0' && initial <= '9') || initial == '-') {
			try {
				if (string.indexOf('.') >= 0 || string.indexOf('e') >= 0 || string.indexOf('E') >= 0) {
					Double d = Double.valueOf(string);
					if (!d.isInfinite() && !d.isNaN()) {
						return d;
					}
				} else {
					Long l = Long.valueOf(string);
					if (string.equals(l.toString())) {
						return l.longValue() == l.intValue() ? Integer.valueOf(l.intValue()) : l;
					}
				}
			} catch (NumberFormatException ignore) {
				// not a number: kept as text
			}
		}
		return string;
	}

	static String valueToString(Object value) {
		if (NULL.equals(value)) {
			return "null";
		}
		if (value instanceof JSONString) {
			return ((JSONString) value).toJSONString();
		}
		if (value instanceof Number) {
			String string = value.toString();
			// Trailing zeros of a fraction are dropped: 2.50 prints as 2.5, 3.0 as 3.
			if (string.indexOf('.') > 0 && string.indexOf('e') < 0 && string.indexOf('E') < 0) {
				while (string.endsWith("0")) {
					string = string.substring(0, string.length() - 1);
				}
				if (string.endsWith(".")) {
					string = string.substring(0, string.length() - 1);
				}
			}
			return string;
		}
		if (value instanceof Boolean || value instanceof JSONObject || value instanceof JSONArray) {
			return value.toString();
		}
		return quote(value.toString());
	}

	/**
	 * The string in double quotes, with quotes, backslashes, "&lt;/" and control characters
	 * escaped.
	 */
	static String quote(String string) {
		if (string == null || string.length() == 0) {
			return "\"\"";
		}
		StringBuilder sb = new StringBuilder(string.length() + 4);
		sb.append('"');
		char b = 0;
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			switch (c) {
			case '\\':
			case '"':
				sb.append('\\').append(c);
				break;
			case '/':
				if (b == '<') {
					sb.append('\\');
				}
				sb.append(c);
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				if (c < ' ' || (c >= '\u0080' && c < '\u00a0') || (c >= '\u2000' && c < '\u2100')) {
					String hex = Integer.toHexString(c);
					sb.append("\\u").append("0000", 0, 4 - hex.length()).append(hex);
				} else {
					sb.append(c);
				}
			}
			b = c;
		}
		return sb.append('"').toString();
	}
}
