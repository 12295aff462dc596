package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Stands in for the backend's account calls (GlobalWebServices, AuthenticationBL, CTSLauncher):
 *
 * - POST auth/login4 (mobileToken; bearer: a user's access token): opens the device's backend
 *   session and answers as LoginParser reads it: result {nonce, token, the user's watch and
 *   notification flags as "true"/"false", pilots[]}, metadata {username}.
 * - GET auth/logout: ends the device's session; result "true", or "false" when it had none.
 * - GET auth/reset: ends the device's session, if any; result "true".
 * - GET srm/login/{ccoid}/ (bearer: that user's access token): the entitlements as
 *   ServiceContractParser reads them: result {caseMgmtMode[] (left out for a user without a
 *   service contract), username, email, userType}.
 *
 * Seed (account.seed.json): "users" (username, password, email, userType, caseMgmtMode, pilots,
 * watch {flag: boolean}, csToken: whether the STS issues the user a CS token, see SignInArea). Sessions go to the table "sessions" (deviceId, user, nonce, token,
 * mobileToken, created).
 */
final class AccountArea implements Area {

	@Override
	public String seed() {
		return "account.seed.json";
	}

	@Override
	public void register(Router router, Store store) {
		Tsmap.route(router, "POST", "auth/login4", request -> login(store, request));
		Tsmap.route(router, "GET", "auth/logout", request ->
				Tsmap.ok(new JsonPrimitive(String.valueOf(store.remove("sessions", "deviceId", Tsmap.deviceId(request)) > 0))));
		Tsmap.route(router, "GET", "auth/reset", request -> {
			store.remove("sessions", "deviceId", Tsmap.deviceId(request));
			return Tsmap.ok(new JsonPrimitive("true"));
		});
		Tsmap.route(router, "GET", "srm/login/{ccoid}/", request -> entitlements(store, request));
	}

	private static JsonObject login(Store store, Request request) throws Tsmap.Failure {
		JsonObject user = Tsmap.user(store, request);
		String username = Store.text(user, "username");
		store.remove("sessions", "deviceId", Tsmap.deviceId(request));
		JsonObject session = new JsonObject();
		session.addProperty("deviceId", Tsmap.deviceId(request));
		session.addProperty("user", username);
		session.addProperty("nonce", Store.newSecret());
		session.addProperty("token", Store.newSecret());
		session.addProperty("mobileToken", request.param("mobileToken"));
		session.addProperty("created", System.currentTimeMillis());
		store.add("sessions", session);

		JsonObject result = new JsonObject();
		result.addProperty("nonce", Store.text(session, "nonce"));
		result.addProperty("token", Store.text(session, "token"));
		for (Map.Entry<String, JsonElement> flag : user.getAsJsonObject("watch").entrySet()) {
			result.addProperty(flag.getKey(), flag.getValue().getAsString());
		}
		result.add("pilots", user.getAsJsonArray("pilots").deepCopy());
		JsonObject metadata = new JsonObject();
		metadata.addProperty("username", username);
		return Tsmap.ok(result, metadata);
	}

	private static JsonObject entitlements(Store store, Request request) throws Tsmap.Failure {
		JsonObject user = Tsmap.user(store, request);
		if (!Store.text(user, "username").equals(request.pathParam("ccoid"))) {
			throw new Tsmap.Failure("401", "unauthorized");
		}
		JsonObject result = new JsonObject();
		if (user.has("caseMgmtMode")) {
			result.add("caseMgmtMode", user.getAsJsonArray("caseMgmtMode").deepCopy());
		}
		result.addProperty("username", Store.text(user, "username"));
		result.addProperty("email", Store.text(user, "email"));
		result.addProperty("userType", Store.text(user, "userType"));
		return Tsmap.ok(result);
	}
}
