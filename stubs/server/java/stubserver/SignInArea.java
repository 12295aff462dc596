package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stands in for the sign-in services: the OAuth/OIDC authorization and token endpoints
 * (cia.Constants, the MSDK properties) and the WS-Trust STS (GlobalWebServices, AuthenticationBL).
 *
 * - /as/authorization.oauth2 (GET or POST): without username and password, a sign-in form; with
 *   those of a user in the store, 302 to the redirect_uri the request names (registered for the
 *   client) with "?code=" a code it issued ("?state=…&code=…" when a state was sent).
 * - /as/token.oauth2 (POST form, client_id and client_secret in the form or as Basic): grant_type
 *   authorization_code (a code it issued, once), refresh_token (a refresh token it issued),
 *   password (a user of the store, or the pre-login account: the pre-login token), and
 *   urn:pingidentity.com:oauth2:grant_type:validate_bearer (token=: an access token it issued).
 *   Tokens as {"access_token","refresh_token","token_type":"Bearer","expires_in"}; otherwise 400
 *   or 401 with {"error","error_description"}.
 * - /pf/sts.wst (POST text/xml, RequestSecurityToken whose BinarySecurityToken holds the Base64
 *   of a user's access token it issued): a SOAP reply whose only BinarySecurityToken is a new web
 *   SSO value (a CS token for TokenGeneratorId SSOTokenGenRestricted, an ObSSO cookie for
 *   WAMTokenGenerator), as CustomJSONObject(String, String) reads it; for SSOTokenGenRestricted and
 *   a user whose row has "csToken": false, a reply with an empty RequestedSecurityToken (no value
 *   issued, the app then asks the other generator); otherwise a SOAP fault: 401
 *   for a token it did not issue, has expired or is the pre-login token (HttpHelper turns 401 into
 *   AuthorizationException), 500 for a request it cannot read.
 *
 * Seed (signin.seed.json): "clients" (clientId, clientSecret, redirectUris, grants),
 * "preloginAccounts" (username, password) and "signin" (lifetimes in seconds). Issued codes,
 * tokens and cookies go to the tables "codes", "tokens" and "cookies".
 */
final class SignInArea implements Area {

	static final Predicate<String> OAUTH_HOSTS = Router.hosts("sso.example", "sso-test.example", "sso-dev.example");
	static final Predicate<String> STS_HOSTS = Router.hosts("sso.example", "sso-test.example", "sso-dev.example",
			"auth.example", "auth-test.example");
	static final String VALIDATE_BEARER = "urn:pingidentity.com:oauth2:grant_type:validate_bearer";

	@Override
	public String seed() {
		return "signin.seed.json";
	}

	@Override
	public void register(Router router, Store store) {
		router.add(OAUTH_HOSTS, "*", "/as/authorization.oauth2", request -> authorize(store, request));
		router.add(OAUTH_HOSTS, "POST", "/as/token.oauth2", request -> token(store, request));
		router.add(STS_HOSTS, "POST", "/pf/sts.wst", request -> sts(store, request));
	}

	/**
	 * The access token row (pre-login or user) of an issued, unexpired access token, or null.
	 */
	static JsonObject accessToken(Store store, String token) {
		JsonObject row = store.find("tokens", "token", token);
		return row != null && "access".equals(Store.text(row, "type")) && live(row) ? row : null;
	}

	private static boolean live(JsonObject row) {
		return row.get("expires").getAsLong() > System.currentTimeMillis();
	}

	private static long seconds(Store store, String name) {
		return store.object("signin").get(name).getAsLong();
	}

	private static Reply authorize(Store store, Request request) {
		JsonObject client = store.find("clients", "clientId", request.param("client_id"));
		String redirectUri = request.param("redirect_uri");
		if (client == null || redirectUri == null || !client.getAsJsonArray("redirectUris").contains(new JsonPrimitive(redirectUri))) {
			return Reply.text(400, "text/plain;charset=UTF-8", "invalid_request: unknown client_id or redirect_uri");
		}
		// The state, when sent, goes first: the MSDK login screen cuts the code off after "?state=xyze&code=".
		String state = request.param("state");
		String start = (redirectUri.contains("?") ? "&" : "?") + (state == null ? "" : "state=" + state + "&");
		if (!"code".equals(request.param("response_type"))) {
			return Reply.redirect(redirectUri + start + "error=unsupported_response_type");
		}
		String username = request.param("username");
		String password = request.param("password");
		if (username == null || password == null) {
			return form(request, null);
		}
		JsonObject user = store.find("users", "username", username);
		if (user == null || !password.equals(Store.text(user, "password"))) {
			return form(request, "The user name or password is not right.");
		}
		JsonObject code = new JsonObject();
		code.addProperty("code", Store.newSecret());
		code.addProperty("client", Store.text(client, "clientId"));
		code.addProperty("redirectUri", redirectUri);
		code.addProperty("user", username);
		code.addProperty("scope", request.param("scope"));
		code.addProperty("expires", System.currentTimeMillis() + 1000 * seconds(store, "codeSeconds"));
		store.add("codes", code);
		return Reply.redirect(redirectUri + start + "code=" + Store.text(code, "code"));
	}

	/**
	 * The sign-in page: posts the authorization request's parameters back with the user's
	 * name and password.
	 */
	private static Reply form(Request request, String message) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>Sign in</title></head><body><h1>Sign in</h1>");
		if (message != null) {
			html.append("<p>").append(escape(message)).append("</p>");
		}
		html.append("<form method=\"post\" action=\"/as/authorization.oauth2\">");
		for (String name : new String[] { "client_id", "response_type", "redirect_uri", "scope", "state" }) {
			if (request.param(name) != null) {
				html.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(escape(request.param(name))).append("\">");
			}
		}
		html.append("<label>User name <input name=\"username\"></label>")
				.append("<label>Password <input name=\"password\" type=\"password\"></label>")
				.append("<button type=\"submit\">Sign in</button></form></body></html>");
		return Reply.text(200, "text/html;charset=UTF-8", html.toString());
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Reply oauthError(int status, String error, String description) {
		JsonObject body = new JsonObject();
		body.addProperty("error", error);
		body.addProperty("error_description", description);
		return Reply.json(status, body).header("Cache-Control", "no-store");
	}

	private static Reply token(Store store, Request request) {
		String[] basic = request.basic();
		String clientId = basic != null ? basic[0] : request.param("client_id");
		String secret = basic != null ? basic[1] : request.param("client_secret");
		JsonObject client = store.find("clients", "clientId", clientId);
		String expected = Store.text(client, "clientSecret");
		if (client == null || (expected != null && !expected.equals(secret))) {
			return oauthError(401, "invalid_client", "client authentication failed");
		}
		String grant = request.param("grant_type");
		if (grant == null || !client.getAsJsonArray("grants").contains(new JsonPrimitive(grant))) {
			return oauthError(400, grant == null ? "invalid_request" : "unauthorized_client", "grant_type not allowed for this client: " + grant);
		}
		switch (grant) {
			case "authorization_code": {
				JsonObject code = store.find("codes", "code", request.param("code"));
				if (code == null || !live(code) || !clientId.equals(Store.text(code, "client"))
						|| !Store.text(code, "redirectUri").equals(request.param("redirect_uri"))) {
					return oauthError(400, "invalid_grant", "authorization code is invalid or expired");
				}
				store.remove("codes", "code", Store.text(code, "code"));
				return tokens(store, clientId, Store.text(code, "user"), Store.text(code, "scope"), null);
			}
			case "refresh_token": {
				JsonObject refresh = store.find("tokens", "token", request.param("refresh_token"));
				if (refresh == null || !"refresh".equals(Store.text(refresh, "type")) || !live(refresh)
						|| !clientId.equals(Store.text(refresh, "client"))) {
					return oauthError(400, "invalid_grant", "refresh token is invalid or expired");
				}
				return tokens(store, clientId, Store.text(refresh, "user"), Store.text(refresh, "scope"), refresh);
			}
			case "password": {
				String username = request.param("username");
				String password = request.param("password");
				JsonObject prelogin = store.find("preloginAccounts", "username", username);
				if (prelogin != null && Store.text(prelogin, "password").equals(password)) {
					return tokens(store, clientId, null, request.param("scope"), null);
				}
				JsonObject user = store.find("users", "username", username);
				if (user == null || password == null || !password.equals(Store.text(user, "password"))) {
					return oauthError(400, "invalid_grant", "invalid user name or password");
				}
				return tokens(store, clientId, username, request.param("scope"), null);
			}
			case VALIDATE_BEARER: {
				JsonObject access = accessToken(store, request.param("token"));
				if (access == null) {
					return oauthError(400, "invalid_grant", "token is invalid or expired");
				}
				JsonObject attributes = new JsonObject();
				attributes.addProperty("username", Store.text(access, "user"));
				JsonObject body = new JsonObject();
				body.add("access_token", attributes);
				body.addProperty("token_type", "urn:pingidentity.com:oauth2:validated_token");
				body.addProperty("expires_in", (access.get("expires").getAsLong() - System.currentTimeMillis()) / 1000);
				body.addProperty("client_id", Store.text(access, "client"));
				if (Store.text(access, "scope") != null) {
					body.addProperty("scope", Store.text(access, "scope"));
				}
				return Reply.json(200, body).header("Cache-Control", "no-store");
			}
			default:
				return oauthError(400, "unsupported_grant_type", "grant_type not supported: " + grant);
		}
	}

	/**
	 * Issues an access token for user (null: the pre-login account), with a new refresh token, or
	 * with the given one on a refresh.
	 */
	private static Reply tokens(Store store, String clientId, String user, String scope, JsonObject refresh) {
		long now = System.currentTimeMillis();
		JsonObject access = tokenRow("access", clientId, user, scope, now + 1000 * seconds(store, "accessTokenSeconds"));
		store.add("tokens", access);
		if (refresh == null) {
			refresh = tokenRow("refresh", clientId, user, scope, now + 1000 * seconds(store, "refreshTokenSeconds"));
			store.add("tokens", refresh);
		}
		JsonObject body = new JsonObject();
		body.addProperty("access_token", Store.text(access, "token"));
		body.addProperty("refresh_token", Store.text(refresh, "token"));
		body.addProperty("token_type", "Bearer");
		body.addProperty("expires_in", seconds(store, "accessTokenSeconds"));
		return Reply.json(200, body).header("Cache-Control", "no-store");
	}

	private static JsonObject tokenRow(String type, String clientId, String user, String scope, long expires) {
		JsonObject row = new JsonObject();
		row.addProperty("token", Store.newSecret());
		row.addProperty("type", type);
		row.addProperty("client", clientId);
		row.addProperty("user", user);
		row.addProperty("prelogin", user == null);
		row.addProperty("scope", scope);
		row.addProperty("expires", expires);
		return row;
	}

	private static Reply sts(Store store, Request request) {
		String generator = request.param("TokenGeneratorId");
		if (!"OAuthTokenProcessor".equals(request.param("TokenProcessorId"))
				|| !("SSOTokenGenRestricted".equals(generator) || "WAMTokenGenerator".equals(generator))) {
			return fault(500, "wst:InvalidRequest", "unknown TokenProcessorId or TokenGeneratorId");
		}
		String token;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			NodeList tokens = builder.parse(new ByteArrayInputStream(request.body().getBytes(StandardCharsets.UTF_8)))
					.getElementsByTagNameNS("*", "BinarySecurityToken");
			token = new String(Base64.getMimeDecoder().decode(tokens.item(0).getTextContent().trim()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return fault(500, "wst:InvalidRequest", "no readable BinarySecurityToken");
		}
		JsonObject access = accessToken(store, token);
		if (access == null || Store.text(access, "user") == null) {
			return fault(401, "wst:FailedAuthentication", "the OAuth token is not valid");
		}
		JsonObject user = store.find("users", "username", Store.text(access, "user"));
		if ("SSOTokenGenRestricted".equals(generator) && "false".equals(Store.text(user, "csToken"))) {
			return Reply.text(200, "text/xml;charset=UTF-8", rstr(""));
		}
		JsonObject cookie = new JsonObject();
		cookie.addProperty("cookie", Store.newSecret());
		cookie.addProperty("user", Store.text(access, "user"));
		cookie.addProperty("generator", generator);
		cookie.addProperty("expires", System.currentTimeMillis() + 1000 * seconds(store, "cookieSeconds"));
		store.add("cookies", cookie);
		String valueType = "SSOTokenGenRestricted".equals(generator) ? "urn:stub:cstoken" : "urn:stub:ObSSOCookie";
		return Reply.text(200, "text/xml;charset=UTF-8", rstr(
				"<wsse:BinarySecurityToken xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" ValueType=\""
				+ valueType + "\">" + Store.text(cookie, "cookie") + "</wsse:BinarySecurityToken>"));
	}

	/**
	 * A RequestSecurityTokenResponse whose RequestedSecurityToken holds token (XML, may be empty).
	 */
	private static String rstr(String token) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
				+ "<wst:RequestSecurityTokenResponse xmlns:wst=\"http://docs.oasis-open.org/ws-sx/ws-trust/200512/\">"
				+ "<wst:RequestedSecurityToken>" + token
				+ "</wst:RequestedSecurityToken></wst:RequestSecurityTokenResponse></S:Body></S:Envelope>";
	}

	private static Reply fault(int status, String code, String text) {
		return Reply.text(status, "text/xml;charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><S:Fault>"
				+ "<faultcode xmlns:wst=\"http://docs.oasis-open.org/ws-sx/ws-trust/200512/\">" + code + "</faultcode>"
				+ "<faultstring>" + escape(text) + "</faultstring></S:Fault></S:Body></S:Envelope>");
	}
}
