package stubserver;

import com.google.gson.JsonObject;

import java.util.function.Predicate;

/**
 * Stands in for the read-later service (getpocket.com) to which ShowWebView saves a page
 * (PocketApiHandler): its OAuth for apps and its add call. Form posts, replies form-encoded
 * (the OAuth calls) or JSON (add); a refused call answers 400 or 403 with the headers X-Error-Code
 * and X-Error.
 *
 * - POST /v3/oauth/request (consumer_key of an app in "pocketApps", redirect_uri): a new request
 *   token, "code=<token>".
 * - GET or POST /auth/authorize (request_token, redirect_uri; the browser): without username and
 *   password, the page asking the user to sign in and allow the app; with those of an account in
 *   "pocketAccounts", the token is allowed for that user and the browser is sent to the token's
 *   redirect_uri.
 * - POST /v3/oauth/authorize (consumer_key, code: a request token the user allowed): the token is
 *   used up for "access_token=<token>&username=<user>".
 * - POST /v3/add (consumer_key, access_token, url, title): the page goes to the user's list,
 *   {"item": {item_id, normal_url, title}, "status": 1}.
 *
 * Seed: pocket.seed.json ("pocketApps" {consumerKey, name}, "pocketAccounts" {username,
 * password}). Tokens go to "pocketRequestTokens" and "pocketAccessTokens", saved pages to
 * "pocketItems" {itemId, user, url, title, added}.
 */
final class PocketArea implements Area {

	@Override
	public String seed() {
		return "pocket.seed.json";
	}

	@Override
	public void register(Router router, Store store) {
		Predicate<String> host = Router.hosts("getpocket.com");
		router.add(host, "POST", "/v3/oauth/request", request -> requestToken(store, request));
		router.add(host, "*", "/auth/authorize", request -> allow(store, request));
		router.add(host, "POST", "/v3/oauth/authorize", request -> accessToken(store, request));
		router.add(host, "POST", "/v3/add", request -> add(store, request));
	}

	private static Reply requestToken(Store store, Request request) {
		Reply refused = app(store, request);
		if (refused != null) {
			return refused;
		}
		if (request.param("redirect_uri") == null) {
			return error(400, "140", "Missing redirect url.");
		}
		JsonObject token = new JsonObject();
		token.addProperty("code", Store.newSecret());
		token.addProperty("consumerKey", request.param("consumer_key"));
		token.addProperty("redirectUri", request.param("redirect_uri"));
		store.add("pocketRequestTokens", token);
		return form("code=" + Store.text(token, "code"));
	}

	private static Reply allow(Store store, Request request) {
		JsonObject token = store.find("pocketRequestTokens", "code", request.param("request_token"));
		if (token == null || !Store.text(token, "redirectUri").equals(request.param("redirect_uri"))) {
			return Reply.text(400, "text/plain;charset=UTF-8", "Unknown request token or redirect url.");
		}
		String username = request.param("username");
		JsonObject account = store.find("pocketAccounts", "username", username);
		if (account == null || !Store.text(account, "password").equals(request.param("password"))) {
			String app = Store.text(store.find("pocketApps", "consumerKey", Store.text(token, "consumerKey")), "name");
			return Reply.text(200, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head><title>Allow " + app
					+ "</title></head><body><h1>Allow " + app + " to save pages to your list?</h1>"
					+ (username == null ? "" : "<p>The user name or password is not right.</p>")
					+ "<form method=\"post\" action=\"/auth/authorize\">"
					+ "<input type=\"hidden\" name=\"request_token\" value=\"" + Store.text(token, "code") + "\">"
					+ "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + Store.text(token, "redirectUri") + "\">"
					+ "<label>User name <input name=\"username\"></label>"
					+ "<label>Password <input name=\"password\" type=\"password\"></label>"
					+ "<button type=\"submit\">Allow</button></form></body></html>");
		}
		token.addProperty("user", username);
		return Reply.redirect(Store.text(token, "redirectUri"));
	}

	private static Reply accessToken(Store store, Request request) {
		Reply refused = app(store, request);
		if (refused != null) {
			return refused;
		}
		JsonObject token = store.find("pocketRequestTokens", "code", request.param("code"));
		if (token == null || !Store.text(token, "consumerKey").equals(request.param("consumer_key"))) {
			return error(400, "181", "Invalid or missing request token.");
		}
		if (Store.text(token, "user") == null) {
			return error(403, "158", "The user has not allowed the app.");
		}
		store.remove("pocketRequestTokens", "code", Store.text(token, "code"));
		JsonObject access = new JsonObject();
		access.addProperty("token", Store.newSecret());
		access.addProperty("consumerKey", Store.text(token, "consumerKey"));
		access.addProperty("user", Store.text(token, "user"));
		store.add("pocketAccessTokens", access);
		return form("access_token=" + Store.text(access, "token") + "&username=" + Store.text(access, "user"));
	}

	private static Reply add(Store store, Request request) {
		Reply refused = app(store, request);
		if (refused != null) {
			return refused;
		}
		JsonObject access = store.find("pocketAccessTokens", "token", request.param("access_token"));
		if (access == null || !Store.text(access, "consumerKey").equals(request.param("consumer_key"))) {
			return error(401, "107", "Invalid or missing access token.");
		}
		if (request.param("url") == null || request.param("url").isEmpty()) {
			return error(400, "130", "Missing url.");
		}
		JsonObject saved = new JsonObject();
		saved.addProperty("itemId", String.valueOf(store.list("pocketItems").size() + 1));
		saved.addProperty("user", Store.text(access, "user"));
		saved.addProperty("url", request.param("url"));
		saved.addProperty("title", request.param("title"));
		saved.addProperty("added", System.currentTimeMillis());
		store.add("pocketItems", saved);
		JsonObject item = new JsonObject();
		item.addProperty("item_id", Store.text(saved, "itemId"));
		item.addProperty("normal_url", Store.text(saved, "url"));
		item.addProperty("title", Store.text(saved, "title"));
		JsonObject reply = new JsonObject();
		reply.add("item", item);
		reply.addProperty("status", 1);
		return Reply.json(200, reply);
	}

	/**
	 * The refusal of a call without the consumer key of a known app, or null.
	 */
	private static Reply app(Store store, Request request) {
		String key = request.param("consumer_key");
		if (key == null || key.isEmpty()) {
			return error(400, "138", "Missing consumer key.");
		}
		return store.find("pocketApps", "consumerKey", key) == null ? error(403, "152", "Invalid consumer key.") : null;
	}

	private static Reply form(String body) {
		return Reply.text(200, "application/x-www-form-urlencoded;charset=UTF-8", body);
	}

	private static Reply error(int status, String code, String message) {
		return Reply.text(status, "text/plain;charset=UTF-8", message).header("X-Error-Code", code).header("X-Error", message);
	}
}
