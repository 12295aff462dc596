package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in server (StubServer), which stands in for the app's servers. One request
 * as the handlers see it: host (without port, lower case), path, the path parameters of the
 * matched route, query and form parameters (decoded) and the body.
 */
public final class Request {

	final long started = System.currentTimeMillis();
	private final HttpExchange exchange;
	private final String host;
	private final String body;
	private final Map<String, String> query;
	private final Map<String, String> form;
	private Map<String, String> pathParams = Collections.emptyMap();

	Request(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		String h = exchange.getRequestHeaders().getFirst("Host");
		if (h == null) {
			h = "";
		}
		int colon = h.lastIndexOf(':');
		this.host = (colon > 0 && h.indexOf(']') < colon ? h.substring(0, colon) : h).toLowerCase();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
		}
		this.body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		this.query = decode(exchange.getRequestURI().getRawQuery());
		String type = header("Content-Type");
		this.form = type != null && type.contains("x-www-form-urlencoded") ? decode(body) : Collections.emptyMap();
	}

	/**
	 * Decodes "a=1&b=2" into a map. Empty pieces are skipped, since the app's form bodies start
	 * with "&".
	 */
	static Map<String, String> decode(String text) throws UnsupportedEncodingException {
		Map<String, String> map = new LinkedHashMap<>();
		if (text == null) {
			return map;
		}
		for (String piece : text.split("&")) {
			if (piece.isEmpty()) {
				continue;
			}
			int eq = piece.indexOf('=');
			String key = eq < 0 ? piece : piece.substring(0, eq);
			String value = eq < 0 ? "" : piece.substring(eq + 1);
			map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return map;
	}

	void setPathParams(Map<String, String> pathParams) {
		this.pathParams = pathParams;
	}

	public String method() {
		return exchange.getRequestMethod();
	}

	public String host() {
		return host;
	}

	public String path() {
		return exchange.getRequestURI().getRawPath();
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	public String body() {
		return body;
	}

	public JsonElement json() {
		return JsonParser.parseString(body);
	}

	public String pathParam(String name) {
		return pathParams.get(name);
	}

	/**
	 * A form parameter, or else a query parameter of that name; null when neither is sent.
	 */
	public String param(String name) {
		String value = form.get(name);
		return value != null ? value : query.get(name);
	}

	/**
	 * Query and form parameters together; form values win.
	 */
	public Map<String, String> params() {
		Map<String, String> all = new LinkedHashMap<>(query);
		all.putAll(form);
		return all;
	}

	/**
	 * The token of an "Authorization: Bearer …" header, or null.
	 */
	public String bearer() {
		String auth = header("Authorization");
		if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
			return null;
		}
		return auth.substring(7).trim();
	}

	/**
	 * The id and secret of an "Authorization: Basic …" header, or null.
	 */
	public String[] basic() {
		String auth = header("Authorization");
		if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
			return null;
		}
		try {
			String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
			int colon = pair.indexOf(':');
			return colon < 0 ? null : new String[] { pair.substring(0, colon), pair.substring(colon + 1) };
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
