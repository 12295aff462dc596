package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

/**
 * Part of the stand-in server (StubServer): the app's backend API as the areas serve it, that is
 * the hosts and path prefix of its URL templates (GlobalWebServices: …/tsmap/services/v3|v4/api/
 * {deviceId}/tsmap/services/ on the ws hosts, the refresh templates on the gateway hosts), the
 * bearer-token check, and the reply envelope {"result":…,"error":null,"backend":{…},
 * "metadata":{…}} that BaseParserImpl reads.
 *
 * API outcomes, errors included, go out with HTTP 200: the app reads the envelope only from a 200
 * reply (HttpHelper turns any status of 400 and above into an exception before a parser runs), and
 * BaseParserImpl.catchError maps error names to its exceptions (401 "unauthorized" and 403 "Auth
 * Failed" to AuthorizationException, 404 "Contract number not found" to success, 412, 400 "Back
 * End Call, failed.", 605-610, 913, anything else to TsmapException).
 */
public final class Tsmap {

	public static final Predicate<String> HOSTS = Router.hosts("ws.example", "ws-stage.example", "ws-lt.example",
			"ws-dev.example", "gateway.example", "gateway-stage.example");

	/**
	 * The part before an endpoint path; the device id may be empty (GlobalWebServices.isTSMAPApiUrl
	 * without a context), and a path given with a leading slash gives "services//…".
	 */
	static final String PREFIX = "/tsmap/{:services/v[34]|lt/services|stg/services|prd/services}/api/{deviceId:[^/]*}/tsmap/services{:/+}";

	/**
	 * An API handler: returns an envelope made with ok(), or throws a Failure.
	 */
	public interface Api {
		JsonObject handle(Request request) throws Exception;
	}

	/**
	 * An API error, sent as {"name": name, "description": description} in "error".
	 */
	public static final class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final String name;

		public Failure(String name, String description) {
			super(description);
			this.name = name;
		}
	}

	private Tsmap() {
	}

	/**
	 * Adds an API route: path is relative to the base URL (e.g. "srm/login/{ccoid}/"). The
	 * request must carry a bearer token the sign-in stand-in issued and that has not expired
	 * (the pre-login token or a user's); otherwise the reply is error 401 "unauthorized".
	 */
	public static void route(Router router, String method, String path, Api api) {
		String relative = path.startsWith("/") ? path.substring(1) : path;
		router.add(HOSTS, method, PREFIX + relative, request -> {
			JsonObject envelope;
			try {
				if (SignInArea.accessToken(router.store(), request.bearer()) == null) {
					throw new Failure("401", "unauthorized");
				}
				envelope = api.handle(request);
			} catch (Failure f) {
				envelope = envelope(JsonNull.INSTANCE, new JsonObject());
				JsonObject error = new JsonObject();
				error.addProperty("name", f.name);
				error.addProperty("description", f.getMessage());
				envelope.add("error", error);
			}
			envelope.getAsJsonObject("backend").addProperty("elapsed", String.valueOf(System.currentTimeMillis() - request.started));
			return Reply.json(200, envelope);
		});
	}

	public static JsonObject ok(JsonElement result) {
		return envelope(result, new JsonObject());
	}

	public static JsonObject ok(JsonElement result, JsonObject metadata) {
		return envelope(result, metadata);
	}

	private static JsonObject envelope(JsonElement result, JsonObject metadata) {
		JsonObject envelope = new JsonObject();
		envelope.add("result", result);
		envelope.add("error", JsonNull.INSTANCE);
		envelope.add("backend", new JsonObject());
		envelope.add("metadata", metadata);
		return envelope;
	}

	/**
	 * The device id of the request's URL.
	 */
	public static String deviceId(Request request) {
		return request.pathParam("deviceId");
	}

	/**
	 * The user whose access token the request carries; a Failure 401 for the pre-login token.
	 */
	public static JsonObject user(Store store, Request request) throws Failure {
		JsonObject token = SignInArea.accessToken(store, request.bearer());
		String username = Store.text(token, "user");
		JsonObject user = username == null ? null : store.find("users", "username", username);
		if (user == null) {
			throw new Failure("401", "unauthorized");
		}
		return user;
	}

	/**
	 * The user of the device's backend session (auth/login4), or null.
	 */
	public static String sessionUser(Store store, Request request) {
		return Store.text(store.find("sessions", "deviceId", deviceId(request)), "user");
	}
}
