package com.cisco.cts_framework.json;

import com.cisco.cts_framework.common.FileStorage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Reads JSON text one character at a time for JSONObject and JSONArray, from a stream (UTF-8) or
 * a string.
 * <p>
 * A reply that carries a file holds it as one long Base64 string: the member "data" of an object
 * nested attachmentIndex levels below the top-level object (1 for the case attachment download:
 * {"result":{"fileName":...,"data":"..."}}). To keep that string out of memory it is written, as
 * it is read, to a temporary file under FileStorage.ROOT_DIR, and the file's absolute path becomes
 * the member's value; Tools.saveAttachmentInDevice decodes that file and deletes it. With skip the
 * string is read past and dropped, and the member is left out. A negative attachmentIndex reads
 * every value in full. A "data" member that is not a string (null) is read as usual.
 */
public class JSONTokener {

	/**
	 * Name of the member whose string value is the attachment.
	 */
	private static final String ATTACHMENT_KEY = "data";

	private final Reader reader;
	private final boolean skip;
	private final int attachmentIndex;
	/**
	 * Objects and arrays open at the current position; JSONObject and JSONArray keep it.
	 */
	int depth;
	private int previous;
	private boolean usePrevious;
	private long position;

	public JSONTokener(InputStream inputStream, boolean skip, int attachmentIndex) {
		this(new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)), skip, attachmentIndex);
	}

	JSONTokener(String source) {
		this(new StringReader(source), false, -1);
	}

	private JSONTokener(Reader reader, boolean skip, int attachmentIndex) {
		this.reader = reader;
		this.skip = skip;
		this.attachmentIndex = attachmentIndex;
	}

	/**
	 * Returns the next character, or 0 at the end of the text.
	 */
	char next() {
		if (usePrevious) {
			usePrevious = false;
		} else {
			try {
				previous = reader.read();
			} catch (IOException e) {
				throw new JSONException("Could not read the JSON text", e);
			}
			position++;
		}
		return previous < 0 ? 0 : (char) previous;
	}

	/**
	 * Steps back one character, so the next call of next() returns it again.
	 */
	void back() {
		if (usePrevious || position == 0) {
			throw new JSONException("Stepping back two steps is not supported");
		}
		usePrevious = true;
	}

	/**
	 * Returns the next character that is not white space, or 0 at the end of the text.
	 */
	char nextClean() {
		for (;;) {
			char c = next();
			if (c == 0 || c > ' ') {
				return c;
			}
		}
	}

	/**
	 * Returns the next value: a String, Boolean, Integer, Long, Double, JSONObject, JSONArray or
	 * JSONObject.NULL.
	 */
	Object nextValue() {
		char c = nextClean();
		switch (c) {
		case '"':
		case '\'':
			StringBuilder text = new StringBuilder();
			readString(c, text);
			return text.toString();
		case '{':
			back();
			return new JSONObject(this);
		case '[':
			back();
			return new JSONArray(this);
		default:
			break;
		}
		// An unquoted value: true, false, null or a number (any other text stays a string).
		StringBuilder sb = new StringBuilder();
		while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
			sb.append(c);
			c = next();
		}
		back();
		String string = sb.toString().trim();
		if (string.length() == 0) {
			throw syntaxError("Missing value");
		}
		return JSONObject.stringToValue(string);
	}

	/**
	 * Tells whether the value that follows the key just read is the attachment string.
	 */
	boolean isAttachment(String key) {
		if (attachmentIndex < 0 || depth - 1 != attachmentIndex || !ATTACHMENT_KEY.equals(key)) {
			return false;
		}
		char c = nextClean();
		back();
		return c == '"' || c == '\'';
	}

	/**
	 * Reads the attachment string into a temporary file and returns the file's path, or reads past
	 * it and returns null with skip.
	 */
	String nextAttachment() {
		char quote = nextClean();
		if (skip) {
			readString(quote, null);
			return null;
		}
		File file = null;
		try {
			File dir = FileStorage.ROOT_DIR == null ? null : new File(FileStorage.ROOT_DIR);
			if (dir != null) {
				dir.mkdirs();
			}
			file = File.createTempFile("attachment", ".b64", dir);
			try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
				readString(quote, out);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			if (file != null) {
				file.delete();
			}
			throw new JSONException("Could not store the attachment", e);
		} catch (JSONException e) {
			if (file != null) {
				file.delete();
			}
			throw e;
		}
	}

	/**
	 * Reads the rest of a string whose opening quote was read, resolving escapes, into out (or
	 * nowhere when out is null).
	 */
	private void readString(char quote, Appendable out) {
		try {
			for (;;) {
				char c = next();
				switch (c) {
				case 0:
				case '\n':
				case '\r':
					throw syntaxError("Unterminated string");
				case '\\':
					c = next();
					switch (c) {
					case 'b':
						c = '\b';
						break;
					case 't':
						c = '\t';
						break;
					case 'n':
						c = '\n';
						break;
					case 'f':
						c = '\f';
						break;
					case 'r':
						c = '\r';
						break;
					case 'u':
						char[] hex = { next(), next(), next(), next() };
						try {
							c = (char) Integer.parseInt(new String(hex), 16);
						} catch (NumberFormatException e) {
							throw syntaxError("Illegal escape.");
						}
						break;
					case '"':
					case '\'':
					case '\\':
					case '/':
						break;
					default:
						throw syntaxError("Illegal escape.");
					}
					break;
				default:
					if (c == quote) {
						return;
					}
					break;
				}
				if (out != null) {
					out.append(c);
				}
			}
		} catch (IOException e) {
			throw new JSONException("Could not store the attachment", e);
		}
	}

	JSONException syntaxError(String message) {
		return new JSONException(message + " at character " + position);
	}
}
