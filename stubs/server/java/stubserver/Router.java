package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in server (StubServer), which stands in for the app's servers. Routes a
 * request by its Host header, method and path to the first matching handler. A handler runs
 * while holding the store's lock, so it may read and change the store freely.
 *
 * Path templates: literal text, "{name}" for one path segment, "{name:regex}" for a segment
 * matched by regex (no braces in it), "{:regex}" for an unnamed part. A trailing slash is optional.
 */
public final class Router {

	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	private static final class Route {
		final Predicate<String> host;
		final String method;
		final Pattern pattern;
		final List<String> names;
		final Handler handler;

		Route(Predicate<String> host, String method, Pattern pattern, List<String> names, Handler handler) {
			this.host = host;
			this.method = method;
			this.pattern = pattern;
			this.names = names;
			this.handler = handler;
		}
	}

	private static final Pattern PART = Pattern.compile("\\{(\\w*)(?::([^{}]*))?\\}");

	private final List<Route> routes = new ArrayList<>();
	private final Store store;
	private volatile boolean log;

	Router(Store store) {
		this.store = store;
	}

	public Store store() {
		return store;
	}

	void setLog(boolean log) {
		this.log = log;
	}

	public static Predicate<String> hosts(String... names) {
		Set<String> set = new HashSet<>(Arrays.asList(names));
		return set::contains;
	}

	/**
	 * Adds a route; method "*" matches every method.
	 */
	public void add(Predicate<String> host, String method, String template, Handler handler) {
		List<String> names = new ArrayList<>();
		StringBuilder regex = new StringBuilder("^");
		String t = template.endsWith("/") ? template.substring(0, template.length() - 1) : template;
		Matcher m = PART.matcher(t);
		int at = 0;
		while (m.find()) {
			regex.append(Pattern.quote(t.substring(at, m.start())));
			String name = m.group(1);
			String part = m.group(2) != null ? m.group(2) : "[^/]+";
			if (name.isEmpty()) {
				regex.append("(?:").append(part).append(')');
			} else {
				names.add(name);
				regex.append("(?<").append(name).append('>').append(part).append(')');
			}
			at = m.end();
		}
		regex.append(Pattern.quote(t.substring(at))).append("/?$");
		routes.add(new Route(host, method, Pattern.compile(regex.toString()), names, handler));
	}

	void handle(HttpExchange exchange) {
		try {
			Request request = new Request(exchange);
			Reply reply = null;
			for (Route route : routes) {
				if (!route.host.test(request.host())
						|| !(route.method.equals("*") || route.method.equalsIgnoreCase(request.method()))) {
					continue;
				}
				Matcher m = route.pattern.matcher(request.path());
				if (!m.matches()) {
					continue;
				}
				Map<String, String> params = new LinkedHashMap<>();
				for (String name : route.names) {
					params.put(name, m.group(name));
				}
				request.setPathParams(params);
				synchronized (store) {
					reply = route.handler.handle(request);
				}
				break;
			}
			if (reply == null) {
				reply = Reply.notFound(request.method() + " " + request.host() + request.path());
			}
			send(exchange, reply);
			if (log) {
				System.out.println("stub: " + request.method() + " " + request.host() + request.path() + " -> " + reply.status);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(exchange, Reply.text(500, "text/plain;charset=UTF-8", "Stand-in server error: " + e));
			} catch (Exception ignored) {
				// the client has gone
			}
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, Reply reply) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> header : reply.headers.entrySet()) {
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		}
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		if (reply.body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply.body);
			}
		}
	}
}
