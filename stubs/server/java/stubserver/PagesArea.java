package stubserver;

import com.google.gson.JsonObject;

/**
 * Stands in for the web hosts of the pages the app opens in its WebViews (the page URLs of the
 * settings, the product information default, the account pages): GET of a page in the table
 * "pages" (host, path, title, text; "prefix": true serves every path under it, e.g. a tool page
 * to which the app appends a case or RMA number) gives a small HTML page; any other path on those
 * hosts gives 404. A page with "signedIn": true is for signed-in users: it answers only a request
 * that carries a web SSO value the STS issued and that has not expired (cookie ObSSOCookie or
 * cstoken, table "cookies"), naming its user, and 401 otherwise. Seed: pages.seed.json.
 */
final class PagesArea implements Area {

	@Override
	public String seed() {
		return "pages.seed.json";
	}

	@Override
	public void register(Router router, Store store) {
		router.add(host -> store.find("pages", "host", host) != null, "GET", "{path:.*}", request -> page(store, request));
	}

	private static Reply page(Store store, Request request) {
		JsonObject page = null;
		for (JsonObject candidate : store.findAll("pages", "host", request.host())) {
			String path = Store.text(candidate, "path");
			if (request.path().equals(path)) {
				page = candidate;
				break;
			}
			boolean prefix = candidate.has("prefix") && candidate.get("prefix").getAsBoolean();
			if (prefix && request.path().startsWith(path) && (page == null || path.length() > Store.text(page, "path").length())) {
				page = candidate;
			}
		}
		if (page == null) {
			return Reply.text(404, "text/html;charset=UTF-8", html("Not found", "No page at " + request.path()));
		}
		String text = Store.text(page, "text");
		String rest = request.path().substring(Store.text(page, "path").length());
		if (!rest.isEmpty()) {
			text += " " + rest;
		}
		if (page.has("signedIn") && page.get("signedIn").getAsBoolean()) {
			String user = signedInUser(store, request);
			if (user == null) {
				return Reply.text(401, "text/html;charset=UTF-8", html("Sign-in required", "Sign in to see " + Store.text(page, "title") + "."));
			}
			text += " Signed in as " + user + ".";
		}
		return Reply.text(200, "text/html;charset=UTF-8", html(Store.text(page, "title"), text));
	}

	/**
	 * The user of the request's live SSO cookie, or null.
	 */
	private static String signedInUser(Store store, Request request) {
		String header = request.header("Cookie");
		for (String cookie : header == null ? new String[0] : header.split(";")) {
			String[] pair = cookie.trim().split("=", 2);
			JsonObject row = pair.length < 2 || !(pair[0].equals("ObSSOCookie") || pair[0].equals("cstoken")) ? null
					: store.find("cookies", "cookie", pair[1]);
			if (row != null && row.get("expires").getAsLong() > System.currentTimeMillis()) {
				return Store.text(row, "user");
			}
		}
		return null;
	}

	private static String html(String title, String text) {
		return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
	}
}
