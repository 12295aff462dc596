package com.cisco.cts_framework.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for text: the HTTP Basic authorization value and images sent as Base64 text.
 */
public class Base64Coder {

	/**
	 * Encodes the UTF-8 bytes of the string, on one line (no line breaks, as a header value needs).
	 */
	public static String encodeString(String s) {
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * Decodes Base64 text, line breaks allowed; throws IllegalArgumentException for other text.
	 */
	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
