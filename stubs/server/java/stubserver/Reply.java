package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in server (StubServer), which stands in for the app's servers. One reply:
 * status, content type, body and extra headers.
 */
public final class Reply {

	/**
	 * Keeps JSON nulls, so the envelope's "error": null is written out.
	 */
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	final int status;
	final String type;
	final byte[] body;
	final Map<String, String> headers = new LinkedHashMap<>();

	private Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	public static Reply json(int status, JsonElement json) {
		return text(status, "application/json;charset=UTF-8", GSON.toJson(json));
	}

	public static Reply text(int status, String type, String text) {
		return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply bytes(int status, String type, byte[] body) {
		return new Reply(status, type, body);
	}

	public static Reply redirect(String location) {
		return text(302, "text/plain;charset=UTF-8", "").header("Location", location);
	}

	public static Reply notFound(String what) {
		return text(404, "text/plain;charset=UTF-8", "Not found: " + what);
	}

	public Reply header(String name, String value) {
		headers.put(name, value);
		return this;
	}
}
